/*
 * Carries one received-shipment order as public fields, with orderState as an int code and every
 * other value, the order time included, as a string.
 */
package com.mimetec.consumer.activity.tools.bean;

import java.io.Serializable;

public class MyReceivedInfo implements Serializable {
	private static final long serialVersionUID = 8517369034040667724L;
	/** 订单ID */
	public String OrderId;
	/** 订单编号 */
	public String OrderSN;
	/** 运单号 */
	public String TransportOrderCode;
	/** 订单状态 */
	public int orderState;
	/** 订单时间 */
	public String OrderTime;
	/** 收件地址 */
	public String ReceiptAddress;
	/** 所属公司 */
	public String Company;
	/** 发件人 */
	public String SendMan;
	/** 发件地址 */
	public String SendAddress;
}
