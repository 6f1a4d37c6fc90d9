/*
 * Serializable holder for an order's identifier and its numeric state; it has no behaviour of its
 * own.
 */
package com.mimetec.consumer.activity.express.bean;

import java.io.Serializable;

/**
 * 发布订单信息内容 com.mimetec.consumer.activity.express.bean
 */
public class AddOrderInfo implements Serializable {
	private static final long serialVersionUID = 3212839891918745366L;
	
	public String OrderId;
	public int OrderState;

}
