// Stand-in for the Alipay SDK class com.alipay.sdk.app.PayTask (not served). Billing stand-in: there is
// no Alipay here, so every payment fails (resultStatus 4000) unless a test itself calls setResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String resultStatus = "4000";

    /** For tests only: the status the next payments answer (9000 paid, 8000, 6001, 6002, 4000). */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /**
     * The activity is ignored here; the real PayTask uses it to show its payment screen.
     */
    public PayTask(Activity activity) {
    }

    /** Blocks in the real SDK, so it is called off the main thread; returns the raw result string. */
    public String pay(String orderInfo) {
        String status = resultStatus;
        String result = "9000".equals(status) ? orderInfo + "&success=\"true\"" : "";
        return "resultStatus={" + status + "};memo={};result={" + result + "}";
    }
}
