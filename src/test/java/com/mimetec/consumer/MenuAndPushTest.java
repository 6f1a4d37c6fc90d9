/*
 * Covers the main screen's two side menus and the handling of push broadcasts. Menu tests click
 * through MenuLeftActivity, MenuRightActivity and the sliding panels that edge flings open inside
 * MainActivity. They check that each entry starts its screen, and that the left menu, and the
 * right entries when logged out, lead to login first. Push tests make the server queue payloads
 * through TestSupport.control, read them back by phone and deliver them as broadcasts to
 * PushGeTuiReceiver. They then check the bound client id, the notifications, the order card, the
 * countdown and the screens started.
 */
package com.mimetec.consumer;

import static com.mimetec.consumer.TestSupport.callAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mimetec.consumer.activity.MainActivity;
import com.mimetec.consumer.activity.MainFragment;
import com.mimetec.consumer.activity.address.AddressManagerActivity;
import com.mimetec.consumer.activity.leftmenu.MessageActivity;
import com.mimetec.consumer.activity.leftmenu.PersonalActivity;
import com.mimetec.consumer.activity.leftmenu.RewardActivity;
import com.mimetec.consumer.activity.leftmenu.SetActivity;
import com.mimetec.consumer.activity.login.LoginActivity;
import com.mimetec.consumer.activity.login.bean.UserInfo;
import com.mimetec.consumer.activity.other.MenuLeftActivity;
import com.mimetec.consumer.activity.other.MenuRightActivity;
import com.mimetec.consumer.activity.other.PayOrderActivity;
import com.mimetec.consumer.activity.other.PayOrderFinishActivity;
import com.mimetec.consumer.activity.tools.ExpressQueryActivity;
import com.mimetec.consumer.activity.tools.ExpressScopeActivity;
import com.mimetec.consumer.activity.tools.ForbiddenQueryActivity;
import com.mimetec.consumer.activity.tools.YellowPagesActivity;
import com.mimetec.consumer.bean.ShareInfo;
import com.mimetec.consumer.util.ShareConf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MenuAndPushTest {

    /**
     * The application context: push broadcasts and the content-change notice are sent through it,
     * and the notification manager is taken from it.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    /** M7, activity forms: the main buttons open the menus (left one behind login), each entry opens its screen. */
    @Test
    public void mainButtonsOpenMenuScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before login the left button opens the login screen instead of the menu.
        assertEquals(LoginActivity.class, clickOpens(main, main.findViewById(R.id.main_fragment_left_btn)));
        UserInfo user = TestSupport.login("13800006701");
        main.findViewById(R.id.main_fragment_left_btn).performClick();
        // The menu is built from the intent the main screen started, as Robolectric does not
        // launch it.
        Activity left = Robolectric.buildActivity(MenuLeftActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(user.MobileNO, ((TextView) left.findViewById(R.id.sliding_menu_list_mobile)).getText().toString());
        // Each id/class pair is clicked in the order given, and each started screen must open from
        // its intent.
        opensScreens(left, R.id.menu_left_activity_head_layout, PersonalActivity.class, R.id.sliding_menu_list_dzgl,
                AddressManagerActivity.class, R.id.sliding_menu_list_qbgl, RewardActivity.class, R.id.sliding_menu_list_wdkj,
                ExpressQueryActivity.class, R.id.sliding_menu_list_wdxx, MessageActivity.class, R.id.sliding_menu_list_set,
                SetActivity.class);
        // A click on the menu's outer layout finishes the menu.
        left.findViewById(R.id.menu_left_activity_layout).performClick();
        assertTrue(left.isFinishing());

        main.findViewById(R.id.main_fragment_right_btn).performClick();
        Activity right = Robolectric.buildActivity(MenuRightActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        opensScreens(right, R.id.sliding_menu_right_kdcx, ExpressQueryActivity.class, R.id.sliding_menu_right_kdhy,
                YellowPagesActivity.class, R.id.sliding_menu_right_psfw, ExpressScopeActivity.class,
                R.id.sliding_menu_right_jjp, ForbiddenQueryActivity.class);
        right.findViewById(R.id.sliding_menu_right_top_layout).performClick();
        assertTrue(right.isFinishing());
    }

    /** M7, side panels of the main screen: a fling from an edge shows one, its entries open screens, showContent() hides it. */
    @Test
    public void slidingPanelsOpenScreensAndClose() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View leftPanel = main.findViewById(R.id.main_activity_left);
        View rightPanel = main.findViewById(R.id.main_activity_right);
        // From x 5 to x 250: a rightward fling from the left edge, the gesture that opens the left
        // panel.
        fling(main, 5, 250);
        assertEquals(View.GONE, leftPanel.getVisibility()); // the left panel asks for login first
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        UserInfo user = TestSupport.login("13800006707");
        // The pause and resume let the activity pick up the new login before the panel is flung
        // open again.
        controller.pause().resume();
        fling(main, 5, 250);
        assertEquals(View.VISIBLE, leftPanel.getVisibility());
        assertEquals(user.MobileNO, ((TextView) main.findViewById(R.id.sliding_menu_list_mobile)).getText().toString());
        opensScreens(main, R.id.sliding_menu_list_dzgl, AddressManagerActivity.class, R.id.sliding_menu_list_qbgl,
                RewardActivity.class, R.id.sliding_menu_list_wdkj, ExpressQueryActivity.class, R.id.sliding_menu_list_wdxx,
                MessageActivity.class);
        // Settings is checked on its own here, because its intent is needed below to feed a result
        // back.
        main.findViewById(R.id.sliding_menu_list_set).performClick();
        Intent set = shadowOf(main).getNextStartedActivity();
        assertEquals(SetActivity.class.getName(), set.getComponent().getClassName());
        // The stored user is cleared before the result arrives, so the activity sees no user when
        // it handles the result.
        ShareInfo.setUserInfo(new UserInfo());
        shadowOf(main).receiveResult(set, Activity.RESULT_OK, null); // the settings screen logged out
        assertEquals(View.GONE, leftPanel.getVisibility());
        controller.pause().resume();
        // Only after the resume does the panel's mobile line read empty.
        assertEquals("", ((TextView) main.findViewById(R.id.sliding_menu_list_mobile)).getText().toString());

        // From x 315 to x 50: a leftward fling from the right edge, which opens the right panel.
        fling(main, 315, 50);
        assertEquals(View.VISIBLE, rightPanel.getVisibility());
        // With no user stored, the right panel's entries now lead to login.
        assertEquals(LoginActivity.class, clickOpens(main, main.findViewById(R.id.sliding_menu_right_kdcx)));
        TestSupport.login("13800006702");
        opensScreens(main, R.id.sliding_menu_right_kdcx, ExpressQueryActivity.class, R.id.sliding_menu_right_kdhy,
                YellowPagesActivity.class, R.id.sliding_menu_right_psfw, ExpressScopeActivity.class,
                R.id.sliding_menu_right_jjp, ForbiddenQueryActivity.class);
        main.findViewById(R.id.sliding_menu_right_top_layout).performClick();
        assertEquals(View.GONE, rightPanel.getVisibility());
    }

    /** P1: the push client id is bound on the server: on the main screen's resume after login, and at once when logged in. */
    @Test
    public void pushClientIdIsBound() throws Exception {
        String phone = "13800006703";
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The client id arrives while nobody is logged in, so the bind can only happen at the
        // resume after the login below.
        push(clientId("cid-t6b-first"));
        TestSupport.login(phone);
        controller.pause().resume();
        TestSupport.waitFor(() -> boundClientId(phone).equals("cid-t6b-first"));
        // Already logged in: the new id must be bound without another resume.
        push(clientId("cid-t6b-second"));
        TestSupport.waitFor(() -> boundClientId(phone).equals("cid-t6b-second"));
    }

    /** P2: the "order taken" push posts a notification, refreshes the order card and stops the countdown. */
    @Test
    public void orderTakenPushNotifiesRefreshesAndStopsCountdown() throws Exception {
        String phone = "13800006704";
        UserInfo user = TestSupport.login(phone);
        // The order exists before the activity is built, so its card loads on start.
        String orderId = addOrder(user);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().resume().pause().resume(); // back to the main screen twice
        MainActivity main = controller.get();
        // The receiver text matches the linkMan T that addOrder saves.
        TestSupport.waitFor(() -> main.findViewById(R.id.main_fragment_tips_view_receiver) != null
                && "收件人：T".contentEquals(((TextView) main.findViewById(R.id.main_fragment_tips_view_receiver)).getText()));
        MainFragment.orderId = orderId; // as the send screen does after AddOrder
        app.getContentResolver().notifyChange(ShareConf.URI_SEND_EXPRESS_SUCCESS, null);
        TestSupport.waitFor(() -> main.findViewById(R.id.main_fragment_count_down_layout).getVisibility() == View.VISIBLE);

        // Accepting the order makes the server queue the payload read on the next line.
        TestSupport.control("acceptOrder?orderId=" + orderId);
        JSONObject payload = payloads(phone).getJSONObject(0);
        assertEquals(1, payload.getIntValue("Type"));
        // A snapshot of the toast count, so the later check demands exactly one new toast from
        // this push.
        int toasts = ShadowToast.shownToastCount();
        push(message(payload));
        // The notification is looked up by tag "order_received" and id 1.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification("order_received", 1);
        assertNotNull(n);
        assertTrue(n.extras.getString(Notification.EXTRA_TEXT).contains(payload.getString("CourierRealName")));
        // Checked as soon as push returns, without a wait: the countdown has to stop while the
        // broadcast is handled.
        assertEquals(View.GONE, main.findViewById(R.id.main_fragment_count_down_layout).getVisibility());
        assertEquals("快递员已接单", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // The card's courier name may come later than the toast, so this check waits.
        TestSupport.waitFor(() -> payload.getString("CourierRealName").equals(
                ((TextView) main.findViewById(R.id.main_fragment_tips_view_name)).getText().toString()));
    }

    /** P3: the "pay" push loads the order's price and opens the pay screen (online) or the finish screen (offline). */
    @Test
    public void payPushOpensPayScreens() throws Exception {
        String phone = "13800006705";
        UserInfo user = TestSupport.login(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Class<?>[] screens = {PayOrderActivity.class, PayOrderFinishActivity.class};
        int[] orderViews = {R.id.pay_order_activity_order, R.id.pay_order_finish_activity_order};
        // Two passes: payType 1 expects PayOrderActivity and payType 2 PayOrderFinishActivity,
        // chosen by index payType - 1 in both arrays.
        for (int payType = 1; payType <= 2; payType++) {
            String orderId = addOrder(user);
            // Pricing the order returns the transport code that the opened screen must show.
            String code = JSON.parseObject(TestSupport.control("priceOrder?orderId=" + orderId + "&payType=" + payType))
                    .getString("transportOrderCode");
            JSONArray list = payloads(phone);
            // Payloads pile up for the phone, so the newest one is taken; in the second pass the
            // first pass's payload is still in the list.
            JSONObject payload = list.getJSONObject(list.size() - 1);
            assertEquals(2, payload.getIntValue("Type"));
            push(message(payload));
            TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[payType - 1].getName(), intent.getComponent().getClassName());
            // The notification with tag "order_pay" and id 2 must open the same screen as the push
            // did.
            Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getNotification("order_pay", 2);
            assertEquals(screens[payType - 1].getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
            Activity pay = Robolectric.buildActivity(screens[payType - 1].asSubclass(Activity.class), intent).setup().get();
            assertEquals("快递单号：" + code, ((TextView) pay.findViewById(orderViews[payType - 1])).getText().toString());
        }
    }

    /** P4: "logged in on another phone" clears the stored user and closes every screen. */
    @Test
    public void loginElsewherePushSignsOut() throws Exception {
        String phone = "13800006706";
        UserInfo user = TestSupport.login(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_fragment_right_btn).performClick();
        Activity menu = Robolectric.buildActivity(MenuRightActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Logging in from the other device makes the server queue the payload taken below.
        TestSupport.login(phone, "860000000000002"); // the other phone
        // Puts the first device's user back as the stored user, so the push is handled as it would
        // be on the first phone.
        ShareInfo.setUserInfo(user);
        push(message(payloads(phone).getJSONObject(0)));
        assertTrue(main.isFinishing());
        assertTrue(menu.isFinishing());
        // The uid may end up as null or as empty; both count as signed out.
        assertTrue(ShareInfo.getUid() == null || ShareInfo.getUid().isEmpty());
    }

    // ---------------------------------------------------------------- helpers

    /** Clicks the view and returns the class of the screen it started. */
    private static Class<?> clickOpens(Activity host, View view) throws Exception {
        view.performClick();
        // Returning the class lets callers compare it with a class literal in assertEquals.
        return Class.forName(shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** Pairs of (view id, screen): each click starts that screen, which then opens from the intent. */
    private static void opensScreens(Activity host, Object... pairs) throws Exception {
        // Even indexes hold view ids and odd ones hold classes; an odd-length list throws at
        // pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) {
            Class<?> screen = (Class<?>) pairs[i + 1];
            // The Integer is unboxed to the int id that findViewById takes.
            host.findViewById((Integer) pairs[i]).performClick();
            Intent intent = shadowOf(host).getNextStartedActivity();
            assertEquals(screen.getName(), intent.getComponent().getClassName());
            Activity opened = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
            // A screen that finished itself on this intent fails here, with its class name as the
            // message.
            assertFalse(screen.getName(), opened.isFinishing());
        }
    }

    /** A horizontal fling across the screen. */
    private static void fling(Activity activity, float fromX, float toX) {
        // All four events share down time t and y 300. The moves pass the midpoint, so 5 to 250
        // goes through 127.5, and UP comes at the same time as the last move, with no pause before
        // the release.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    /** Delivers a broadcast to the push receiver as the push service does. */
    private void push(Intent intent) {
        // The explicit component delivers the broadcast to the receiver by class name, whatever
        // action the intent carries.
        intent.setComponent(new ComponentName(app, "com.mimetec.consumer.receiver.PushGeTuiReceiver"));
        app.sendBroadcast(intent);
        // The condition is always true; the call is there for what waitFor does before it returns,
        // not for the check.
        TestSupport.waitFor(() -> true);
    }

    private static Intent clientId(String id) {
        // The client-id form of the push broadcast: action 10002 with the id in "clientid".
        return new Intent("com.igexin.sdk.action.consumer").putExtra("action", 10002).putExtra("clientid", id);
    }

    private static Intent message(JSONObject payload) {
        // The message form: action 10001 with the payload JSON as UTF-8 bytes.
        return new Intent("com.igexin.sdk.action.consumer").putExtra("action", 10001)
                .putExtra("payload", payload.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The checked exception is rethrown unchecked so that this can be called from the wait
     * lambdas.
     */
    private static String boundClientId(String phone) {
        try {
            return JSON.parseObject(TestSupport.control("push?phone=" + phone)).getString("clientId");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static JSONArray payloads(String phone) throws Exception {
        return JSON.parseObject(TestSupport.control("push?phone=" + phone)).getJSONArray("payloads");
    }

    /** Saves a sender and a receiver address and places an order with them on the server; returns its id. */
    private static String addOrder(UserInfo u) throws Exception {
        // type 1 saves the sender address and type 2 the receiver address, both with linkMan T,
        // before the order is placed.
        for (int type = 1; type <= 2; type++) {
            callAs(u, "api/consumer/OperateAddr", "type=" + type + "&linkMan=T&linkPhone=13800006799&addressDetail=X"
                    + "&latitude=22.5345&longitude=113.9320");
        }
        return TestSupport.addOrder(u);
    }
}
