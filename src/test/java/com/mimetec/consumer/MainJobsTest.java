/*
 * Drives the main screen's jobs end to end under Robolectric. Each test builds MainActivity and
 * lets it load couriers, branches or orders from the server. It then clicks markers, buttons and
 * cards and checks the screen started, the dialog shown or the change on the server. Server state
 * is set up through TestSupport (login, addOrder, control calls such as acceptOrder) before the
 * activity is built, so the activity loads it on start. The fragment's private marker lists are
 * read by reflection. Robolectric only records started intents, so each started screen is built by
 * hand from its intent.
 */
package com.mimetec.consumer;

import static com.mimetec.consumer.TestSupport.callAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps2d.model.Marker;
import com.mimetec.consumer.activity.MainActivity;
import com.mimetec.consumer.activity.MainFragment;
import com.mimetec.consumer.activity.express.SendExpressActivity;
import com.mimetec.consumer.activity.express.bean.TopListInfo;
import com.mimetec.consumer.activity.express.view.MainTopListView;
import com.mimetec.consumer.activity.login.LoginActivity;
import com.mimetec.consumer.activity.login.bean.UserInfo;
import com.mimetec.consumer.activity.other.ImpressionActivity;
import com.mimetec.consumer.bean.ShareInfo;
import com.mimetec.consumer.receiver.PushGeTuiReceiver;
import com.mimetec.consumer.view.TipsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.List;

/** Jobs M2-M6 of the main screen, run from MainActivity against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from the state TestSupport.setUp prepares
        // rather than from what an earlier test left.
        TestSupport.setUp();
    }

    /** M2: a courier marker's info window opens the courier's profile. */
    @Test
    public void courierMarkerOpensProfile() {
        // setup() takes the activity through create, start and resume, which starts the loading of
        // the markers that infoWindow waits on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = infoWindow(main, "markers");
        // The name is read before the click, so the profile screen can be matched against the same
        // courier.
        String name = text(window, R.id.custom_user_info_window_name);
        // The click on the info window is what starts ImpressionActivity; the intent is only
        // recorded, so the next lines build the profile screen from it.
        window.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ImpressionActivity.class.getName(), intent.getComponent().getClassName());
        ImpressionActivity profile = Robolectric.buildActivity(ImpressionActivity.class, intent).setup().get();
        // The nickname arrives after setup, so the check waits for it instead of asserting at
        // once.
        TestSupport.waitFor(() -> name.equals(text(profile.getWindow().getDecorView(), R.id.impression_activity_nickname)));
    }

    /** M3: a branch marker's info window asks, then calls the branch. */
    @Test
    public void branchMarkerCallsBranch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = infoWindow(main, "branchMarkers");
        // The number is read from the window itself, so the expected dialog text and the dial URI
        // are both built from the same value.
        String phone = text(window, R.id.custom_map_info_window_phone);
        window.performClick();
        // The click only asks; no call intent exists until the OK button of this dialog is
        // pressed.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您确定拨打电话" + phone + "吗？", text(ask.getWindow().getDecorView(), R.id.question_dialog_msg));
        ask.findViewById(R.id.tips_dialog_ok).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + phone, call.getDataString());
    }

    /** M4: send needs a login, then the located city's CheckOpen: closed -> tips, open -> send screen. */
    @Test
    public void sendButtonChecksLoginAndCity() throws Exception {
        MainActivity closed;
        try {
            // Locates the first activity in a city the test expects the server to report as
            // closed. The finally block clears the properties right after the build, so the
            // activity built at the end of the test gets the default location, which the test
            // expects to be open.
            System.setProperty("stub.location.province", "北京市");
            System.setProperty("stub.location.city", "北京市");
            System.setProperty("stub.location.lat", "39.9087");
            System.setProperty("stub.location.lng", "116.3975");
            closed = Robolectric.buildActivity(MainActivity.class).setup().get();
        } finally {
            for (String key : new String[] {"province", "city", "lat", "lng"}) {
                System.clearProperty("stub.location." + key);
            }
        }
        // Nobody is logged in yet, so the send button goes to the login screen before any city
        // check.
        closed.findViewById(R.id.main_fragment_send).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(closed).getNextStartedActivity().getComponent().getClassName());

        // After login, the same activity is still located in the closed city, so the click now
        // ends in the tips dialog.
        TestSupport.login("13800061004");
        closed.findViewById(R.id.main_fragment_send).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipsDialog);
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tips_dialog_msg).startsWith("您所在的城市还未开通服务"));
        // getNextStartedActivity consumes the queue, so null here means the click started no
        // screen at all.
        assertEquals(null, shadowOf(closed).getNextStartedActivity());

        // This activity is built after the properties were cleared, so its city is open and the
        // click ends in the send screen once the check answers.
        MainActivity open = Robolectric.buildActivity(MainActivity.class).setup().get();
        open.findViewById(R.id.main_fragment_send).performClick();
        // peek leaves the intent in the queue for the next line to consume.
        TestSupport.waitFor(() -> shadowOf(open).peekNextStartedActivity() != null);
        assertEquals(SendExpressActivity.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());
    }

    /** M5: the active-order cards: previous/next, call the courier, cancel an order on the server. */
    @Test
    public void orderCardsPageCallAndCancel() throws Exception {
        TestSupport.login("13800061005");
        addAddresses();
        // Two orders for the same user. Only the first is accepted by courier 2001, so one card
        // stays waiting and one shows the taken state.
        String taken = TestSupport.addOrder(ShareInfo.getUserInfo());
        TestSupport.addOrder(ShareInfo.getUserInfo());
        TestSupport.control("acceptOrder?orderId=" + taken + "&courierId=2001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.main_fragment_pager);
        // The cards come from the server after setup, and both must be loaded before the pages are
        // read.
        TestSupport.waitFor(() -> pager.getVisibility() == View.VISIBLE && pager.getAdapter().getCount() == 2);
        // The pager's children are taken by position: the test expects the waiting order at 0 and
        // the accepted one at 1.
        View waiting = pager.getChildAt(0);
        View accepted = pager.getChildAt(1);
        // The receiver name on the card is the linkMan of the type=2 address saved by
        // addAddresses.
        assertEquals("收件人：王收件", text(waiting, R.id.main_fragment_tips_view_receiver));
        assertEquals("已接单", text(accepted, R.id.main_fragment_tips_view_state));

        waiting.findViewById(R.id.main_fragment_tips_view_next).performClick();
        assertEquals(1, pager.getCurrentItem());
        accepted.findViewById(R.id.main_fragment_tips_view_previous).performClick();
        assertEquals(0, pager.getCurrentItem());

        // The call button also asks first; only the dialog's OK starts the dial intent with the
        // courier's number from the server.
        accepted.findViewById(R.id.main_fragment_tips_view_call).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_ok).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());

        waiting.findViewById(R.id.main_fragment_tips_view_cancel).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定取消该订单？", text(ask.getWindow().getDecorView(), R.id.question_dialog_msg));
        ask.findViewById(R.id.tips_dialog_ok).performClick();
        // Both the toast and a count of one are required, so the wait cannot pass on the toast
        // alone before the list has shrunk.
        TestSupport.waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()) && pager.getAdapter().getCount() == 1);
        // The one card left, now at page 0, is the accepted order.
        assertEquals("已接单", text(pager.getChildAt(0), R.id.main_fragment_tips_view_state));
    }

    /** M5: a card refreshed with its order pending, then taken, shows the courier and the call button. */
    @Test
    public void cardRefreshedToTakenShowsCourier() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A card built outside any layout, with null attributes, so reflesh can be driven directly
        // without the server.
        MainTopListView card = new MainTopListView(main, null);
        TopListInfo order = new TopListInfo();
        // The first reflesh shows the order in its default state. The second runs on the same card
        // with OrderState 1 and a courier set, and the loop checks that the courier views came up
        // and the receiver line went away, instead of keeping the first pass's visibilities.
        card.reflesh(order, 0, 1);
        order.OrderState = 1;
        order.CourierName = "李师傅";
        order.CourierPhone = "13900000001";
        card.reflesh(order, 0, 1);
        for (int id : new int[] {R.id.main_fragment_tips_view_call, R.id.main_fragment_tips_view_name,
                R.id.main_fragment_tips_view_courier_layout, R.id.main_fragment_tips_view_company}) {
            assertEquals(View.VISIBLE, card.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, card.findViewById(R.id.main_fragment_tips_view_receiver).getVisibility());
    }

    /** M6: after an order is sent the overlay counts down, polls GetCount, and ends when a courier takes it. */
    @Test
    public void countdownPollsUntilOrderTaken() throws Exception {
        TestSupport.login("13800061006");
        addAddresses();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_fragment_send).performClick();
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The send screen reaches the test only as the intent the main screen started, so it is
        // built from that intent.
        SendExpressActivity send = Robolectric.buildActivity(SendExpressActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View submit = send.findViewById(R.id.send_express_activity_btn);
        // The wait keeps the click from landing before the submit button is enabled.
        TestSupport.waitFor(submit::isEnabled);
        submit.performClick();
        // The send screen finishing is the point after which the main screen is expected to show
        // the countdown overlay.
        TestSupport.waitFor(send::isFinishing);

        View overlay = main.findViewById(R.id.main_fragment_count_down_layout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Waits until the countdown text reads this value, which shows the timer keeps running
        // after the send.
        TestSupport.waitFor(() -> text(overlay, R.id.main_fragment_count_down_time).equals("等待170秒"));
        // A non-zero amount shows that a poll has answered. The overlay must still be up, since no
        // courier has taken the order yet.
        TestSupport.waitFor(() -> !text(overlay, R.id.main_fragment_count_down_amount).equals("0"));
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // the order's card lies above the overlay: a tap on its cancel asks to cancel the order
        ViewPager pager = main.findViewById(R.id.main_fragment_pager);
        TestSupport.waitFor(() -> pager.getVisibility() == View.VISIBLE && pager.getChildCount() == 1);
        // Layout gives the views real positions and sizes; without it getLocationInWindow and
        // getWidth could be zero and the touch would miss the button.
        TestSupport.layOut(main);
        View cancel = pager.getChildAt(0).findViewById(R.id.main_fragment_tips_view_cancel);
        int[] at = new int[2];
        // The touch is aimed at the button's centre in window coordinates. For example, a button
        // at x 40 and 100 wide is touched at x 90.
        cancel.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // DOWN and UP are dispatched to the activity, so the view tree routes them by position to
        // whichever view lies on top; performClick would bypass that routing.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            main.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + cancel.getWidth() / 2f, at[1] + cancel.getHeight() / 2f, 0));
        }
        // The dialog may appear a little later, so the wait checks both that one exists and that
        // it is showing.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("确定取消该订单？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.question_dialog_msg));
        // Dismissed without OK, so the order stays active for the accept and push below.
        ShadowDialog.getLatestDialog().dismiss();

        // MainFragment.orderId holds the id of the order just sent. Accepting it makes the server
        // queue payloads for the user's phone, which are fetched on the next line.
        TestSupport.control("acceptOrder?orderId=" + MainFragment.orderId);
        for (Object payload : JSON.parseObject(TestSupport.control("push?phone=13800061006")).getJSONArray("payloads")) {
            // Each queued payload is wrapped with action 10001 and its JSON as UTF-8 bytes, then
            // broadcast straight to PushGeTuiReceiver.
            Intent push = new Intent(main, PushGeTuiReceiver.class).putExtra("action", 10001)
                    .putExtra("payload", JSON.toJSONString(payload).getBytes("UTF-8"));
            main.sendBroadcast(push);
        }
        // The overlay hides only once the push has been handled, so the toast is checked after
        // this wait.
        TestSupport.waitFor(() -> overlay.getVisibility() == View.GONE);
        assertEquals("快递员已接单", ShadowToast.getTextOfLatestToast());
    }

    /** The map's own handling of a tap on a marker now on the map (the list's last): its info window. */
    private static View infoWindow(MainActivity main, String markerList) {
        // The main fragment is looked up in the activity's content container; markerList names its
        // private field, "markers" or "branchMarkers".
        Object fragment = main.getSupportFragmentManager().findFragmentById(R.id.main_activity_content);
        List<Marker> markers = ReflectionHelpers.getField(fragment, markerList);
        // The list fills from the server after setup; reading it while it is still empty would
        // make get(size - 1) throw.
        TestSupport.waitFor(() -> !markers.isEmpty());
        markers.get(markers.size() - 1).showInfoWindow();
        // The info window is looked up in the activity's views, so it must be showing by this
        // point.
        return main.findViewById(R.id.custom_info_window_layout);
    }

    private static String text(View root, int id) {
        // Casts without a check: an id that is missing under root, or that is not a TextView,
        // makes this throw.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A sender and a receiver address of the stored user (each the first, so the default). */
    private static void addAddresses() throws Exception {
        UserInfo u = ShareInfo.getUserInfo();
        // The region is a JSON array with one province/city/district entry, URL-encoded because it
        // goes in the same form body as the other fields.
        String region = URLEncoder.encode("[{\"province\":\"广东省\",\"city\":\"深圳市\",\"district\":\"南山区\"}]", "UTF-8");
        // type=1 saves the sender address.
        callAs(u, "api/consumer/OperateAddr", "type=1&linkMan=" + URLEncoder.encode("李寄件", "UTF-8")
                + "&linkPhone=13800061000&addressDetail=1&latitude=22.5340&longitude=113.9310&addressName=" + region);
        // type=2 saves the receiver address, whose linkMan is the receiver name the order cards
        // show.
        callAs(u, "api/consumer/OperateAddr", "type=2&linkMan=" + URLEncoder.encode("王收件", "UTF-8")
                + "&linkPhone=13800061009&addressDetail=2&latitude=22.54&longitude=113.94&addressName=" + region);
    }
}
