/*
 * Response type adding a list of MemoInfo items to BaseResBean; the list reference may be null.
 */
package com.mimetec.consumer.activity.express.bean;

import com.mimetec.consumer.bean.BaseResBean;

import java.util.List;

/**
 * 默认留言列表<br/>
 * com.mimetec.consumer.activity.express.bean
 */
public class MemoListResBean extends BaseResBean {
	private static final long serialVersionUID = 2456015542763206353L;

	public List<MemoInfo> data;
	
}
