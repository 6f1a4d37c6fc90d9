/*
 * Carries just one order id, held as an int rather than a string.
 */
package com.mimetec.consumer.activity.tools.bean;

import java.io.Serializable;

public class TakeOrderInfo implements Serializable {
	private static final long serialVersionUID = -2362395288336660825L;
	/** 订单ID */
	public int OrderId;
}
