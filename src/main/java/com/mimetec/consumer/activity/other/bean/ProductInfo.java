/*
 * Serializable flat record of one order: its identifiers, the courier, company and branch it
 * refers to, picture URLs, order count, payment type, money and discount amounts, transport order
 * code and praise score.
 */
package com.mimetec.consumer.activity.other.bean;

import java.io.Serializable;

public class ProductInfo  implements Serializable{

	private static final long serialVersionUID = -6032730073413772972L;
	
	public String OrderId;
	public String OrderSN;
	public String CourierId;
	public String CourierName;
	public String CourierPhone;
	public String CompanyId;
	public String CompanyName;
	public String BranchId;
	public String BranchName;
	public String PicUrl;
	public String UserPicUrl;
	public int OrderCount;
	public int PayType;
	public float Money;
	public float Discount;
	public String TransportOrderCode;
	public float GoodPraise;
	
}
