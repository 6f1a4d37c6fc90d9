/*
 * Response type carrying a list of CommentCourierInfo entries on top of BaseResBean; the list
 * reference itself may be null.
 */
package com.mimetec.consumer.activity.express.bean;

import com.mimetec.consumer.bean.BaseResBean;

import java.util.List;

/**
 * 快递员评论内容列表实体<br/>
 * com.mimetec.consumer.activity.express.bean
 */
public class CommentCourierListResBean extends BaseResBean {
	private static final long serialVersionUID = -1860778049315879617L;

	public List<CommentCourierInfo> data;
	
}
