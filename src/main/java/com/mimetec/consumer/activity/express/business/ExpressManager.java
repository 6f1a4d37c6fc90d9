/*
 * Builds and sends the consumer app's express-delivery requests: checking whether a city is open,
 * finding nearby couriers and branches, binding a client ID, placing and paying for orders,
 * listing item types, brands and followed couriers, and rating couriers. Each public method fills
 * a fresh BusinessRequest with dialog flags, a result bean class, an endpoint path, the POST
 * method, a request-type code and form parameters, then hands it to the one BusinessHttp made in
 * the constructor. Responses go to the callback given at construction, so one callback receives
 * the results of every call made through the same manager.
 */
package com.mimetec.consumer.activity.express.business;

import android.content.Context;
import android.text.TextUtils;

import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.express.bean.AddOrderResBean;
import com.mimetec.consumer.activity.express.bean.BrandListResBean;
import com.mimetec.consumer.activity.express.bean.CheckOpenResBean;
import com.mimetec.consumer.activity.express.bean.CommentCourierListResBean;
import com.mimetec.consumer.activity.express.bean.DefaultAddressInfoResBean;
import com.mimetec.consumer.activity.express.bean.FocusCourierListResBean;
import com.mimetec.consumer.activity.express.bean.GetCountResBean;
import com.mimetec.consumer.activity.express.bean.MemoListResBean;
import com.mimetec.consumer.activity.express.bean.NearBranchListResBean;
import com.mimetec.consumer.activity.express.bean.NearCourierListResBean;
import com.mimetec.consumer.activity.express.bean.TopListResBean;
import com.mimetec.consumer.bean.BaseResBean;
import com.mimetec.consumer.util.BusinessHttp;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.util.RequestTask;

import org.apache.http.message.BasicNameValuePair;

/**
 * 快递
 *
 */
public class ExpressManager {
	
	/** 0.检查城市  */
	public static final int REQ_TYPEINT_CHECK_OPEN = 2015081601;
	
	/** 1.获取指定范围内的配送员 */
	public static final int REQ_TYPEINT_NEAR_COURIER_LIST = 2015081602;
	
	/** 2.获取附近点位置 */
	public static final int REQ_TYPEINT_NEAR_BRANCH_LIST = 2015081603;
	
	/** 2.绑定客户端会话标识 */
	public static final int REQ_TYPEINT_BIND_CLIENT = 2015081604;

	/** 10.添加寄件单 */
	public static final int REQ_TYPEINT_ADD_ORDER = 2015081605;
	
	/** 11.物品类型列表 */
	public static final int REQ_TYPEINT_MEMO_LIST = 2015081606;

	/** 12.获取关注快递员 */
	public static final int REQ_TYPEINT_COURIER_LIST = 2015081607;
	
	/** 1.品牌列表 */
	public static final int REQ_TYPEINT_BRAND_LIST = 2015081608;
	
	/** 2.取快递默认地址 */
	public static final int REQ_TYPEINT_EXPRESS_DEFAULT_ADDRESS = 2015081609;
	
	/** 3.获取待评价快递员数量以及待支付订单数量 */
	public static final int REQ_TYPEINT_GET_COUNT = 2015081610;
	
	/** 4.待评价快递员列表 */
	public static final int REQ_TYPEINT_COMMENT_COURIER_LIST = 2015081611;
	
	/** 3.评价快递员 */
	public static final int REQ_TYPEINT_COMMENT_COURIER = 2015081612;
	
	/** 4.确认支付 */
	public static final int REQ_TYPEINT_CONFIRM_PAY = 2015081613;
	
	/** 获取TopList列表 */
	public static final int REQ_TYPEINT_TOP_LIST = 2015081614;

	/**
	 * Public and shared by every request method; replacing it after construction drops the
	 * callback registered in the constructor unless the new instance gets one too.
	 */
	public BusinessHttp mBusinessHttp;
	public ExpressManager(Context context,BusinessHttp.ResultCallback mResultCallback) {
		// Each manager owns its own BusinessHttp, so two managers built with different callbacks
		// do not see each other's results.
		mBusinessHttp = new BusinessHttp(context);
		// The callback is set here, before any method can call startRequest, so no request from
		// this class can start without a result receiver.
		mBusinessHttp.setResultCallback(mResultCallback);
	}
	
	/** 检测城市是否开通</br></br> */
	public void checkOpen(String CityName){
		// A new request object per call keeps flags and parameters from leaking between calls;
		// only mBusinessHttp is shared.
		BusinessRequest businessRequest = new BusinessRequest();

		businessRequest.isCancelProDialog = false;
		businessRequest.isOnlyOnPreExecute = false;
		// This method, addOrder and confirmPay always show a progress dialog; getCourierList and
		// commentCourier let the caller decide; all the others keep it hidden.
		businessRequest.isShowProDialog = true;

		// Names the bean type the response is meant to be read into; methods that expect no
		// payload beyond a status use BaseResBean.
		businessRequest.classResult = CheckOpenResBean.class;
				
		// The path is appended to whatever url a new BusinessRequest starts with, so that starting
		// value must be the server base ending in a slash for the result to be a full address.
		businessRequest.url += "api/consumer/CheckOpen";
		businessRequest.proDialogMsgId = R.string.pro_base_loading;
		
		businessRequest.requestType = BusinessRequest.REQUEST_TYPE_POST;
		
		// Every method sets a different code from the constants above (2015081601 to 2015081614),
		// which is the value here that tells one call type from another.
		businessRequest.reqTypeInt = REQ_TYPEINT_CHECK_OPEN;
		// The city is sent exactly as passed; a null name is added as a null-valued pair without
		// any check here.
		businessRequest.paramsNvps.add(new BasicNameValuePair("CityName", CityName));//城市名
		mBusinessHttp.startRequest(businessRequest);
	}
	
	/** 获取指定范围内的配送员</br></br> */
	public void getNearByCourierList(double Longitude,double Latitude,String CityName){
		BusinessRequest businessRequest = new BusinessRequest();

		businessRequest.isCancelProDialog = false;
		businessRequest.isOnlyOnPreExecute = false;
		businessRequest.isShowProDialog = false;

		businessRequest.classResult = NearCourierListResBean.class;
				
		businessRequest.url += "api/consumer/GetNearByCourierList";
		// The message id is set even though the dialog is hidden for this call; it only matters
		// when isShowProDialog is true.
		businessRequest.proDialogMsgId = R.string.pro_base_loading;
		
		businessRequest.requestType = BusinessRequest.REQUEST_TYPE_POST;
		
		businessRequest.reqTypeInt = REQ_TYPEINT_NEAR_COURIER_LIST;
		businessRequest.paramsNvps.add(new BasicNameValuePair("CityName",CityName));//城市名
		// Coordinates become text through String.valueOf, e.g. 116.397 becomes "116.397"; keys
		// here are capitalised, unlike the lowercase ones sent by addOrder.
		businessRequest.paramsNvps.add(new BasicNameValuePair("Longitude", String.valueOf(Longitude)));//经度
		businessRequest.paramsNvps.add(new BasicNameValuePair("Latitude", String.valueOf(Latitude)));//纬度
		mBusinessHttp.startRequest(businessRequest);
	}	
	
	/** 2.获取附近点位置</br></br> */
	public void getNearByBranchList(String CityName){
		BusinessRequest businessRequest = new BusinessRequest();

		businessRequest.isCancelProDialog = false;
		businessRequest.isOnlyOnPreExecute = false;
		businessRequest.isShowProDialog = false;

		businessRequest.classResult = NearBranchListResBean.class;
				
		businessRequest.url += "api/consumer/GetNearByBranchList";
		businessRequest.proDialogMsgId = R.string.pro_base_loading;
		
		businessRequest.requestType = BusinessRequest.REQUEST_TYPE_POST;
		
		businessRequest.reqTypeInt = REQ_TYPEINT_NEAR_BRANCH_LIST;
		businessRequest.paramsNvps.add(new BasicNameValuePair("CityName", CityName));//城市名
		mBusinessHttp.startRequest(businessRequest);
	}
	
	/**2.绑定客户端会话标识<br/><br/>*/
	public void bindClient(String ClientId) {
		
		// Same pattern as the calls above, with no dialog and a BaseResBean result because only
		// the status of the binding is read.
		BusinessRequest businessRequest = new BusinessRequest();

		businessRequest.isShowProDialog = false;
		businessRequest.isCancelProDialog = false;
		businessRequest.isOnlyOnPreExecute = false;
		
		businessRequest.classResult = BaseResBean.class;
		
		businessRequest.url += "api/consumer/BindClient";
		
		businessRequest.requestType = BusinessRequest.REQUEST_TYPE_POST;
		businessRequest.proDialogMsgId = R.string.pro_base_loading;
		
		businessRequest.reqTypeInt = REQ_TYPEINT_BIND_CLIENT;

		businessRequest.paramsNvps.add(new BasicNameValuePair(
				"ClientId", ClientId));//设备号
		mBusinessHttp.startRequest(businessRequest);
	}
	/**10.添加寄件单<br/><br/>*/
	public void addOrder(String SendAddressId,String ReceiptAddressId,
			String CourierId,String CourierName,String CompanyId,String Company,String Memo, 
			double latitude,double longitude ) {
		
		// Nine form fields are sent; only the courier and company IDs get a default, every other
		// string goes out as given.
		BusinessRequest businessRequest = new BusinessRequest();

		businessRequest.isShowProDialog = true;
		businessRequest.isCancelProDialog = false;
		businessRequest.isOnlyOnPreExecute = false;
		
		businessRequest.classResult = AddOrderResBean.class;
		
		businessRequest.url += "api/order/AddOrder";
		
		businessRequest.requestType = BusinessRequest.REQUEST_TYPE_POST;
		// The only request that uses the submit message instead of the loading one for its dialog.
		businessRequest.proDialogMsgId = R.string.pro_base_submit;
		
		businessRequest.reqTypeInt = REQ_TYPEINT_ADD_ORDER;

		businessRequest.paramsNvps.add(new BasicNameValuePair(
				"SendAddressId", SendAddressId));//寄件地址编号
		businessRequest.paramsNvps.add(new BasicNameValuePair(
				"ReceiptAddressId", ReceiptAddressId));//收件地址编号
		businessRequest.paramsNvps.add(new BasicNameValuePair(
				"CourierId", TextUtils.isEmpty(CourierId) ? "0":CourierId));//快递员编号
		businessRequest.paramsNvps.add(new BasicNameValuePair(
				"CourierName", CourierName));//快递员
		businessRequest.paramsNvps.add(new BasicNameValuePair(
				"CompanyId", TextUtils.isEmpty(CompanyId) ? "0":CompanyId));//快递网点编号
		businessRequest.paramsNvps.add(new BasicNameValuePair(
				"Company", Company));//快递网点
		businessRequest.paramsNvps.add(new BasicNameValuePair(
				"Memo", Memo));//寄件物品（备注说明）
		businessRequest.paramsNvps.add(new BasicNameValuePair(
				"latitude", String.valueOf(latitude)));//纬度
		businessRequest.paramsNvps.add(new BasicNameValuePair(
				"longitude", String.valueOf(longitude)));//经度
		mBusinessHttp.startRequest(businessRequest);
	}
	
	/** 11.物品类型列表 <br/><br/>*/
	public void memoList(){
		// Sends no form parameters; the request carries only its path, type code and flags.
		BusinessRequest businessRequest = new BusinessRequest();

		businessRequest.isShowProDialog = false;
		businessRequest.isCancelProDialog = false;
		businessRequest.isOnlyOnPreExecute = false;

		businessRequest.classResult = MemoListResBean.class;
		
		businessRequest.url += "api/order/MemoList";

		businessRequest.requestType = BusinessRequest.REQUEST_TYPE_POST;
		businessRequest.proDialogMsgId = R.string.pro_base_loading;
		
		businessRequest.reqTypeInt = REQ_TYPEINT_MEMO_LIST;

		mBusinessHttp.startRequest(businessRequest);
	}
	
	/**12.获取关注快递员
	 * @param Pageindex 页码
	 * <br/><br/>*/
	public void getCourierList(boolean isShowProDialog,int Pageindex) {
		BusinessRequest businessRequest = new BusinessRequest();

		// Lets the caller hide the dialog, for example when loading a later page in the
		// background.
		businessRequest.isShowProDialog = isShowProDialog;
		businessRequest.isCancelProDialog = false;
		businessRequest.isOnlyOnPreExecute = false;
		// The page index is stored a second time in reqTypeInt2, beside the form field, so it
		// travels with the request object as well as in the body.
		businessRequest.reqTypeInt2 = Pageindex;
		businessRequest.classResult = FocusCourierListResBean.class;

		businessRequest.url += "api/consumer/GetCourierList";

		businessRequest.requestType = BusinessRequest.REQUEST_TYPE_POST;
		businessRequest.proDialogMsgId = R.string.pro_base_loading;

		businessRequest.reqTypeInt = REQ_TYPEINT_COURIER_LIST;
		businessRequest.paramsNvps.add(new BasicNameValuePair(
				"Pageindex", String.valueOf(Pageindex)));//页码
		mBusinessHttp.startRequest(businessRequest);
	}
	
	/**1.品牌列表
	 * @param Pageindex 页码
	 * <br/><br/>*/
	public void getBrandList(int Pageindex) {
		BusinessRequest businessRequest = new BusinessRequest();

		businessRequest.isShowProDialog = false;
		businessRequest.isCancelProDialog = false;
		businessRequest.isOnlyOnPreExecute = false;
		// As in getCourierList, the page number is copied into reqTypeInt2 as well as sent as the
		// Pageindex field.
		businessRequest.reqTypeInt2 = Pageindex;
		businessRequest.classResult = BrandListResBean.class;

		businessRequest.url += "api/consumer/GetBrandList";

		businessRequest.requestType = BusinessRequest.REQUEST_TYPE_POST;
		businessRequest.proDialogMsgId = R.string.pro_base_loading;

		businessRequest.reqTypeInt = REQ_TYPEINT_BRAND_LIST;
		businessRequest.paramsNvps.add(new BasicNameValuePair(
				"Pageindex", String.valueOf(Pageindex)));//页码
		mBusinessHttp.startRequest(businessRequest);
	}
	
	/**2.取快递默认地址
	 * <br/><br/>*/
	public void defaultAddressInfo() {
		BusinessRequest businessRequest = new BusinessRequest();

		businessRequest.isShowProDialog = false;
		businessRequest.isCancelProDialog = false;
		businessRequest.isOnlyOnPreExecute = false;
		// Takes no arguments and sends no form fields; the response is read into
		// DefaultAddressInfoResBean.
		businessRequest.classResult = DefaultAddressInfoResBean.class;

		businessRequest.url += "api/Consumer/DefaultAddressInfo";

		businessRequest.requestType = BusinessRequest.REQUEST_TYPE_POST;
		businessRequest.proDialogMsgId = R.string.pro_base_loading;

		businessRequest.reqTypeInt = REQ_TYPEINT_EXPRESS_DEFAULT_ADDRESS;
		mBusinessHttp.startRequest(businessRequest);
	}
	
	/** 3.获取待评价快递员数量以及待支付订单数量
	 * @param OrderId 订单编号
	 * <br/><br/>*/
	public void getCount(String OrderId) {
		BusinessRequest businessRequest = new BusinessRequest();

		businessRequest.isShowProDialog = false;
		businessRequest.isCancelProDialog = false;
		businessRequest.isOnlyOnPreExecute = false;
		businessRequest.classResult = GetCountResBean.class;

		businessRequest.url += "api/consumer/GetCount";

		businessRequest.requestType = BusinessRequest.REQUEST_TYPE_POST;
		businessRequest.proDialogMsgId = R.string.pro_base_loading;

		businessRequest.reqTypeInt = REQ_TYPEINT_GET_COUNT;
		// The order number is sent as given; the response bean carries counts, not the order
		// itself.
		businessRequest.paramsNvps.add(new BasicNameValuePair(
				"OrderId", OrderId));
		mBusinessHttp.startRequest(businessRequest);
	}
	
	/** 4.待评价快递员列表
	 * <br/><br/>*/
	public void getCommentCourierList() {
		BusinessRequest businessRequest = new BusinessRequest();

		businessRequest.isShowProDialog = false;
		businessRequest.isCancelProDialog = false;
		businessRequest.isOnlyOnPreExecute = false;
		businessRequest.classResult = CommentCourierListResBean.class;

		businessRequest.url += "api/consumer/CommentCourierList";

		businessRequest.requestType = BusinessRequest.REQUEST_TYPE_POST;
		businessRequest.proDialogMsgId = R.string.pro_base_loading;

		businessRequest.reqTypeInt = REQ_TYPEINT_COMMENT_COURIER_LIST;
		mBusinessHttp.startRequest(businessRequest);
	}
	
	/**3.评价快递员
	 * @param CourierId 快递员ID
	 * @param ServiceStar 评分
	 * @param CommentContent 评论内容
	 * <br/><br/>*/
	public void commentCourier(boolean isShowProDialog,String CourierId ,float ServiceStar,String CommentContent) {
		BusinessRequest businessRequest = new BusinessRequest();

		// Rating submissions may run with or without a dialog depending on the caller.
		businessRequest.isShowProDialog = isShowProDialog;
		businessRequest.isCancelProDialog = false;
		businessRequest.isOnlyOnPreExecute = false;
		businessRequest.classResult = BaseResBean.class;

		businessRequest.url += "api/consumer/CommentCourier";

		businessRequest.requestType = BusinessRequest.REQUEST_TYPE_POST;
		businessRequest.proDialogMsgId = R.string.pro_base_loading;

		businessRequest.reqTypeInt = REQ_TYPEINT_COMMENT_COURIER;
		businessRequest.paramsNvps.add(new BasicNameValuePair(
				"CourierId", CourierId));
		businessRequest.paramsNvps.add(new BasicNameValuePair(
				"ServiceStar", String.valueOf(ServiceStar)));
		businessRequest.paramsNvps.add(new BasicNameValuePair(
				"CommentContent", CommentContent));
		mBusinessHttp.startRequest(businessRequest);
	}
	
	/**4.确认支付
	 * @param RecordType 支付类型
	 * @param OrderSN 寄件单编号
	 * @param RecordMoney 支付金额
	 * <br/><br/>*/
	public void confirmPay(int RecordType ,String OrderSN,float RecordMoney) {
		BusinessRequest businessRequest = new BusinessRequest();

		// Payment confirmation always shows the loading dialog and cannot be run silently through
		// this method.
		businessRequest.isShowProDialog = true;
		businessRequest.isCancelProDialog = false;
		businessRequest.isOnlyOnPreExecute = false;
		businessRequest.classResult = BaseResBean.class;

		businessRequest.url += "api/Order/ConfirmPay";

		businessRequest.requestType = BusinessRequest.REQUEST_TYPE_POST;
		businessRequest.proDialogMsgId = R.string.pro_base_loading;

		businessRequest.reqTypeInt = REQ_TYPEINT_CONFIRM_PAY;
		businessRequest.paramsNvps.add(new BasicNameValuePair(
				"RecordType", String.valueOf(RecordType)));
		businessRequest.paramsNvps.add(new BasicNameValuePair(
				"OrderSN", OrderSN));
		businessRequest.paramsNvps.add(new BasicNameValuePair(
				"RecordMoney", String.valueOf(RecordMoney)));
		mBusinessHttp.startRequest(businessRequest);
	}
	
	/** 获取TopList列表
	 * <br/><br/>*/
	public RequestTask getTopList() {
		// The only method that returns something: the RequestTask from startRequest, giving the
		// caller a handle to the running request.
		BusinessRequest businessRequest = new BusinessRequest();

		businessRequest.isShowProDialog = false;
		businessRequest.isCancelProDialog = false;
		businessRequest.isOnlyOnPreExecute = false;

		businessRequest.classResult = TopListResBean.class;
				
		businessRequest.url += "api/Consumer/TopList";
		
		businessRequest.requestType = BusinessRequest.REQUEST_TYPE_POST;
		businessRequest.proDialogMsgId = R.string.pro_base_loading;
		
		businessRequest.reqTypeInt = REQ_TYPEINT_TOP_LIST;
		// Every other method discards this return value, so only this call can be tracked or
		// managed by its caller after it starts.
		return mBusinessHttp.startRequest(businessRequest);
	}
}
