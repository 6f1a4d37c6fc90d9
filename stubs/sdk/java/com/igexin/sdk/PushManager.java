// Stand-in for the GeTui push SDK class com.igexin.sdk.PushManager (not served).
// No push service runs here. initialize() hands the app its client id the way the SDK does: a broadcast
// to the app's receiver (com.mimetec.consumer.receiver.PushGeTuiReceiver) with action 10002 and "clientid".
// Pushes themselves reach that receiver as broadcasts with action 10001 and a "payload".
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private String clientId;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        Intent intent = new Intent("com.igexin.sdk.action.clientid");
        intent.setClassName(context, context.getPackageName() + ".receiver.PushGeTuiReceiver");
        intent.putExtra("action", 10002);
        intent.putExtra("clientid", clientId);
        context.sendBroadcast(intent);
    }

    public void stopService(Context context) {
        // Nothing runs to be stopped; no push is sent to a stopped client here either.
    }
}
