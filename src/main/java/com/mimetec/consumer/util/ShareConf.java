package com.mimetec.consumer.util;

import android.net.Uri;

/**
 * 界面之间互相通知用的Uri（ContentResolver.notifyChange / registerContentObserver），
 * 各Uri互为同级，不能嵌套，否则会串台
 */
public class ShareConf {

	private static final String BASE = "content://com.mimetec.consumer/";

	/** 刷新首页订单列表 */
	public static final Uri URI_REFLESH_TOP_LIST = Uri.parse(BASE + "reflesh_top_list");
	/** 寄件成功，首页开始倒计时 */
	public static final Uri URI_SEND_EXPRESS_SUCCESS = Uri.parse(BASE + "send_express_success");
	/** 停止倒计时 */
	public static final Uri URI_REFLESH_STOP_COUNT_DOWN = Uri.parse(BASE + "reflesh_stop_count_down");
	/** 刷新头像 */
	public static final Uri URI_REFLESH_MY_HEAD = Uri.parse(BASE + "reflesh_my_head");
	/** 订单支付完成 */
	public static final Uri URI_PAY_ORDER_FINISH = Uri.parse(BASE + "pay_order_finish");
	/** 在其他手机登录 */
	public static final Uri URI_LOGIN_OTHER_PHONE = Uri.parse(BASE + "login_other_phone");
}
