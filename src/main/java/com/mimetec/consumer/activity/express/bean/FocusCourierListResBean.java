/*
 * Extends BaseResBean with a list of FocusCourierInfo; callers should handle both a null list and
 * an empty one.
 */
package com.mimetec.consumer.activity.express.bean;

import com.mimetec.consumer.bean.BaseResBean;

import java.util.List;

/**
 * 关注快递员列表<br/>
 * com.mimetec.consumer.activity.express.bean
 */
public class FocusCourierListResBean extends BaseResBean {
	private static final long serialVersionUID = -6883756499681350443L;

	public List<FocusCourierInfo> data;
	
}
