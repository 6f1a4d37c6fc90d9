/*
 * Wraps a response whose data field carries one full order detail.
 */
package com.mimetec.consumer.activity.tools.bean;

import com.mimetec.consumer.bean.BaseResBean;

public class OrderDetailResBean extends BaseResBean {
	private static final long serialVersionUID = -1398634541192331262L;
	
	public OrderDetail data;
}
