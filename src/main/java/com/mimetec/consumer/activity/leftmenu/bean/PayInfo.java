/*
 * Serializable payment reply for an order: a URL, a JSON object under ReBack, and the order code.
 */
package com.mimetec.consumer.activity.leftmenu.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class PayInfo implements Serializable {
	private static final long serialVersionUID = 2211877115920747776L;

	public String ReBackUrl;

	public JSONObject ReBack;
	// 订单编号
	public String OrderCode;

}
