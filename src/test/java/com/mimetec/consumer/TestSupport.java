/*
 * Helpers shared by the app's Robolectric tests. setUp starts the stub HTTP server once and resets
 * static state the app keeps across tests. The call family talks to that server directly through
 * HttpURLConnection, with the base URL from the system property consumer.server, so a test can log
 * in, add orders or drive /stub/ controls behind the app's back. waitFor pumps the main looper
 * while request threads finish, and the view helpers lay out, read and open screens. setUp must
 * run before login or addOrder, which need the server it starts.
 */
package com.mimetec.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.MapsInitializer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mimetec.consumer.activity.login.bean.UserInfo;
import com.mimetec.consumer.activity.login.bean.UserLoginResBean;
import com.mimetec.consumer.bean.ShareInfo;
import com.mimetec.consumer.view.BaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** Starts the stub server once for the test JVM and waits for the app's background work. */
public final class TestSupport {
    /**
     * Set by setUp under the class lock and left true even if start threw, so this copy of the
     * class tries the server once. Each Robolectric sandbox loads its own copy, so a later sandbox
     * tries again and its failure is swallowed below.
     */
    private static boolean started;

    private TestSupport() {
    }

    /** The stub server on the port the build gives, the map without network, no user stored, and the phone's permissions. */
    public static synchronized void setUp() {
        if (!started) {
            started = true;
            try {
                // Port 18765 when the build sets no stub.port property.
                StubServer.start(Integer.getInteger("stub.port", 18765));
            } catch (Exception e) {
                // already serving for another sandbox of this JVM
            }
        }
        // Runs on every call, because the user, the other-phone flag and the open-activity list
        // live in statics that outlive a test. An earlier test's login is replaced by an empty
        // UserInfo.
        MapsInitializer.setNetworkEnable(false);
        ShareInfo.setUserInfo(new UserInfo());
        CustomSysApp.isLoginInOtherPhone = false;
        BaseActivity.mListActivity.clear();
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the shadow application, so permission checks report these as held for this
        // test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Logs a new session in on the server (SMS code read back from it) and stores it as the app does. */
    public static UserInfo login(String phone) throws Exception {
        return login(phone, null);
    }

    /** The same, from the phone with that IMEI. */
    public static UserInfo login(String phone, String imei) throws Exception {
        // The code the server sends is not in any app answer; the stub hands it out on
        // stub/smsCode. Registered with that code returns the session whose Uid, Account and Sid
        // callAs later sends. A null imei leaves the Imei field out of the form.
        call("api/sms/SMSSend", "MobileNO=" + phone);
        String code = JSON.parseObject(call("stub/smsCode?phone=" + phone, null)).getString("code");
        UserInfo user = JSON.parseObject(call("api/consumer/Registered", "MobileNO=" + phone + "&SmsCode=" + code
                + (imei == null ? "" : "&Imei=" + imei)), UserLoginResBean.class).data;
        // Stored where the app reads it, so screens built afterwards see this user logged in.
        ShareInfo.setUserInfo(user);
        return user;
    }

    /** Calls one of the server's /stub/ controls and returns its JSON text. */
    public static String control(String pathAndQuery) throws Exception {
        return call("stub/" + pathAndQuery, null);
    }

    /** GET, or a form POST when a body is given, to the server; returns the answer's text. */
    public static String call(String path, String form) throws Exception {
        return call(path, form, null);
    }

    /** A form POST carrying the user's identity header (uid, acc, sid) as the app's BusinessRequest builds it. */
    public static String callAs(UserInfo user, String path, String form) throws Exception {
        // For Uid 7, Account "a" and Sid "s" the header is {"uid":7,"acc":"a","sid":"s"}; Uid goes
        // unquoted as a number.
        return call(path, form, "{\"uid\":" + user.Uid + ",\"acc\":\"" + user.Account + "\",\"sid\":\"" + user.Sid + "\"}");
    }

    private static String call(String path, String form, String userAgent) throws Exception {
        // path is appended to consumer.server as it stands, so that property must be set and end
        // with a slash.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("consumer.server") + path)
                .openConnection();
        if (userAgent != null) {
            c.setRequestProperty("User-Agent", userAgent);
        }
        if (form != null) {
            // setDoOutput makes this a POST. An empty form "", as addOrder sends to
            // DefaultAddressInfo, still posts; only null gives a GET.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        // getInputStream throws IOException on an error status, so a failed call fails the test
        // instead of returning the error body.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** Runs the main looper until the condition holds (requests run on other threads), at most 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The condition is checked after each idle, so one already true returns after a single
        // pass. The deadline is checked only after a false check; fail throws an AssertionError,
        // which ends the loop. The 20 ms sleep lets request threads progress between passes.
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

    /** An order of the user between its default sender and receiver addresses, to no courier or company; returns its id. */
    public static String addOrder(UserInfo user) throws Exception {
        // getString followed by parseObject reads SendInfo and ReceiptInfo whether the server
        // nests them as objects or as JSON text.
        JSONObject ids = JSON.parseObject(callAs(user, "api/consumer/DefaultAddressInfo", "")).getJSONObject("data");
        String send = JSON.parseObject(ids.getString("SendInfo")).getString("AddressId");
        String recv = JSON.parseObject(ids.getString("ReceiptInfo")).getString("AddressId");
        return JSON.parseObject(callAs(user, "api/order/AddOrder", "SendAddressId=" + send + "&ReceiptAddressId=" + recv
                + "&CourierId=0&CompanyId=0")).getJSONObject("data").getString("OrderId");
    }

    /** Measures and lays the screen out at 480x800, as a phone shows it; returns its root. */
    public static View layOut(Activity a) {
        View root = a.getWindow().getDecorView();
        // EXACTLY forces the root to 480x800 whatever its layout params ask; layout then places it
        // at the origin, so later draws and hit tests see a phone-sized screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return root;
    }

    public static String text(Activity a, int id) {
        // A view with that id that is not a TextView throws ClassCastException; no such view
        // throws NullPointerException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Builds the screen the activity started last, from the intent it started. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call takes
        // the next started screen. If nothing was started it returns null and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built with the same intent, the new screen reads the extras the caller put in; setup
        // runs it through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static ListView list(Activity a, int id) {
        // id must name a PullToRefreshListView; the ListView inside it is what holds the adapter,
        // headers and footers.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The list's own rows, without the pull-to-refresh header and footer. */
    public static int items(ListView list) {
        // The ListView's adapter counts its header and footer views too; for example, 12 entries
        // with one header and one footer give 10 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
