/*
 * Wraps a response whose data field carries one tracking result.
 */
package com.mimetec.consumer.activity.tools.bean;

import com.mimetec.consumer.bean.BaseResBean;

public class SearchOrderResBean extends BaseResBean {
	private static final long serialVersionUID = 7736628941582101184L;
	
	public SearchOrderData data;
}
