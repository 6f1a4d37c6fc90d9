/*
 * Holds what one HTTP call needs: target url, method, parameters in several forms, files, result
 * class, dialog and toast flags, and callback. It also carries free reqType slots that callers use
 * to tag a request and carry data back to their callback. BusinessHttp.startRequest reads the
 * dialog fields and rCallback and sets reqState. The constructor builds a JSON user-agent string
 * from the stored login only when a uid exists, so a request created before login has a null
 * userAgent.
 */
package com.mimetec.consumer.util;

import android.text.TextUtils;

import com.common.InitParams;
import com.common.util.CollectionsUtils;
import com.mimetec.consumer.CustomSysApp;
import com.mimetec.consumer.R;
import com.mimetec.consumer.bean.ShareInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 公共请求类
 * <p/>
 */
public class BusinessRequest {
    public static final int REQUEST_TYPE_GET = 0;
    /**
     * The type codes are numbered in sequence: GET 0, POST 1, UPLOAD 2, REQUEST_COLOR_RING 3, DOWN
     * 4.
     */
    public static final int REQUEST_TYPE_POST = REQUEST_TYPE_GET + 1;
    public static final int REQUEST_TYPE_UPLOAD = REQUEST_TYPE_POST + 1;
    public static final int SERVER_VERSION_CODE = 100;
    /**
     * 彩铃请求
     */
    public static final int REQUEST_COLOR_RING = REQUEST_TYPE_UPLOAD + 1;
    /**
     * 下载
     */
    public static final int REQUEST_TYPE_DOWN = REQUEST_COLOR_RING + 1;
    public static final int MAX_FILE_SIZE = 6; // 文件个数
    public static final int PAGE_START_1 = 1;// 起始的index
    public static final int PAGE_SIZE_10 = 10;// 每页个数
    public static final String PARAMS_KEY_PAGE = "Pageindex";
    public static final String PARAMS_KEY_PAGE_SIZE = "pagesize";

    /**
     * 设置编码
     */
    public String encode = "utf-8";
    /**
     * 是否更新session
     */
    public boolean updateSession = false;
    /**
     * 请求状态
     */
    public boolean reqState = false;
    /**
     * 服务器地址
     */
    public String url = InitParams.SERVER_URL;
    /**
     * 请求类型
     */
    public int requestType = REQUEST_TYPE_POST;
    public boolean reqTypeBoolean;
    public boolean reqTypeBoolean2;
    /**
     * 参数
     */
    public Map<String, Object> paramsMap;

    /**
     * 参数 集合：存放HTTP请求中使用的参数
     */
    public List<NameValuePair> paramsNvps;
    /**
     * 存放HTTP请求中使用的文件
     */
    public HashMap<String, File> files;
    /**
     * 类名
     */
    public Class<?> classResult;
    /**
     * 自定义请类型
     */
    public int reqTypeInt;
    /**
     * 自定义请类型
     */
    public long reqTypeLong;
    /**
     * 自定义请类型
     */
    public int reqTypeInt2;
    /**
     * 自定义请求类型
     */
    public int reqTypeInt3;
    /**
     * 自定义请求类型
     */
    public String reqTypeStr;
    /**
     * 自定义请段
     */
    public float reqTypeFloat;

    /**
     * 自定义请类型
     */
    public Object reqTypeObj;

    /**
     * 是否需要登录
     */
    public boolean shouldLogin = true;
    /**
     * 等等框
     */
    public boolean isShowProDialog = true;
    /**
     * 等等框是否允许取消
     */
    public boolean isCancelProDialog = true;
    /**
     * 由于Task执行正常走到onPostExecute后，若isCancelProDialogOnPostExecute为false且isShowProDialog为true
     * ，则对话框启动等待窗口
     * ，不允许取消，同时业务必须要在网络完成后给对话框弹窗或结束交互才可以取消等待窗口\对话框，否则程序会一直堵塞在对话框
     */
    public boolean isCancelProDialogOnPostExecute = true;
    /**
     * 等等框文字ID
     */
    public int proDialogMsgId = R.string.pro_base_loading;
    /**
     * 是否显示网络访问异常
     */
    public boolean isShowToast = true;
    public boolean isOnlyOnPreExecute = true;

    /**
     * 回调对象(可传递参数)
     */
    public Object callbackObject;

    /**
     * 回调函数
     */
    public BusinessHttp.ResultCallback rCallback;
    public String paramsJSON;
    public Object paramsObject;
    public String userAgent;

    /**
     * 文件类型
     */
    public String fileType;
    /**
     * 文件参数名
     */
    public String fileName = "file";
    /**
     * 文件类型的 MIME信息
     */
    public String ContentType = "application/octet-stream";
    /**
     * 文件数据
     */
    public List<String> filePath;

    public BusinessRequest() {
        paramsNvps = new ArrayList<NameValuePair>();

        // The string is built once, when the request is created, so a login change afterwards is
        // not reflected in an existing request.
        if (!TextUtils.isEmpty(ShareInfo.getUid())) {
            StringBuilder builder = new StringBuilder();
            builder.append("{\"uid\":");
            // uid is written without quotes while acc, imei and sid are quoted, giving for example
            // {"uid":12,"acc":"a","imei":"b","sid":"c"}.
            builder.append(ShareInfo.getUid());
            builder.append(",\"acc\":\"");
            builder.append(ShareInfo.getAccount());
            builder.append("\",\"imei\":\"");
            builder.append(CustomSysApp.getIMEI());
            builder.append("\",\"sid\":\"");
            builder.append(ShareInfo.getSid());
            builder.append("\"}");
            this.userAgent = builder.toString();
        }
    }

    /**
     * Releases a finished request's data by emptying paramsMap and files through CollectionsUtils
     * and nulling paramsObject, reqTypeStr, url and encode. paramsNvps, the callbacks and the
     * other fields are left as they are, and a null argument is ignored.
     */
    public static void dismiss(BusinessRequest businessRequest) {
        if (businessRequest != null) {
            CollectionsUtils.setEmpty(businessRequest.paramsMap);
            CollectionsUtils.setEmpty(businessRequest.files);

            businessRequest.paramsObject = null;
            businessRequest.reqTypeStr = null;
            businessRequest.url = null;
            businessRequest.encode = null;
        }
    }

    /**
     * Only 0 turns the dialog on; any other value, negatives included, turns it off.
     */
    public void setShowProDialog(int proDialogType) {
        if (proDialogType == 0) {
            isShowProDialog = true;
        } else {
            isShowProDialog = false;
        }
    }

    /**
     * 根据个数，判断是否可以紧接再重新加载一页
     *
     * @param totalCount
     * @return
     */
    public static boolean isMoreHave(int totalCount) {
        // True only for a nonzero multiple of PAGE_SIZE_10. For example 20 gives true and 15 gives
        // false, while 0 gives false even though 0 % 10 is 0. Negative multiples such as -10 also
        // give true.
        boolean isRequest = false;
        if (totalCount != 0) {
            if (totalCount % PAGE_SIZE_10 == 0) {
                isRequest = true;
            }
        }
        return isRequest;
    }
}
