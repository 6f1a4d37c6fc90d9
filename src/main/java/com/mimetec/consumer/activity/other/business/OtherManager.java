/*
 * Builds BusinessRequest objects for courier-related server calls and hands each one to a single
 * shared BusinessHttp, whose result callback is set once at construction. Every method creates a
 * fresh POST request and appends an endpoint path to the request's default url. It sets the class
 * the reply is parsed into and tags the request with a REQ_TYPEINT constant, so the one callback
 * can tell replies apart. Some calls keep extra context on the request object itself: reqTypeInt2
 * holds a page index or list position, and reqTypeObj holds any object the caller chooses.
 */
package com.mimetec.consumer.activity.other.business;

import android.content.Context;

import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.express.bean.CourierInfoResBean;
import com.mimetec.consumer.activity.other.bean.CourierImpressionResBean;
import com.mimetec.consumer.bean.BaseResBean;
import com.mimetec.consumer.util.BusinessHttp;
import com.mimetec.consumer.util.BusinessRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @ClassName: OtherManager
 * @Description: 其他业务交互类
 */

public class OtherManager {

	/**接口类型标示     */
	/**
	 * 获取快递员印象
	 */
	public final static int REQ_TYPEINT_COURIER_IMPRESSION = 2015080801;

	/**
	 * 获取快递员详细信息
	 */
	public final static int REQ_TYPEINT_COURIER_INFO = 2015080802;

	/**
	 * 关注快递员
	 */
	public final static int REQ_TYPEINT_FOCUS_COURIER = 2015080803;
	
	/**
	 * 取消关注快递员
	 */
	public final static int REQ_TYPEINT_CANCEL_FOCUS_COURIER = 2015080804;
	
	/**
	 * 自定义请求
	 */
	public final static int REQ_TYPEINT_CUSTOM_REQUEST = 2015080805;
	
	
	
	/**
	 * Public so callers can reach the HTTP helper; one instance serves every request this manager
	 * issues.
	 */
	public BusinessHttp mBusinessHttp;
	
	
	/**
	 * The callback is installed once here, so every request type arrives at the same handler and
	 * must be told apart by reqTypeInt.
	 */
	public OtherManager(Context context,BusinessHttp.ResultCallback rCallback){
		mBusinessHttp=new BusinessHttp(context);
		mBusinessHttp.setResultCallback(rCallback);
	}
	
	
	/**
	 * @Title: getCourierInfo 
	 * @Description: 获取快递员信息
	 */
	public void getCourierInfo(String CourierId) {
		BusinessRequest request = new BusinessRequest();
		/** 取消加载进度条 */
		request.isCancelProDialog = false;
		/** 只执行预请求 */
		request.isOnlyOnPreExecute = false;
		/** 显示进度条 */
		request.isShowProDialog = false;
		// The reply is parsed into CourierInfoResBean and tagged REQ_TYPEINT_COURIER_INFO; the
		// courier id is the only form parameter sent.
		request.classResult = CourierInfoResBean.class;
		/** 请求路径 */
		request.url += "api/consumer/CourierInfo";
		request.proDialogMsgId = R.string.pro_base_loading;
		request.requestType = BusinessRequest.REQUEST_TYPE_POST;
		request.reqTypeInt = REQ_TYPEINT_COURIER_INFO;
		request.paramsNvps.add(new BasicNameValuePair("CourierId", CourierId));
		mBusinessHttp.startRequest(request);
	}
	
	/**
	 * @Title: courierImpression 
	 * @Description: 获取快递员印象
	 */
	public void courierImpression(String CourierId,int Pageindex) {
		BusinessRequest request = new BusinessRequest();
		/** 取消加载进度条 */
		request.isCancelProDialog = false;
		/** 只执行预请求 */
		request.isOnlyOnPreExecute = false;
		/** 显示进度条 */
		request.isShowProDialog = false;
		// The page index is stored in reqTypeInt2 and also sent as a form field, so the request
		// object records which page it asked for; for example page 1 gives reqTypeInt2 = 1 and
		// Pageindex="1".
		request.reqTypeInt2 = Pageindex;
		request.classResult = CourierImpressionResBean.class;
		/** 请求路径 */
		request.url += "api/consumer/CourierImpression";
		request.proDialogMsgId = R.string.pro_base_loading;
		request.requestType = BusinessRequest.REQUEST_TYPE_POST;
		request.reqTypeInt = REQ_TYPEINT_COURIER_IMPRESSION;
		request.paramsNvps.add(new BasicNameValuePair("CourierId", CourierId));
		request.paramsNvps.add(new BasicNameValuePair("Pageindex", String.valueOf(Pageindex)));
		mBusinessHttp.startRequest(request);
	}
	
	/**
	 * @Title: focusCourier 
	 * @Description: 关注快递员
	 */
	public void focusCourier(String CourierPhone) {
		BusinessRequest request = new BusinessRequest();
		/** 取消加载进度条 */
		request.isCancelProDialog = false;
		/** 只执行预请求 */
		request.isOnlyOnPreExecute = false;
		/** 显示进度条 */
		request.isShowProDialog = true;
		// Follow and unfollow show a progress dialog with pro_on_request, unlike the two fetches
		// above, and expect only a plain BaseResBean reply.
		request.classResult = BaseResBean.class;
		/** 请求路径 */
		request.url += "api/consumer/FocusCourier";
		request.proDialogMsgId = R.string.pro_on_request;
		request.requestType = BusinessRequest.REQUEST_TYPE_POST;
		request.reqTypeInt = REQ_TYPEINT_FOCUS_COURIER;
		// Following is keyed by phone number, while unfollowing below is keyed by courier id.
		request.paramsNvps.add(new BasicNameValuePair("CourierPhone", CourierPhone));
		mBusinessHttp.startRequest(request);
	}
	
	/**
	 * @Title: cancelFocusCourier 
	 * @Description: 取消关注快递员
	 */
	public void cancelFocusCourier(String CourierId,int position) {
		BusinessRequest request = new BusinessRequest();
		/** 取消加载进度条 */
		request.isCancelProDialog = false;
		/** 只执行预请求 */
		request.isOnlyOnPreExecute = false;
		/** 显示进度条 */
		request.isShowProDialog = true;
		// position is never sent to the server; it stays on the request object, tying the reply to
		// a list row index chosen by the caller.
		request.reqTypeInt2 = position;
		request.classResult = BaseResBean.class;
		/** 请求路径 */
		request.url += "api/consumer/CancelFocusCourier";
		request.proDialogMsgId = R.string.pro_on_request;
		request.requestType = BusinessRequest.REQUEST_TYPE_POST;
		request.reqTypeInt = REQ_TYPEINT_CANCEL_FOCUS_COURIER;
		request.paramsNvps.add(new BasicNameValuePair("CourierId", CourierId));
		mBusinessHttp.startRequest(request);
	}
	

	/**
	 * @Title: customRequest 
	 * @Description: 自定义接口请求
	 */
	public void customRequest(List<NameValuePair> params,String url, boolean isShowProDialog, Class<?> classResult,Object reqTypeObj) {
		BusinessRequest request = new BusinessRequest();
		/** 取消加载进度条 */
		request.isCancelProDialog = false;
		/** 只执行预请求 */
		request.isOnlyOnPreExecute = false;
		/** 显示进度条 */
		request.isShowProDialog = isShowProDialog;
		request.classResult = classResult;
		/** 请求路径 */
		request.url += url;
		request.proDialogMsgId = R.string.pro_on_request;
		request.reqTypeObj = reqTypeObj;
		request.requestType = BusinessRequest.REQUEST_TYPE_POST;
		request.reqTypeInt = REQ_TYPEINT_CUSTOM_REQUEST;
		// The caller's list replaces the default parameter list, so the request holds that same
		// list object; all custom calls share REQ_TYPEINT_CUSTOM_REQUEST, which leaves reqTypeObj
		// to tell them apart.
		request.paramsNvps = params;
		mBusinessHttp.startRequest(request);
	}
	
	
}
