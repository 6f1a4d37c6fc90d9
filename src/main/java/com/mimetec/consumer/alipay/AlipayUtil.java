package com.mimetec.consumer.alipay;

import java.util.Locale;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：由订单参数拼出订单信息，交给支付宝，结果以 what == 1、obj 为原始结果串发给 handler。
 */
public class AlipayUtil {

	// 商户信息（占位，正式使用时换成签约的合作者身份ID和收款账号）
	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	private static final String SELLER = "YOUR_ALIPAY_SELLER";

	private Activity activity;
	private Handler handler;

	public AlipayUtil(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/**
	 * 发起支付
	 * @param subject 商品名称
	 * @param body 商品详情
	 * @param price 金额（元）
	 * @param orderCode 商户订单号
	 * @param notifyUrl 服务器异步通知地址
	 */
	public void pay(String subject, String body, float price, String orderCode, String notifyUrl) {
		final String orderInfo = getOrderInfo(subject, body, price, orderCode, notifyUrl);
		// 支付宝的 pay 会阻塞，放在子线程里调用
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo);
				Message msg = handler.obtainMessage(1, result);
				handler.sendMessage(msg);
			}
		}).start();
	}

	private String getOrderInfo(String subject, String body, float price, String orderCode, String notifyUrl) {
		return "partner=\"" + PARTNER + "\""
				+ "&seller_id=\"" + SELLER + "\""
				+ "&out_trade_no=\"" + orderCode + "\""
				+ "&subject=\"" + subject + "\""
				+ "&body=\"" + body + "\""
				+ "&total_fee=\"" + String.format(Locale.US, "%.2f", price) + "\""
				+ "&notify_url=\"" + notifyUrl + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\""
				+ "&it_b_pay=\"30m\"";
	}
}
