/*
 * Serializable pair of an order identifier and an integer Count, which defaults to 0 when unset.
 */
package com.mimetec.consumer.activity.express.bean;

import java.io.Serializable;

/**
 * 获取订单号及确认金额实体 <br/>
 * com.mimetec.consumer.activity.express.bean
 */
public class GetCountInfo implements Serializable {
	private static final long serialVersionUID = -8465116751990209848L;
	
	public String OrderId;
	public int Count;

}
