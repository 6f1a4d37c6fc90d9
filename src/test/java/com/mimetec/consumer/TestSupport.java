package com.mimetec.consumer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps2d.MapsInitializer;
import com.mimetec.consumer.activity.login.bean.UserInfo;
import com.mimetec.consumer.activity.login.bean.UserLoginResBean;
import com.mimetec.consumer.bean.ShareInfo;
import com.mimetec.consumer.view.BaseActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** Starts the stub server once for the test JVM and waits for the app's background work. */
public final class TestSupport {
    private static boolean started;

    private TestSupport() {
    }

    /** The stub server on the port the build gives, the map without network, no user stored, and the phone's permissions. */
    public static synchronized void setUp() {
        if (!started) {
            started = true;
            try {
                StubServer.start(Integer.getInteger("stub.port", 18765));
            } catch (Exception e) {
                // already serving for another sandbox of this JVM
            }
        }
        MapsInitializer.setNetworkEnable(false);
        ShareInfo.setUserInfo(new UserInfo());
        CustomSysApp.isLoginInOtherPhone = false;
        BaseActivity.mListActivity.clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Logs a new session in on the server (SMS code read back from it) and stores it as the app does. */
    public static UserInfo login(String phone) throws Exception {
        call("api/sms/SMSSend", "MobileNO=" + phone);
        String code = JSON.parseObject(call("stub/smsCode?phone=" + phone, null)).getString("code");
        UserInfo user = JSON.parseObject(call("api/consumer/Registered", "MobileNO=" + phone + "&SmsCode=" + code),
                UserLoginResBean.class).data;
        ShareInfo.setUserInfo(user);
        return user;
    }

    /** Calls one of the server's /stub/ controls and returns its JSON text. */
    public static String control(String pathAndQuery) throws Exception {
        return call("stub/" + pathAndQuery, null);
    }

    /** GET, or a form POST when a body is given, to the server; returns the answer's text. */
    public static String call(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("consumer.server") + path)
                .openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    /** Runs the main looper until the condition holds (requests run on other threads), at most 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
