/*
 * Sends the address requests to the server: fetching a page of the address list, deleting one,
 * adding or editing one, and setting the default. Each method builds a fresh BusinessRequest by
 * appending an endpoint path to its url, marking it POST, tagging it with a request code and
 * naming the response class. It then hands the request to the single BusinessHttp created in the
 * constructor. Results go to the ResultCallback registered on that BusinessHttp in the
 * constructor.
 */
package com.mimetec.consumer.activity.address.business;

import android.content.Context;

import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.address.bean.AddressInfoResBean;
import com.mimetec.consumer.activity.address.bean.AddressOperateResBean;
import com.mimetec.consumer.bean.BaseResBean;
import com.mimetec.consumer.util.BusinessHttp;
import com.mimetec.consumer.util.BusinessRequest;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 地址信息管理
 */
public class AddressManager {
	public static final int REQ_TYPEINT_USER_LOGIN = 2015012801;
	/** Address View List */
	public static final int REQ_TYPEINT_ADDRESS_LIST = 2015081790;
	/** 操作地址  */
	public static final int REQ_TYPEINT_OPERATE_ADDR = 2015081791;
	/** 删除地址  */
	public static final int REQ_TYPEINT_DEL_ADDR = 2015081790;
	/**设置默认地址*/
	public static final int REQ_TYPEINT_ADDRESS_SET_DEFAULT = 2015081791;
	
	/**
	 * Created once per manager and shared by every request this class sends.
	 */
	public BusinessHttp mBusinessHttp;
	
	/**
	 * The callback is registered before any request can be started, so every response from these
	 * methods has a receiver.
	 */
	public AddressManager(Context context , BusinessHttp.ResultCallback rCallback){
		mBusinessHttp = new BusinessHttp(context);
		mBusinessHttp.setResultCallback(rCallback);
	}
	
	/**
	 * @Description: 获取我的地址列表
	 */
	public void getAddressList(String type,int pageIndex,String Search,Boolean isShowProDialog){
        BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.isCancelProDialog = false;
        businessRequest.isOnlyOnPreExecute = false;
        // Only the list request lets the caller choose whether a progress dialog appears; the
        // other three always show one.
        businessRequest.isShowProDialog = isShowProDialog;
        // The page index is carried on the request object as well as in the Pageindex parameter.
        businessRequest.reqTypeInt2 = pageIndex;
		businessRequest.classResult = AddressInfoResBean.class;
        // Appends the endpoint path to the url the new BusinessRequest already holds.
        businessRequest.url += "api/consumer/GetAddressList";
        businessRequest.requestType = BusinessRequest.REQUEST_TYPE_POST;
        businessRequest.reqTypeInt = REQ_TYPEINT_ADDRESS_LIST;
        businessRequest.proDialogMsgId = R.string.loading;
		businessRequest.paramsNvps = new ArrayList<>();
        businessRequest.paramsNvps.add(new BasicNameValuePair("Pageindex",String.valueOf(pageIndex)));
        businessRequest.paramsNvps.add(new BasicNameValuePair("type",String.valueOf(type)));
        // String.valueOf turns a null Search or type into the text null, which is then posted.
        businessRequest.paramsNvps.add(new BasicNameValuePair("Search",String.valueOf(Search)));
        mBusinessHttp.startRequest(businessRequest);
	}
	
	/**
	 * @Description: 删除地址
	 */
	public void delAddr(String addressId){
        BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.isCancelProDialog = false;
        businessRequest.isOnlyOnPreExecute = false;
        businessRequest.isShowProDialog = true;
		businessRequest.classResult = AddressOperateResBean.class;
        businessRequest.url += "api/consumer/DelAddr";
        businessRequest.requestType = BusinessRequest.REQUEST_TYPE_POST;
        // The id being deleted travels with the request in reqTypeStr as well as in the posted
        // parameters.
        businessRequest.reqTypeStr = addressId;
        businessRequest.reqTypeInt = REQ_TYPEINT_DEL_ADDR;
        businessRequest.proDialogMsgId = R.string.loading;
		businessRequest.paramsNvps = new ArrayList<>();
        businessRequest.paramsNvps.add(new BasicNameValuePair("addressId",String.valueOf(addressId)));
        mBusinessHttp.startRequest(businessRequest);
	}
	
	/**
	 * @Description: 添加，修改地址
	 */
	public void operateAddress(String addressId,String addressName,String linkMan,int isDefault,
			Double longitude,Double latitude,String linkPhone,String type,String addressDetail){
        BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.isCancelProDialog = false;
        businessRequest.isOnlyOnPreExecute = false;
        businessRequest.isShowProDialog = true;
		businessRequest.classResult = AddressOperateResBean.class;
        businessRequest.url += "api/consumer/OperateAddr";
        businessRequest.requestType = BusinessRequest.REQUEST_TYPE_POST;
        businessRequest.reqTypeInt = REQ_TYPEINT_OPERATE_ADDR;
        businessRequest.proDialogMsgId = R.string.loading;
		businessRequest.paramsNvps = new ArrayList<>();
        // Every argument is sent as text; a null id, name or coordinate goes out as the word null,
        // and isDefault as its integer, for example 1 becomes "1".
        businessRequest.paramsNvps.add(new BasicNameValuePair("addressId",String.valueOf(addressId)));
        businessRequest.paramsNvps.add(new BasicNameValuePair("addressName",String.valueOf(addressName)));
        businessRequest.paramsNvps.add(new BasicNameValuePair("linkMan",String.valueOf(linkMan)));
        businessRequest.paramsNvps.add(new BasicNameValuePair("isDefault",String.valueOf(isDefault)));
        businessRequest.paramsNvps.add(new BasicNameValuePair("longitude",String.valueOf(longitude)));
        businessRequest.paramsNvps.add(new BasicNameValuePair("latitude",String.valueOf(latitude)));
        businessRequest.paramsNvps.add(new BasicNameValuePair("linkPhone",String.valueOf(linkPhone)));
        businessRequest.paramsNvps.add(new BasicNameValuePair("type",String.valueOf(type)));
        businessRequest.paramsNvps.add(new BasicNameValuePair("addressDetail",String.valueOf(addressDetail)));
        mBusinessHttp.startRequest(businessRequest);
	}
	
	/**
	 * @Description: 设置默认收货地址
	 */
	public void setAddressDefault(String type,String addressId){
        BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.isCancelProDialog = false;
        businessRequest.isOnlyOnPreExecute = false;
        businessRequest.isShowProDialog = true;
        // This response is parsed into BaseResBean rather than AddressOperateResBean.
        businessRequest.classResult = BaseResBean.class;
        businessRequest.url += "api/consumer/DefaultAddress";
        businessRequest.requestType = BusinessRequest.REQUEST_TYPE_POST;
        // Tagged with the same request code as operateAddress.
        businessRequest.reqTypeInt = REQ_TYPEINT_OPERATE_ADDR;
        // Shows a different progress message from the other requests, which use R.string.loading.
        businessRequest.proDialogMsgId = R.string.pro_on_request;
		businessRequest.paramsNvps = new ArrayList<>();
        // Type and AddressId are passed as given, without String.valueOf, so a null stays null
        // instead of becoming the text null.
        businessRequest.paramsNvps.add(new BasicNameValuePair("Type",type));
        businessRequest.paramsNvps.add(new BasicNameValuePair("AddressId",addressId));
        mBusinessHttp.startRequest(businessRequest);
	}
}
