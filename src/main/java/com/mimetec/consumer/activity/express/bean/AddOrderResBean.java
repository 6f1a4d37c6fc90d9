/*
 * Extends the shared response base with a data field carrying one AddOrderInfo, which stays null
 * until assigned.
 */
package com.mimetec.consumer.activity.express.bean;

import com.mimetec.consumer.bean.BaseResBean;

/**
 * 发布快递订单返回实体 com.mimetec.consumer.activity.express.bean
 */
public class AddOrderResBean extends BaseResBean {
	private static final long serialVersionUID = -2016588956352588122L;

	public AddOrderInfo data;
}
