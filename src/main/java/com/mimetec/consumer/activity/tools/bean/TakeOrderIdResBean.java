/*
 * Wraps a response whose data field carries a single order id.
 */
package com.mimetec.consumer.activity.tools.bean;

import com.mimetec.consumer.bean.BaseResBean;

public class TakeOrderIdResBean extends BaseResBean {
	private static final long serialVersionUID = 1817673337974984568L;
	
	public TakeOrderInfo data;
}
