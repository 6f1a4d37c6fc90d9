// Stand-in for the WeChat SDK class com.tencent.mm.sdk.openapi.WXAPIFactory (not served). Billing stand-in:
// there is no WeChat app here, so a request is never handed over (sendReq answers false).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    private static boolean weChatAvailable;

    /** Only keeps its arguments: callers run it in a field initializer, before the Activity has a context. */
    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            private String registeredAppId = appId;

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return weChatAvailable;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return weChatAvailable && registeredAppId != null && req != null;
            }
        };
    }
}
