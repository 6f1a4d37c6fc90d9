/*
 * Response type holding a single CourierInfo in data, alongside whatever fields BaseResBean
 * supplies.
 */
package com.mimetec.consumer.activity.express.bean;

import com.mimetec.consumer.bean.BaseResBean;

/**
 * 对应服务器响应的快递员信息实体<br/>
 * com.mimetec.consumer.activity.express.bean
 */
public class CourierInfoResBean extends BaseResBean {
	private static final long serialVersionUID = -4963049349902642622L;

	public CourierInfo data;
	
}
