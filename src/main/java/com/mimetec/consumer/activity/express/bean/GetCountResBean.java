/*
 * Response type wrapping one GetCountInfo in its data field; data is null until something assigns
 * it.
 */
package com.mimetec.consumer.activity.express.bean;

import com.mimetec.consumer.bean.BaseResBean;

/**
 * 获取预估金额实体<br/>
 * com.mimetec.consumer.activity.express.bean
 */
public class GetCountResBean extends BaseResBean {
	private static final long serialVersionUID = 8401459723917580147L;

	public GetCountInfo data;
	
}
