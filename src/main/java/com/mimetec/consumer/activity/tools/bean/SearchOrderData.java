/*
 * Holds one tracking result: order number, company, status as both an int and a text, update time,
 * courier avatar URL and the list of progress steps.
 */
package com.mimetec.consumer.activity.tools.bean;

import java.io.Serializable;
import java.util.List;

public class SearchOrderData implements Serializable {
	private static final long serialVersionUID = 1001966379122100030L;
	/** 订单编号 */
	public String OrderSN;
	/** 快递公司 */
	public String Company;
	/** 订单状态 */
	public int OrderStatus;
	/** 订单状态 */
	public String OrderState;
	/** 最新情况更新的时间 */
	public String SearchTime;
	/** 快递员的头像Url */
	public String UserPicUrl;
	/** 进度数组 */
	public List<SearchOrderInfo> OrderInfo;
}
