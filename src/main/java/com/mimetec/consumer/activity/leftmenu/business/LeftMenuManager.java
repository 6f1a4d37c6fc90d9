/*
 * Builds and sends the left-menu network requests: message and coupon pages, coupon exchange,
 * feedback, version level, nickname change, avatar upload, usable-coupon lookup and online
 * payment. Each public method fills a fresh BusinessRequest with dialog flags, a result class, a
 * path appended to its url, a request type and one of the REQ_TYPEINT ids, then passes it to the
 * single BusinessHttp made in the constructor. That one BusinessHttp holds the one ResultCallback,
 * so the distinct id in reqTypeInt is what tells one call's request from another's.
 */
package com.mimetec.consumer.activity.leftmenu.business;

import android.content.Context;

import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.leftmenu.bean.MessageResBean;
import com.mimetec.consumer.activity.leftmenu.bean.PayInfoResBean;
import com.mimetec.consumer.activity.leftmenu.bean.RewardResBean;
import com.mimetec.consumer.activity.leftmenu.bean.UploadConsumerFaceResBean;
import com.mimetec.consumer.activity.leftmenu.bean.VersionLevelResBean;
import com.mimetec.consumer.bean.BaseResBean;
import com.mimetec.consumer.util.BusinessHttp;
import com.mimetec.consumer.util.BusinessRequest;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class LeftMenuManager {

	/** 查询系统消息列表 */
	public static final int REQ_TYPEINT_MESSAGE_LIST = 2015081701;
	/** 查询优惠券列表 */
	public static final int REQ_TYPEINT_COUPONS_LIST = 2015081702;
	/** 兑换优惠券 */
	public static final int REQ_TYPEINT_EXCHANGE_COUPONS = 2015081703;
	/** 用户反馈 */
	public static final int REQ_TYPEINT_FEED_BACK = 2015081704;
	/** 查询版本级别 */
	public static final int REQ_TYPEINT_VERSION_LEVEL = 2015081705;
	/** 修改用户昵称 */
	public static final int REQ_TYPEINT_MODIFY_NICKNAME = 2015081706;
	/** 上传寄件者头像 */
	public static final int REQ_TYPEINT_UPLOAD_CONSUMRE_FACE = 2015081707;
	/** 查询可用优惠券列表 */
	public static final int REQ_TYPEINT_COUPONS_USE_LIST = 2015081708;

	/**
	 * Request id used only by payOrderOnLine.
	 */
	public static final int REQ_TYPEINT_PAY_ORDER_ON_LINE = 2015081709;

	/**
	 * Shared by all request methods, so they all report to the callback set in the constructor.
	 */
	public BusinessHttp mBusinessHttp;

	/**
	 * The callback is attached before any request is started, because each method calls
	 * startRequest on this object.
	 */
	public LeftMenuManager(Context context, BusinessHttp.ResultCallback rCallback) {
		mBusinessHttp = new BusinessHttp(context);
		mBusinessHttp.setResultCallback(rCallback);
	}

	/**
	 * 查询系统消息列表
	 * 
	 * @param Pageindex
	 */
	public void queryMessage(int Pageindex) {
		BusinessRequest br = new BusinessRequest();
		// List pages load without a progress dialog, but proDialogMsgId is still set as it is in
		// every method.
		br.isCancelProDialog = false;
		br.isOnlyOnPreExecute = false;
		br.isShowProDialog = false;
		// The page index is kept on the request in reqTypeInt2 as well as being sent as the
		// Pageindex parameter.
		br.reqTypeInt2 = Pageindex;
		br.classResult = MessageResBean.class;
		// Appends the endpoint path to the url value a new BusinessRequest starts with; every
		// method does the same.
		br.url += "api/consumer/SystemMessageList";
		br.proDialogMsgId = R.string.pro_base_loading;
		// REQUEST_TYPE_POST is used by every parameter request here. The upload uses
		// REQUEST_TYPE_UPLOAD with filePath instead.
		br.requestType = BusinessRequest.REQUEST_TYPE_POST;
		br.reqTypeInt = REQ_TYPEINT_MESSAGE_LIST;
		br.paramsNvps.add(new BasicNameValuePair("Pageindex", String
				.valueOf(Pageindex)));
		mBusinessHttp.startRequest(br);
	}

	/**
	 * 获取优惠券列表
	 * 
	 * @param Pageindex
	 */
	public void getCouponsList(int Pageindex) {
		BusinessRequest br = new BusinessRequest();
		br.isCancelProDialog = false;
		br.isOnlyOnPreExecute = false;
		br.isShowProDialog = false;
		// Same paging pattern as queryMessage, but the reply is parsed as RewardResBean.
		br.reqTypeInt2 = Pageindex;
		br.classResult = RewardResBean.class;
		br.url += "api/Exchange/CouponsList";
		br.proDialogMsgId = R.string.pro_base_loading;
		br.requestType = BusinessRequest.REQUEST_TYPE_POST;
		br.reqTypeInt = REQ_TYPEINT_COUPONS_LIST;
		br.paramsNvps.add(new BasicNameValuePair("Pageindex", String
				.valueOf(Pageindex)));
		mBusinessHttp.startRequest(br);
	}

	/**
	 * 兑换优惠券
	 * 
	 * @param CouponsSN
	 */
	public void exchangeCoupons(String CouponsSN) {
		BusinessRequest br = new BusinessRequest();
		br.isCancelProDialog = false;
		br.isOnlyOnPreExecute = false;
		// Exchanging a coupon shows a dialog with the pro_on_request text and expects only a
		// BaseResBean reply.
		br.isShowProDialog = true;
		br.classResult = BaseResBean.class;
		br.url += "api/Exchange/ExchangeCoupons";
		br.proDialogMsgId = R.string.pro_on_request;
		br.requestType = BusinessRequest.REQUEST_TYPE_POST;
		br.reqTypeInt = REQ_TYPEINT_EXCHANGE_COUPONS;
		br.paramsNvps.add(new BasicNameValuePair("CouponsSN", CouponsSN));
		mBusinessHttp.startRequest(br);
	}

	/**
	 * 意见反馈
	 * 
	 * @param Content
	 */
	public void feedback(String Content) {
		BusinessRequest br = new BusinessRequest();
		br.isCancelProDialog = false;
		br.isOnlyOnPreExecute = false;
		br.isShowProDialog = true;
		br.classResult = BaseResBean.class;
		br.url += "api/consumer/Feedback";
		br.proDialogMsgId = R.string.pro_on_request;
		br.requestType = BusinessRequest.REQUEST_TYPE_POST;
		br.reqTypeInt = REQ_TYPEINT_FEED_BACK;
		br.paramsNvps.add(new BasicNameValuePair("Content", Content));
		mBusinessHttp.startRequest(br);
	}

	/**
	 * 版本级别
	 * 
	 * @param isShowProDialog
	 */
	public void versionLevel(boolean isShowProDialog) {
		BusinessRequest br = new BusinessRequest();
		br.isCancelProDialog = false;
		br.isOnlyOnPreExecute = false;
		// The caller decides whether the dialog shows. This request sends no parameters.
		br.isShowProDialog = isShowProDialog;
		br.classResult = VersionLevelResBean.class;
		br.url += "api/consumer/VersionLevel";
		br.proDialogMsgId = R.string.pro_base_loading;
		br.requestType = BusinessRequest.REQUEST_TYPE_POST;
		br.reqTypeInt = REQ_TYPEINT_VERSION_LEVEL;
		mBusinessHttp.startRequest(br);
	}

	/**
	 * 修改用户昵称
	 * 
	 * @param NickName
	 */
	public void editorInfo(String NickName) {
		BusinessRequest br = new BusinessRequest();
		br.isCancelProDialog = false;
		br.isOnlyOnPreExecute = false;
		br.isShowProDialog = true;
		br.classResult = BaseResBean.class;
		br.url += "api/consumer/EditorInfo";
		br.proDialogMsgId = R.string.pro_base_loading;
		br.requestType = BusinessRequest.REQUEST_TYPE_POST;
		br.reqTypeInt = REQ_TYPEINT_MODIFY_NICKNAME;
		br.paramsNvps.add(new BasicNameValuePair("NickName", NickName));
		mBusinessHttp.startRequest(br);
	}

	/**
	 * 上传寄件者头像
	 * 
	 * @param path
	 */
	public void uploadConsumerFace(String path) {
		BusinessRequest br = new BusinessRequest();
		br.isCancelProDialog = false;
		br.isOnlyOnPreExecute = false;
		br.isShowProDialog = true;
		// The upload sends one file from filePath as image/png and adds no form parameters.
		br.ContentType = "image/png";
		br.classResult = UploadConsumerFaceResBean.class;
		br.url += "api/upload/UploadConsumerFace";
		br.proDialogMsgId = R.string.pro_base_submit;
		br.requestType = BusinessRequest.REQUEST_TYPE_UPLOAD;
		br.reqTypeInt = REQ_TYPEINT_UPLOAD_CONSUMRE_FACE;
		br.filePath = new ArrayList<String>();
		br.filePath.add(path);
		mBusinessHttp.startRequest(br);
	}

	/**
	 * Fetches coupons usable for a payment amount; the float goes out through String.valueOf, so
	 * 12.5f is sent as "12.5" and 12f as "12.0".
	 */
	public void getCouponsUseList(float PayMoney) {
		BusinessRequest br = new BusinessRequest();
		br.isCancelProDialog = false;
		br.isOnlyOnPreExecute = false;
		br.isShowProDialog = false;
		br.classResult = RewardResBean.class;
		br.url += "api/Exchange/CouponsUseList";
		br.proDialogMsgId = R.string.pro_base_loading;
		br.requestType = BusinessRequest.REQUEST_TYPE_POST;
		br.reqTypeInt = REQ_TYPEINT_COUPONS_USE_LIST;
		br.paramsNvps.add(new BasicNameValuePair("PayMoney", String
				.valueOf(PayMoney)));
		mBusinessHttp.startRequest(br);
	}

	/**
	 * 在线支付订单
	 * 
	 * @param RecordType
	 * @param RecordMoney
	 * @param CouponsId
	 * @param OrderSN
	 * @param UserIP
	 */
	public void payOrderOnLine(int RecordType, float RecordMoney,
			String CouponsId, String OrderSN, String UserIP) {
		BusinessRequest br = new BusinessRequest();
		br.isCancelProDialog = false;
		br.isOnlyOnPreExecute = false;
		br.isShowProDialog = true;
		br.classResult = PayInfoResBean.class;
		br.url += "api/Record/DoRecord";
		br.proDialogMsgId = R.string.pro_base_loading;
		// Unlike the other methods, the request type here is given as the literal 1.
		br.requestType = 1;
		// Copies RecordType and RecordMoney onto the request itself, besides sending them as form
		// parameters.
		br.reqTypeInt2 = RecordType;
		br.reqTypeFloat = RecordMoney;
		br.reqTypeInt = REQ_TYPEINT_PAY_ORDER_ON_LINE;
		br.paramsNvps.add(new BasicNameValuePair("RecordType", String
				.valueOf(RecordType)));
		// RecordMoney is formatted like PayMoney, so 30f is sent as "30.0".
		br.paramsNvps.add(new BasicNameValuePair("RecordMoney", String
				.valueOf(RecordMoney)));
		// CouponsId, OrderSN and UserIP are passed through exactly as the caller supplies them.
		br.paramsNvps.add(new BasicNameValuePair("CouponsId", CouponsId));
		br.paramsNvps.add(new BasicNameValuePair("OrderSN", OrderSN));
		br.paramsNvps.add(new BasicNameValuePair("UserIP", UserIP));
		mBusinessHttp.startRequest(br);
	}

}
