/*
 * Serializable row joining an order's id, state and time with its courier, company, branch and
 * address details.
 */
package com.mimetec.consumer.activity.express.bean;

import java.io.Serializable;

public class TopListInfo implements Serializable {
	private static final long serialVersionUID = 1696694306720849740L;
	
	public String OrderId;
	public String CourierId;
	public int OrderState;
	public String AddOrderTime;
	public String CourierPicUrl;
	public String CourierName;
	public String CourierPhone;
	/**
	 * Both values are held as strings here, unlike the int and float in CourierInfo, so parse them
	 * before any arithmetic.
	 */
	public String RobOrderCount;
	public String GoodPraise;
	public String CompanyId;
	public String CompanyName;
	public String BranchId;
	public String BranchName;
	public String SendAddress;
	public String ReceiptAddress;
	public String ReceiptMan;

}
