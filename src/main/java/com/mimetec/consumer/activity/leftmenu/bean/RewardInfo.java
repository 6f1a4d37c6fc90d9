/*
 * Serializable coupon record holding id, source, amount, expiry and state. RewardListAdapter turns
 * the source and state codes into labels and formats the amount and the ValidityTime string for
 * display.
 */
package com.mimetec.consumer.activity.leftmenu.bean;

import java.io.Serializable;

public class RewardInfo implements Serializable {
	private static final long serialVersionUID = 7244638104326823136L;

	// CouponsId ：优惠劵编号
	// CouponSource：优惠劵来源
	// CouponMoney：优惠劵金额
	// ValidityTime：优惠劵有效期
	// State：优惠劵状态(0：未使用,1：已删除,2：已使用,3：已过期)

	public String CouponsId;

	public int CouponSource;

	public float CouponMoney;

	public String ValidityTime;

	public int State;

}
