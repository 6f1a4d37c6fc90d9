/*
 * Builds and starts the order and contact requests of the tools section. Each public method fills
 * a fresh BusinessRequest with an endpoint path, a POST method, the response class to parse into
 * and a request code, then hands it to the single shared BusinessHttp. Results do not come back as
 * return values. They arrive at the ResultCallback given to the constructor, which tells them
 * apart by reqTypeInt and, for paged lists, can read the page back from reqTypeInt2. The manager
 * must be built with its callback before any method is called, since every request goes through
 * mBusinessHttp.
 */
package com.mimetec.consumer.activity.tools.business;

import android.content.Context;

import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.tools.bean.MyReceivedListResBean;
import com.mimetec.consumer.activity.tools.bean.MySendListResBean;
import com.mimetec.consumer.activity.tools.bean.OrderDetailResBean;
import com.mimetec.consumer.activity.tools.bean.PhoneBookListResBean;
import com.mimetec.consumer.activity.tools.bean.SearchOrderResBean;
import com.mimetec.consumer.activity.tools.bean.TakeOrderIdResBean;
import com.mimetec.consumer.bean.BaseResBean;
import com.mimetec.consumer.util.BusinessHttp;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.util.RequestTask;

import org.apache.http.message.BasicNameValuePair;

/**
 * 工具箱接口
 */
public class ToolsManager {

    /**
     * Request codes are copied into reqTypeInt. ExpressQueryOrderView's onSuccess and onError
     * switch on this value alone to pick the response type, so each code must stay distinct from
     * the others here.
     */
    public static final int REQ_TYPEINT_MY_SEND_LIST = 1508192201; // 我寄出的
    public static final int REQ_TYPEINT_MY_RECEIVED_LIST = 1508192202; // 我收到的
    public static final int REQ_TYPEINT_CANCEL_ORDER = 1508192203; // 取消订单
    public static final int REQ_TYPEINT_GET_ORDER_DETAIL = 1508192204; // 获取订单中详情
    public static final int REQ_TYPEINT_SEARCH_ORDER = 1508192205; // 订单查询
    public static final int REQ_TYPEINT_PHONE_BOOK_LIST = 1508192206; // 收寄件人电话本常用列表
    public static final int REQ_TYPEINT_OFTEN_CONSUMER_LIST = 1508192207; // 常用消费者列表
    public static final int REQ_TYPEINT_TAKE_ORDER_ID = 1508192208; // 获取名称预售的订单编号

    /**
     * There is one HTTP helper per manager, and its callback is fixed in the constructor, so every
     * response started by this manager goes to the same listener.
     */
    public BusinessHttp mBusinessHttp;

    /**
     * Only the callback is configured here; the context is passed straight on to BusinessHttp.
     */
    public ToolsManager(Context context, BusinessHttp.ResultCallback rCallback) {
        mBusinessHttp = new BusinessHttp(context);
        mBusinessHttp.setResultCallback(rCallback);
    }

    /**
     * 获取我寄出的列表
     * @param pageIndex 获取第几页
     */
    public RequestTask getMySendList(int pageIndex) {
        BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.isCancelProDialog = false;
        businessRequest.isOnlyOnPreExecute = false;
        // In this class only cancelOrder and searchOrder set this flag to true; the list loads run
        // without a progress dialog.
        businessRequest.isShowProDialog = false;
        // The page is kept on the request so the callback can read it back.
        // ExpressQueryBaseView.pullListViewCallBack compares it with pageStart to decide between
        // replacing and appending rows.
        businessRequest.reqTypeInt2 = pageIndex;
        businessRequest.classResult = MySendListResBean.class;
        // The endpoint path is appended to the url the new BusinessRequest already holds, rather
        // than replacing it.
        businessRequest.url += "api/order/GetMySendList";
        businessRequest.proDialogMsgId = R.string.pro_base_loading;
        businessRequest.requestType = BusinessRequest.REQUEST_TYPE_POST;
        businessRequest.reqTypeInt = REQ_TYPEINT_MY_SEND_LIST;
        // The server field is spelled Pageindex, and the other paged requests below post the same
        // key.
        businessRequest.paramsNvps.add(new BasicNameValuePair("Pageindex", String.valueOf(pageIndex)));
        // This method returns the RequestTask, as takeOrderId does, so the caller can keep a
        // handle on this load; the other methods drop it.
        return mBusinessHttp.startRequest(businessRequest);
    }

    /**
     * 获取我收到的列表
     * @param pageIndex 获取第几页
     */
    public void getMyReceivedList(int pageIndex) {
        BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.isCancelProDialog = false;
        businessRequest.isOnlyOnPreExecute = false;
        businessRequest.isShowProDialog = false;
        businessRequest.reqTypeInt2 = pageIndex;
        businessRequest.classResult = MyReceivedListResBean.class;
        businessRequest.url += "api/order/GetMyReceivedList";
        businessRequest.proDialogMsgId = R.string.pro_base_loading;
        businessRequest.requestType = BusinessRequest.REQUEST_TYPE_POST;
        businessRequest.reqTypeInt = REQ_TYPEINT_MY_RECEIVED_LIST;
        businessRequest.paramsNvps.add(new BasicNameValuePair("Pageindex", String.valueOf(pageIndex)));
        mBusinessHttp.startRequest(businessRequest);
    }

    /**
     * 取消订单
     * @param orderId 订单id
     */
    public void cancelOrder(String orderId) {
        BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.isCancelProDialog = false;
        businessRequest.isOnlyOnPreExecute = false;
        businessRequest.isShowProDialog = true;
        // The order id is also kept on the request as reqTypeStr, next to the posted OrderId
        // parameter.
        businessRequest.reqTypeStr = orderId;
        businessRequest.classResult = BaseResBean.class;
        businessRequest.url += "api/order/CancelOrder";
        // Cancelling uses the on-request message for its dialog, while every other method sets the
        // base loading message.
        businessRequest.proDialogMsgId = R.string.pro_on_request;
        businessRequest.requestType = BusinessRequest.REQUEST_TYPE_POST;
        businessRequest.reqTypeInt = REQ_TYPEINT_CANCEL_ORDER;
        businessRequest.paramsNvps.add(new BasicNameValuePair("OrderId", orderId));
        mBusinessHttp.startRequest(businessRequest);
    }

    /**
     * 获取订单中详情
     * @param orderId 订单id
     */
    public void getOrderDetail(String orderId) {
        BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.isCancelProDialog = false;
        businessRequest.isOnlyOnPreExecute = false;
        businessRequest.isShowProDialog = false;
        // No page is stored in reqTypeInt2 here; only the OrderId field is posted.
        businessRequest.classResult = OrderDetailResBean.class;
        businessRequest.url += "api/order/GetOrderDetail";
        businessRequest.proDialogMsgId = R.string.pro_base_loading;
        businessRequest.requestType = BusinessRequest.REQUEST_TYPE_POST;
        businessRequest.reqTypeInt = REQ_TYPEINT_GET_ORDER_DETAIL;
        businessRequest.paramsNvps.add(new BasicNameValuePair("OrderId", orderId));
        mBusinessHttp.startRequest(businessRequest);
    }

    /**
     * 订单号查询
     * @param orderSN 订单号
     * @param company 公司名称
     */
    public void searchOrder(String orderSN, String company) {
        BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.isCancelProDialog = false;
        businessRequest.isOnlyOnPreExecute = false;
        businessRequest.isShowProDialog = true;
        businessRequest.classResult = SearchOrderResBean.class;
        businessRequest.url += "api/consumer/SearchOrder";
        businessRequest.proDialogMsgId = R.string.pro_base_loading;
        businessRequest.requestType = BusinessRequest.REQUEST_TYPE_POST;
        businessRequest.reqTypeInt = REQ_TYPEINT_SEARCH_ORDER;
        // Both values are posted exactly as given. The empty-input checks happen in
        // ExpressQueryOrderView.onClick before this method is called.
        businessRequest.paramsNvps.add(new BasicNameValuePair("OrderSN", orderSN));
        businessRequest.paramsNvps.add(new BasicNameValuePair("Company", company));
        mBusinessHttp.startRequest(businessRequest);
    }

    /**
     * 获取收寄件人电话簿列表
     * @param pageIndex 请求页面
     */
    public void phoneBookList(int pageIndex) {
        BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.isCancelProDialog = false;
        businessRequest.isOnlyOnPreExecute = false;
        businessRequest.isShowProDialog = false;
        // Paged like the sent and received lists, so the callback can tell a first page from a
        // later one.
        businessRequest.reqTypeInt2 = pageIndex;
        businessRequest.classResult = PhoneBookListResBean.class;
        businessRequest.url += "api/consumer/PhoneBookList";
        businessRequest.proDialogMsgId = R.string.pro_base_loading;
        businessRequest.requestType = BusinessRequest.REQUEST_TYPE_POST;
        businessRequest.reqTypeInt = REQ_TYPEINT_PHONE_BOOK_LIST;
        businessRequest.paramsNvps.add(new BasicNameValuePair("Pageindex", String.valueOf(pageIndex)));
        mBusinessHttp.startRequest(businessRequest);
    }

    /**
     * 常用消费者列表
     */
    public void oftenConsumerList() {
        BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.isCancelProDialog = false;
        businessRequest.isOnlyOnPreExecute = false;
        businessRequest.isShowProDialog = false;
        // The response is parsed as PhoneBookListResBean, the same type phoneBookList uses, and no
        // parameters are posted.
        businessRequest.classResult = PhoneBookListResBean.class;
        businessRequest.url += "api/consumer/OftenConsumerList";
        businessRequest.proDialogMsgId = R.string.pro_base_loading;
        businessRequest.requestType = BusinessRequest.REQUEST_TYPE_POST;
        businessRequest.reqTypeInt = REQ_TYPEINT_OFTEN_CONSUMER_LIST;
        mBusinessHttp.startRequest(businessRequest);
    }

    /**
     * 获取名称预售的订单编号
     */
    public RequestTask takeOrderId() {
        BusinessRequest businessRequest = new BusinessRequest();
        businessRequest.isCancelProDialog = false;
        businessRequest.isOnlyOnPreExecute = false;
        businessRequest.isShowProDialog = false;
        businessRequest.classResult = TakeOrderIdResBean.class;
        businessRequest.url += "api/order/TakeOrderId";
        businessRequest.proDialogMsgId = R.string.pro_base_loading;
        businessRequest.requestType = BusinessRequest.REQUEST_TYPE_POST;
        businessRequest.reqTypeInt = REQ_TYPEINT_TAKE_ORDER_ID;
        // Like getMySendList, this returns the task. No parameters are posted for this endpoint.
        return mBusinessHttp.startRequest(businessRequest);
    }

}
