/*
 * Carries one sent-shipment order as public fields: orderState is an int code, and the rest,
 * including the receiver and the order time, are strings.
 */
package com.mimetec.consumer.activity.tools.bean;

import java.io.Serializable;

public class MySendInfo implements Serializable {
	private static final long serialVersionUID = 8425844756690501466L;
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
	/** 收件人 */
	public String ReceiptMan;
	/** 发件地址 */
	public String SendAddress;
}
