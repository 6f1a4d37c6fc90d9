/*
 * Builds the BusinessRequest objects for SMS login and SMS code sending and hands them to a single
 * BusinessHttp. That BusinessHttp reports results to the callback given at construction. Each
 * request carries a reqTypeInt constant so the callback can tell the replies apart, and a
 * classResult naming the bean the reply is read into. Both requests use POST and show a progress
 * dialog.
 */
package com.mimetec.consumer.activity.login.business;

import android.content.Context;

import com.mimetec.consumer.CustomSysApp;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.login.bean.CaptchaRes;
import com.mimetec.consumer.activity.login.bean.UserLoginResBean;
import com.mimetec.consumer.util.BusinessHttp;
import com.mimetec.consumer.util.BusinessRequest;

import org.apache.http.message.BasicNameValuePair;

public class UserManager {
	
	/**
	 * These values must stay distinct, because callbacks switch on them to route responses.
	 */
	public static final int REQ_TYPEINT_USER_LOGIN = 2015012801;//登录
	public static final int REQ_TYPEINT_QUERY_USERINFO = 2015010204;//绑定信息查询
	public static final int REQ_TYPEINT_GET_CAPTCHA = 2015020202;//获取验证码

	public BusinessHttp mBusinessHttp;

	public UserManager(Context context, BusinessHttp.ResultCallback rCallback) {
		mBusinessHttp = new BusinessHttp(context);
		// The callback is set here, before any request can start.
		mBusinessHttp.setResultCallback(rCallback);
	}

	
	/**
	 * 登录
	 * @param MobileNO
	 * @param SmsCode
	 */
	public void login(String MobileNO, String SmsCode) {
		// Cleared here as well as by the caller, so every login started through this method resets
		// the flag.
		CustomSysApp.isLoginInOtherPhone = false;
		BusinessRequest request = new BusinessRequest();
		request.isCancelProDialog = false;
		request.isOnlyOnPreExecute = false;
		request.isShowProDialog = true;
		request.classResult = UserLoginResBean.class;
		// The endpoint path is appended to whatever url the new BusinessRequest already holds.
		request.url += "api/consumer/Registered";
		request.proDialogMsgId = R.string.pro_user_logining;
		request.requestType = BusinessRequest.REQUEST_TYPE_POST;
		request.reqTypeInt = REQ_TYPEINT_USER_LOGIN;
		request.paramsNvps.add(new BasicNameValuePair("MobileNO", MobileNO));
		request.paramsNvps.add(new BasicNameValuePair("SmsCode", SmsCode));
		request.paramsNvps.add(new BasicNameValuePair("Imei", CustomSysApp.getIMEI()));
		mBusinessHttp.startRequest(request);
	}

	
	
	/**
	 * 获取验证码
	 * @param MobileNO
	 */
	public void getCaptcha(String MobileNO) {
		BusinessRequest request = new BusinessRequest();
		request.isCancelProDialog = false;
		request.isOnlyOnPreExecute = false;
		request.isShowProDialog = true;
		request.proDialogMsgId = R.string.pro_on_request;
		request.classResult = CaptchaRes.class;
		request.url += "api/sms/SMSSend";
		request.requestType = BusinessRequest.REQUEST_TYPE_POST;
		request.shouldLogin = false;
		request.reqTypeInt = REQ_TYPEINT_GET_CAPTCHA;
		request.paramsNvps.add(new BasicNameValuePair("MobileNO", MobileNO));
		mBusinessHttp.startRequest(request);
	}

}
