/*
 * Handles push broadcasts. Action 10002 carries the push client id, which is kept statically and,
 * when a user is logged in, bound to that user through ExpressManager. Action 10001 carries a JSON
 * payload: a Success of "0" logs the user out on this device, Type 1 shows an order-taken
 * notification and refreshes the list, and Type 2 asks the server for payment details. Because the
 * receiver is also the HTTP callback, the payment answer comes back through onSuccess, which shows
 * the pay notification and screen using mContext, the context of the latest broadcast.
 */
package com.mimetec.consumer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.common.InitParams;
import com.common.util.LogUtils;
import com.common.util.WindowUtil;
import com.mimetec.consumer.CustomSysApp;
import com.mimetec.consumer.activity.MainActivity;
import com.mimetec.consumer.activity.express.business.ExpressManager;
import com.mimetec.consumer.activity.login.bean.UserInfo;
import com.mimetec.consumer.activity.other.PayOrderActivity;
import com.mimetec.consumer.activity.other.PayOrderFinishActivity;
import com.mimetec.consumer.activity.other.bean.ProductInfoResBean;
import com.mimetec.consumer.activity.other.business.OtherManager;
import com.mimetec.consumer.bean.BaseResBean;
import com.mimetec.consumer.bean.ShareInfo;
import com.mimetec.consumer.util.BusinessHttp;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.util.ShareConf;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 个推推送服务
 * <p/>
 */
public class PushGeTuiReceiver extends BroadcastReceiver implements BusinessHttp.ResultCallback {

    private OtherManager manager;
    /**
     * Static, so the last id received outlives the receiver instance that stored it.
     */
    public static String clientid;
    private Context mContext;
    private ExpressManager expressManager;


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        mContext = context;
        switch (bundle.getInt("action")) {

            case 10001:
                // 获取透传数据
                getMsgData(context, bundle);
                break;

            case 10002:
                // 获取ClientID(CID)，已登录时将CID与当前用户绑定
                clientid = bundle.getString("clientid");
                // With no uid the id is only stored and not bound. The result of the bind call
                // comes back to onSuccess or onError under REQ_TYPEINT_BIND_CLIENT, where it is
                // only logged.
                if (!TextUtils.isEmpty(ShareInfo.getUid())) {
                    if (expressManager == null) {
                        expressManager = new ExpressManager(context, this);
                    }
                    expressManager.bindClient(clientid);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 获取透传数据
     *
     * @param bundle
     */
    private void getMsgData(Context context, Bundle bundle) {
        try {
            byte[] payload = bundle.getByteArray("payload");
            // A null payload or text that is not JSON throws here and is caught below, so the push
            // is dropped after the stack trace is printed.
            String dataStr = new String(payload);
            JSONObject json = JSON.parseObject(dataStr);

            String Success = json.getString("Success");
            // Success is checked before Type, so a logout message is handled as one whatever Type
            // it carries. A missing Type reads as 0 through getIntValue and matches neither
            // branch.
            if (TextUtils.equals(Success, "0")) {// 在另外的手机登陆了
                loginInOther();
            } else {
                int type = json.getIntValue("Type");
                if (type == 1) {// 抢单成功
                    orderReceived(context, json);
                } else if (type == 2) {// 开始付款
                    orderPay(context, json);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始付款
     *
     * @param context
     * @param json
     */
    private void orderPay(Context context, JSONObject json) {
        // 获取付款订单id
        String OrderId = json.getString("OrderId");
        // 获取订单地址
        String Url = json.getString("Url");

        if (manager == null) {
            // The application context is used instead of the broadcast context, and the manager is
            // kept for later pay pushes to this receiver instance.
            manager = new OtherManager(CustomSysApp.mContext, this);
        }
        List<NameValuePair> paramsNvps = new ArrayList<NameValuePair>();
        paramsNvps.add(new BasicNameValuePair("OrderId", OrderId));
        // The whole push JSON is passed along; showPayView later casts reqTypeObj to a JSONObject
        // and reads Title, Content, OrderId and Url from it.
        manager.customRequest(paramsNvps, Url, false, ProductInfoResBean.class, json);

    }

    /**
     * 抢单成功
     *
     * @param context
     * @param json
     */
    private void orderReceived(Context context, JSONObject json) {
        // 标题
        String title = json.getString("Title");
        // 快递员公司
        String CompanyName = json.getString("CompanyName");
        // 快递员名字
        String CourierRealName = json.getString("CourierRealName");
        // 获取好评星
        String GoodPraise = json.getString("GoodPraise");
        // 获取联系电话
        String LinkPhone = json.getString("LinkPhone");

        // Java string concatenation writes any missing field as the text "null", for example a
        // push without GoodPraise yields "（null星）".
        String message = "你的订单将由" + CompanyName + "的" + CourierRealName + LinkPhone + "（" + GoodPraise + "星）为您服务，示例平台客服联系方式0000-000000";
        //普通推送的通知需要跳到主页面
        WindowUtil.showJpushNotification(context, 1, title, message, MainActivity.class, null, true, "order_received");
        // Both URIs are signalled through the content resolver, so whichever observers are
        // registered on them refresh the list and stop the countdown; the receiver holds no
        // reference to those screens.
        context.getContentResolver().notifyChange(ShareConf.URI_REFLESH_TOP_LIST, null);// 更新列表
        context.getContentResolver().notifyChange(ShareConf.URI_REFLESH_STOP_COUNT_DOWN, null);// 停止倒计时
    }

    @Override
    public void onSuccess(BusinessRequest bRequest, Object object) {
        // Responses are told apart only by reqTypeInt, so the custom-request and bind-client
        // constants must have different values.
        switch (bRequest.reqTypeInt) {
            case OtherManager.REQ_TYPEINT_CUSTOM_REQUEST:// 订单付款信息
                if (object == null) {
                    LogUtils.e("PushGeTuiReceiver", "order pay info is empty");
                } else {
                    if (object instanceof ProductInfoResBean) {
                        ProductInfoResBean info = (ProductInfoResBean) object;
                        // Objects of any other type, and a null object, show nothing beyond the
                        // log entry.
                        showPayView(info, bRequest.reqTypeObj);
                    }
                }
                break;
            case ExpressManager.REQ_TYPEINT_BIND_CLIENT:// 绑定个推
                BaseResBean baseResBean = (BaseResBean) object;
                // A null result counts as a failed bind.
                if (baseResBean != null && baseResBean.isSuccess()) {
                    LogUtils.e("PushGeTuiReceiver", "绑定个推成功");
                } else {
                    LogUtils.e("PushGeTuiReceiver", "绑定个推失败");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(BusinessRequest bRequest, Object object) {
        switch (bRequest.reqTypeInt) {
            case ExpressManager.REQ_TYPEINT_BIND_CLIENT:// 绑定个推
                // Only bind failures are logged; a failed payment-info request produces no
                // notification and no screen.
                LogUtils.e("PushGeTuiReceiver", "绑定个推失败");
                break;
        }
    }

    @Override
    public Object onPreExecute(BusinessRequest bRequest) {
        return null;
    }

    private void showPayView(ProductInfoResBean info, Object obj) {

        // All three must be present, otherwise nothing is shown.
        if (info != null && info.data != null && obj != null) {
            JSONObject json = (JSONObject) obj;
            // 获取订单id
            String OrderId = json.getString("OrderId");
            // 标题
            String title = json.getString("Title");
            // 内容
            String Content = json.getString("Content");
            // 获取订单地址
            String Url = json.getString("Url");

            Bundle bundle = new Bundle();
            bundle.putString("OrderId", OrderId);
            bundle.putString("Url", Url);
            bundle.putSerializable("productInfo", info.data);

            Intent intent = null;
            // PayType 1 leads to PayOrderActivity, while 2 or 3 lead to PayOrderFinishActivity,
            // and any other value shows nothing. For those types the notification is always
            // posted. The screen is also opened directly, but only when MainActivity.instance
            // exists and is not finishing, because that activity is the one used to start it.
            if (info.data.PayType == 1) {
                WindowUtil.showJpushNotification(mContext, 2, title, Content, PayOrderActivity.class, bundle, true, "order_pay");
                if (MainActivity.instance != null && !MainActivity.instance.isFinishing()) {
                    intent = new Intent(MainActivity.instance, PayOrderActivity.class);
                }
            } else if (info.data.PayType == 2 || info.data.PayType == 3) {
                WindowUtil.showJpushNotification(mContext, 2, title, Content, PayOrderFinishActivity.class, bundle, true, "order_pay");
                if (MainActivity.instance != null && !MainActivity.instance.isFinishing()) {
                    intent = new Intent(MainActivity.instance, PayOrderFinishActivity.class);
                }
            }

            if (intent != null) {
                // The same bundle, holding OrderId, Url and the product data, goes to both the
                // notification and the directly opened screen.
                intent.putExtras(bundle);
                MainActivity.instance.startActivity(intent);
            }
        }

    }

    /**
     * 在另外的手机登录了
     */
    private void loginInOther() {
        // BusinessHttp.startRequest checks this flag and refuses every new request while it is
        // set.
        CustomSysApp.isLoginInOtherPhone = true;
        // 清除用户信息
        ShareInfo.setUserInfo(new UserInfo());
        InitParams.username = "default";

        CustomSysApp.finishAllActivity();

        // 通知外部显示重启界面
        mContext.getContentResolver().notifyChange(ShareConf.URI_LOGIN_OTHER_PHONE, null);
    }
}
