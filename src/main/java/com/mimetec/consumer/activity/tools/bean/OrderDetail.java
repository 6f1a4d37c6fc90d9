package com.mimetec.consumer.activity.tools.bean;

import java.io.Serializable;

/**
 * Full order detail. The Appoint fields hold the company and courier the sender chose, and the
 * Execute fields hold the ones handling it. The price is a float, so amounts are not exact
 * decimals.
 */
public class OrderDetail implements Serializable {
	private static final long serialVersionUID = 116065351251532558L;
	/** 订单ID */
	public String OrderId;
	/** 订单编号 */
	public String OrderSN;
	/** 运单号 */
	public String TransportOrderCode;
	/** 发件人 */
	public String SendMan;
	/** 发件人电话 */
	public String SendManPhone;
	/** 发件详细地址 */
	public String SendAddressDetail;
	/** 发件地址 */
	public String SendAddress;
	/** 收件人 */
	public String ReceiptMan;
	/** 收件人电话 */
	public String ReceiptManPhone;
	/** 收件地址 */
	public String ReceiptAddress;
	/** 收件详细地址 */
	public String ReceiptAddressDetail;
	/** 订单状态 */
	public int OrderState;
	/** 快递公司ID */
	public String ExecuteCompanyId;
	/** 快递公司 */
	public String ExecuteCompanyName;
	/** 快递员ID */
	public String ExecuteCourierId;
	/** 快递员姓名 */
	public String ExecuteCourierName;
	/** 快递员电话 */
	public String ExecuteCourierPhone;
	/** 指定公司ID */
	public String AppointCompanyId;
	/** 指定公司名称 */
	public String AppointCompanyName;
	/** 指定快递员ID */
	public String AppointCourierId;
	/** 指定快递员名称 */
	public String AppointCourierName;
	/** 备注信息 */
	public String Memo;
	/** 上传图片的Url */
	public String ProductPicUrl;
	/** 配送费用 */
	public float OrderPrice;
}
