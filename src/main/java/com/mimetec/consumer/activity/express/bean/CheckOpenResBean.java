/*
 * Pairs the base response fields with one CheckOpenData; check that data is non-null before
 * reading Success.
 */
package com.mimetec.consumer.activity.express.bean;

import com.mimetec.consumer.bean.BaseResBean;

/**
 * 判断是否可以开通服务返回bean<br/>
 * com.mimetec.consumer.activity.express.bean
 */
public class CheckOpenResBean extends BaseResBean {
	private static final long serialVersionUID = 7731855669907363219L;

	public CheckOpenData data;
	
}
