/*
 * Runs BusinessRequest objects as RequestTask async jobs on the thread pool and manages one shared
 * progress dialog for them. startRequest shows the dialog for requests that want it, records their
 * message ids and tasks, chooses the request's own callback or else the one set here, and starts
 * the task. Cancelling the dialog cancels the recorded tasks still running and clears both lists.
 * dismiss empties the lists and drops the dialog, so a later request builds a new one.
 */
package com.mimetec.consumer.util;

import android.content.Context;
import android.content.DialogInterface;

import com.common.util.CollectionsUtils;
import com.common.util.http.AsyncTask;
import com.mimetec.consumer.CustomSysApp;
import com.mimetec.consumer.view.ProDialog;

import java.util.ArrayList;

public class BusinessHttp implements DialogInterface.OnCancelListener {

    public ProDialog mProDialog;
    /**
     * One message id is added per dialog request started; the list is only appended to and cleared
     * here.
     */
    public ArrayList<Integer> listProMsg = new ArrayList<Integer>();
    private ArrayList<RequestTask> listAsyncTask = new ArrayList<RequestTask>();

    private ResultCallback rCallback;
    public Context context;

    public static final int RES_CODE_COMM_SUCCESS = 0;
    public static final String RES_CODE_COLOR_RING_OPEN_SUCCESS = "000001";// 彩铃已开通
    public static final String RES_CODE_139_SUCCESS = "000";

    /**
     * 彩铃打印公共基本的成功返回码
     */
    public static final String RES_CODE_COLOR_PRINT_SUCCESS = "000000";

    public BusinessHttp(Context context) {
        this.context = context;
    }

    public void setResultCallback(ResultCallback rCallback) {
        this.rCallback = rCallback;
    }

    public RequestTask startRequest(BusinessRequest mRequest) {
        RequestTask mCommTask = null;

        try {
            if (CustomSysApp.isLoginInOtherPhone) {
                // While the device is flagged as logged in elsewhere, no request runs. Null is
                // returned both here and on any exception, so callers must handle a null task.
                return null;
            }

            if (mProDialog == null && mRequest.isShowProDialog) {
                mProDialog = new ProDialog(context);
            }

            if (mRequest.isShowProDialog) {
                if (listProMsg == null) {
                    listProMsg = new ArrayList<Integer>();
                }

                listProMsg.add(mRequest.proDialogMsgId);
            }

            // The dialog is configured only when it is not already showing, so a second concurrent
            // request keeps the first request's message and cancel setting.
            if (mRequest.isShowProDialog && mProDialog != null
                    && !mProDialog.isShowing()) {
                mProDialog.setMessage(mRequest.proDialogMsgId);
                mProDialog.setCancelable(mRequest.isCancelProDialog);
                mProDialog.setOnCancelListener(this);
                mProDialog.show();
            }

            mCommTask = new RequestTask();

            if (listAsyncTask == null) {
                listAsyncTask = new ArrayList<RequestTask>();
            }

            // Only tasks tied to the dialog are recorded, so cancelling the dialog or calling
            // dismissAllAsyncTask never touches requests whose isShowProDialog is false.
            if (mRequest.isShowProDialog) {
                listAsyncTask.add(mCommTask);
            }

            mCommTask.setBusinessRequest(mRequest);

            // A callback set on the request takes priority over the one given through
            // setResultCallback.
            if (mRequest.rCallback != null) {
                mCommTask.setResultCallback(mRequest.rCallback);
            } else {
                mCommTask.setResultCallback(rCallback);
            }

            mCommTask.setBusinessHttp(BusinessHttp.this);
            mRequest.reqState = true;
            mCommTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return mCommTask;
    }

    public static interface ResultCallback {
        public void onSuccess(BusinessRequest bRequest, Object object);

        public void onError(BusinessRequest bRequest, Object object);

        public Object onPreExecute(BusinessRequest bRequest);
    }

    public static void dismiss(BusinessHttp businessHttp) {
        if (businessHttp != null) {
            CollectionsUtils.setEmpty(businessHttp.listProMsg);
            CollectionsUtils.setEmpty(businessHttp.listAsyncTask);

            if (businessHttp.mProDialog != null) {
                businessHttp.mProDialog.dismiss();
                businessHttp.mProDialog = null;
            }
        }
    }

    /**
     * 中断所有的异步任务
     */
    public void dismissAllAsyncTask() {
        for (RequestTask requestTask : listAsyncTask) {
            requestTask.cancel(true);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only tasks whose asyncTaskState is true are cancelled, but both lists are cleared
        // regardless.
        if (!CollectionsUtils.isEmpty(listAsyncTask)) {
            for (RequestTask requestTask : listAsyncTask) {
                if (requestTask.asyncTaskState) {
                    requestTask.cancel(true);
                }
            }
        }

        if (listAsyncTask != null) {
            listAsyncTask.clear();
        }

        if (listProMsg != null) {
            listProMsg.clear();
        }
    }

}
