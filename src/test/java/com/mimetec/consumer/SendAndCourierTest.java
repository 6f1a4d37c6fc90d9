/*
 * Walks the send-express and courier screens end to end under Robolectric. Each test signs in its
 * own phone number through TestSupport, seeds addresses, follows or comments through api(), then
 * opens activities directly or from the Intent a click started, and asserts what the views show. A
 * picker is built from the captured Intent and its result is handed back with returnResult, so the
 * order is always click, capture, build, pick, return. After each submit the test reads
 * MainFragment.orderId and checks the stored order through the server API rather than trusting the
 * screen.
 */
package com.mimetec.consumer;

import static com.mimetec.consumer.TestSupport.callAs;
import static com.mimetec.consumer.TestSupport.items;
import static com.mimetec.consumer.TestSupport.list;
import static com.mimetec.consumer.TestSupport.open;
import static com.mimetec.consumer.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mimetec.consumer.activity.MainActivity;
import com.mimetec.consumer.activity.MainFragment;
import com.mimetec.consumer.activity.express.ExpressAddressActivity;
import com.mimetec.consumer.activity.express.PointActivity;
import com.mimetec.consumer.activity.express.SendExpressActivity;
import com.mimetec.consumer.activity.express.TakeAWordActivity;
import com.mimetec.consumer.activity.express.adpater.PointCourierViewListAdapter;
import com.mimetec.consumer.activity.express.bean.FocusCourierInfo;
import com.mimetec.consumer.activity.login.bean.UserInfo;
import com.mimetec.consumer.activity.other.ImpressionActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SendAndCourierTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    /** S1: main send button -> send screen with the server's defaults, receiver and note chosen, AddOrder -> card and countdown. */
    @Test
    public void sendExpressFromMainScreen() throws Exception {
        // A phone number of its own keeps this test's addresses, follows and orders apart from the
        // other tests'.
        UserInfo u = TestSupport.login("13800009101");
        // Type 1 is a sender and type 2 a receiver; 收件乙 is marked default, so it is the receiver
        // the send screen fills in first.
        address(u, 1, "寄件甲", "1");
        address(u, 2, "收件乙", "1");
        address(u, 2, "收件丙", "0");
        ActivityController<MainActivity> mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainCtl.get();
        // The click does not start the screen at once, so the test waits for a started activity
        // before open() picks it up.
        main.findViewById(R.id.main_fragment_send).performClick();
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null); // after CheckOpen
        SendExpressActivity send = open(main, SendExpressActivity.class);
        TestSupport.waitFor(() -> text(send, R.id.send_express_activity_fjr).startsWith("寄件甲"));
        assertTrue(text(send, R.id.send_express_activity_sjr).startsWith("收件乙"));
        // The address line joins the province, city and district from address()'s region JSON with
        // the detail text it builds from the contact name.
        assertEquals("广东省深圳市南山区寄件甲路1号", text(send, R.id.send_express_activity_fjr_address));

        send.findViewById(R.id.send_express_activity_sjr_layout).performClick();
        Intent toBook = shadowOf(send).getNextStartedActivity();
        ExpressAddressActivity book = Robolectric.buildActivity(ExpressAddressActivity.class, toBook).setup().get();
        ListView rows = ((PullToRefreshListView) book.findViewById(R.id.express_address_activity_listview)).getRefreshableView();
        // Only the two receiver addresses are counted, not the header, which is why the click
        // below uses position 2 for the second receiver.
        TestSupport.waitFor(() -> items(rows) == 2);
        rows.performItemClick(null, 2, 0); // header row first, then 收件乙 (default), 收件丙
        returnResult(send, toBook, book);
        // 13911110000 is the phone address() gives every type 2 address.
        assertEquals("收件丙 | 13911110000", text(send, R.id.send_express_activity_sjr));

        send.findViewById(R.id.send_express_activity_takeword).performClick();
        Intent toWord = shadowOf(send).getNextStartedActivity();
        TakeAWordActivity word = Robolectric.buildActivity(TakeAWordActivity.class, toWord).setup().get();
        GridView grid = word.findViewById(R.id.take_a_word_activity_grid);
        // More than one phrase must have loaded so that position 1 exists for getView.
        TestSupport.waitFor(() -> grid.getAdapter().getCount() > 1);
        View phrase = grid.getAdapter().getView(1, null, grid);
        assertEquals("易碎品", ((TextView) phrase.findViewById(R.id.take_a_word_grid_item_content)).getText().toString());
        // Two phrases are selected; the result joins them with two spaces, as the screen and later
        // the stored Memo show.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 0);
        // The title's right button confirms and finishes the picker, which returnResult asserts.
        word.findViewById(R.id.iBtnTitleRight).performClick();
        returnResult(send, toWord, word);
        assertEquals("文件  易碎品", text(send, R.id.send_express_activity_take_aword));

        send.findViewById(R.id.send_express_activity_btn).performClick();
        TestSupport.waitFor(send::isFinishing);
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        // MainFragment.orderId is static and set by the submit, so this reads back the order this
        // click placed.
        JSONObject order = api(u, "api/order/GetOrderDetail", "OrderId=" + MainFragment.orderId).getJSONObject("data");
        assertEquals("收件丙", order.getString("ReceiptMan"));
        assertEquals("文件  易碎品", order.getString("Memo"));
        // placed at the device's fix (couriers near it), not at the sender address far away
        assertTrue(api(u, "api/consumer/GetCount", "OrderId=" + MainFragment.orderId).getJSONObject("data").getIntValue("Count") > 0);
        // The card and the countdown appear only after the main screen learns of the new order, so
        // both are waited on together.
        TestSupport.waitFor(() -> main.findViewById(R.id.main_fragment_pager).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.main_fragment_count_down_layout).getVisibility() == View.VISIBLE);
        assertEquals("收件人：收件丙", text(main, R.id.main_fragment_tips_view_receiver));
        mainCtl.pause().stop().destroy();
    }

    /** S1 checks: no sender, then no receiver, gives the screen's own toasts and no order. */
    @Test
    public void sendWithoutAddressesShowsToasts() throws Exception {
        UserInfo u = TestSupport.login("13800009102");
        SendExpressActivity send = Robolectric.buildActivity(SendExpressActivity.class).setup().get();
        // The layout turns visible once the screen has loaded, so the submit below runs against
        // the loaded defaults.
        TestSupport.waitFor(() -> send.findViewById(R.id.send_express_activity_layout).getVisibility() == View.VISIBLE);
        send.findViewById(R.id.send_express_activity_btn).performClick();
        // Checked right after the click with no wait: the missing sender is caught on the screen
        // without a request.
        assertEquals("请选择寄件地址", ShadowToast.getTextOfLatestToast());
        address(u, 1, "寄件甲", "1");
        // A new screen is built because the first one loaded its defaults before the sender
        // address existed.
        SendExpressActivity again = Robolectric.buildActivity(SendExpressActivity.class).setup().get();
        TestSupport.waitFor(() -> text(again, R.id.send_express_activity_fjr).startsWith("寄件甲"));
        again.findViewById(R.id.send_express_activity_btn).performClick();
        assertEquals("请选择收件地址", ShadowToast.getTextOfLatestToast());
        // Page 1 of the sent list is empty, so neither click placed an order.
        assertEquals(0, api(u, "api/order/GetMySendList", "Pageindex=1").getJSONArray("data").size());
    }

    /** S2: a followed courier, then a company, chosen in PointActivity and sent with the order. */
    @Test
    public void pointCourierOrCompanyForOrder() throws Exception {
        UserInfo u = TestSupport.login("13800009103");
        address(u, 1, "寄件甲", "1");
        address(u, 2, "收件乙", "1");
        // Following this phone gives PointActivity's courier tab one row.
        api(u, "api/consumer/FocusCourier", "CourierPhone=13900000002");
        System.setProperty("stub.location.error", "12"); // the screen's first fix fails: submit waits for a new one
        SendExpressActivity send = Robolectric.buildActivity(SendExpressActivity.class).setup().get();
        // Cleared right after setup, so only the screen's first fix fails and the fix requested on
        // submit succeeds.
        System.clearProperty("stub.location.error");
        // An enabled submit button marks the screen as ready.
        TestSupport.waitFor(() -> send.findViewById(R.id.send_express_activity_btn).isEnabled());

        send.findViewById(R.id.send_express_activity_specified).performClick();
        Intent toPoint = shadowOf(send).getNextStartedActivity();
        PointActivity point = Robolectric.buildActivity(PointActivity.class, toPoint).setup().get();
        ListView couriers = list(point, R.id.point_courier_view_listview);
        TestSupport.waitFor(() -> items(couriers) > 0);
        // The point button on the first courier row picks that courier and finishes the picker.
        row(couriers, 0).findViewById(R.id.point_courier_listview_item_point).performClick();
        returnResult(send, toPoint, point);
        // The summary lists company, name and phone, each followed by two spaces.
        assertEquals("顺丰速运  王师傅  13900000002  ", text(send, R.id.send_express_activity_point));
        send.findViewById(R.id.send_express_activity_btn).performClick();
        // Submit shows the locating dialog while it waits for the new fix; it must be closed by
        // the time the screen finishes.
        Dialog locating = ShadowDialog.getLatestDialog();
        assertEquals("定位中……", ((TextView) locating.findViewById(R.id.pro_dialog_msg)).getText().toString());
        TestSupport.waitFor(send::isFinishing);
        assertFalse(locating.isShowing());
        JSONObject order = api(u, "api/order/GetOrderDetail", "OrderId=" + MainFragment.orderId).getJSONObject("data");
        // The followed phone is courier 2002 on the server, and that id is what the order stores.
        assertEquals("2002", order.getString("AppointCourierId"));

        SendExpressActivity send2 = Robolectric.buildActivity(SendExpressActivity.class).setup().get();
        TestSupport.waitFor(() -> send2.findViewById(R.id.send_express_activity_btn).isEnabled());
        send2.findViewById(R.id.send_express_activity_specified).performClick();
        Intent toPoint2 = shadowOf(send2).getNextStartedActivity();
        PointActivity point2 = Robolectric.buildActivity(PointActivity.class, toPoint2).setup().get();
        // rb2 switches the picker to its company list.
        point2.findViewById(R.id.point_activity_rb2).performClick();
        ListView brands = list(point2, R.id.point_company_view_listview);
        TestSupport.waitFor(() -> items(brands) > 1);
        row(brands, 0).findViewById(R.id.point_company_listview_item_call).performClick();
        // Calling needs a confirm in the tips dialog before the ACTION_CALL intent is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_ok).performClick();
        Intent call = shadowOf(point2).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        row(brands, 0).findViewById(R.id.point_company_listview_item_point).performClick();
        returnResult(send2, toPoint2, point2);
        // Trimmed because the summary ends in separator spaces, while the stored company name does
        // not.
        String brandName = text(send2, R.id.send_express_activity_point).trim();
        send2.findViewById(R.id.send_express_activity_btn).performClick();
        TestSupport.waitFor(send2::isFinishing);
        order = api(u, "api/order/GetOrderDetail", "OrderId=" + MainFragment.orderId).getJSONObject("data");
        assertEquals(brandName, order.getString("AppointCompanyName"));
        // Choosing a company leaves the appointed courier empty in the stored order.
        assertEquals("", order.getString("AppointCourierId"));
    }

    /** S3: follow a courier by phone number and unfollow it from its row; the server's follow list follows. */
    @Test
    public void followByPhoneAndUnfollow() throws Exception {
        UserInfo u = TestSupport.login("13800009104");
        PointActivity point = Robolectric.buildActivity(PointActivity.class).setup().get();
        ListView couriers = list(point, R.id.point_courier_view_listview);
        EditText phone = point.findViewById(R.id.point_courier_view_search_key);
        View search = point.findViewById(R.id.point_courier_view_search_btn);
        // The search layout shows once the screen has loaded, so typing before then could be lost.
        TestSupport.waitFor(() -> point.findViewById(R.id.point_courier_view_search_layout).getVisibility() == View.VISIBLE);
        phone.setText("13800000000");
        search.performClick();
        // An unregistered number ends in this toast and no follow.
        TestSupport.waitFor(() -> "该手机号不是注册快递员".equals(ShadowToast.getTextOfLatestToast()));
        phone.setText("13900000003");
        search.performClick();
        TestSupport.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()) && items(couriers) == 1);
        // After a successful follow the search button stays disabled.
        assertFalse(search.isEnabled());
        // Phone 13900000003 is courier 2003 on the server.
        assertEquals("2003", followed(u).getJSONObject(0).getString("CourierId"));

        // The delete action on the row unfollows on the server, so the follow list ends empty.
        row(couriers, 0).findViewById(R.id.point_courier_listview_item_delete).performClick();
        TestSupport.waitFor(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, followed(u).size());
    }

    /** S3: a courier row swiped open, then recycled by the list for another courier, shows closed. */
    @Test
    public void recycledCourierRowShowsClosed() {
        PointActivity point = Robolectric.buildActivity(PointActivity.class).setup().get();
        // Two empty beans suffice: only the row's scroll state is checked, not its content; 480 is
        // both the width passed in and the width the row is laid out at.
        PointCourierViewListAdapter adapter = new PointCourierViewListAdapter(point, 480,
                Arrays.asList(new FocusCourierInfo(), new FocusCourierInfo()), null);
        HorizontalScrollView row = (HorizontalScrollView) adapter.getView(0, null, null);
        // HorizontalScrollView clamps scrollTo to its laid-out child, so without measure and
        // layout the row could not be scrolled open.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, 480, row.getMeasuredHeight());
        row.scrollTo(480, 0); // swiped fully open: the delete action shows
        assertTrue(row.getScrollX() > 0);
        // Passing the open row as convertView reuses it for position 1; the adapter must scroll it
        // back to 0.
        adapter.getView(1, row, null);
        assertEquals(0, row.getScrollX());
    }

    /** C1: the courier profile shows the server's courier and impressions with paging; follow, call and send work. */
    @Test
    public void courierProfile() throws Exception {
        UserInfo u = TestSupport.login("13800009105");
        address(u, 1, "寄件甲", "1");
        address(u, 2, "收件乙", "1");
        // The order names courier 2001 directly, which gives that courier the one order shown on
        // the profile.
        String orderId = api(u, "api/order/AddOrder", "SendAddressId=" + defaultId(u, "SendInfo") + "&ReceiptAddressId="
                + defaultId(u, "ReceiptInfo") + "&CourierId=2001").getJSONObject("data").getString("OrderId");
        // The comments below are posted only after this control call on the order.
        TestSupport.control("priceOrder?orderId=" + orderId);
        // Twelve comments are more than the ten on a page, so the second page holds two.
        for (int i = 1; i <= 12; i++) {
            api(u, "api/consumer/CommentCourier", "CourierId=2001&ServiceStar=4&CommentContent=" + URLEncoder.encode("好评" + i, "UTF-8"));
        }
        ImpressionActivity profile = Robolectric.buildActivity(ImpressionActivity.class,
                new Intent().putExtra("courierId", "2001")).setup().get();
        PullToRefreshListView pull = profile.findViewById(R.id.impression_activity_listview);
        ListView rows = pull.getRefreshableView();
        TestSupport.waitFor(() -> items(rows) > 0);
        assertEquals(4 + 1 + 10, items(rows)); // service, scope, two phones, the impressions title, a page of impressions
        assertEquals("李师傅", text(profile, R.id.impression_activity_nickname));
        // The count of 1 comes from the single order placed above.
        assertEquals("接单数：1单", text(profile, R.id.impression_activity_amount));
        int all = rows.getAdapter().getCount();
        // Reporting the last item as visible and then going idle makes the list load its next
        // page.
        pull.onScroll(rows, 0, all, all);
        pull.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.waitFor(() -> items(rows) == 4 + 1 + 12);
        // Position 5 is the first impression after four info rows and the title; 16 is the last of
        // 4 + 1 + 12 rows.
        View newest = row(rows, 5), oldest = row(rows, 16);
        // Impressions come newest first: 好评12 heads the list and 好评1 ends it.
        assertEquals("好评12", ((TextView) newest.findViewById(R.id.impression_listview_item_content)).getText().toString());
        // The time line starts with the commenter's phone masked: 13800009105 keeps its first
        // three and last four digits, giving 138****9105.
        assertTrue(((TextView) newest.findViewById(R.id.impression_listview_item_time)).getText().toString().startsWith("138****9105"));
        assertEquals("好评1", ((TextView) oldest.findViewById(R.id.impression_listview_item_content)).getText().toString());

        // One button toggles the follow, and its text shows the state the server now holds.
        Button follow = profile.findViewById(R.id.btnTitleRight);
        follow.performClick();
        TestSupport.waitFor(() -> "取消关注".equals(follow.getText().toString()));
        assertEquals("2001", followed(u).getJSONObject(0).getString("CourierId"));
        follow.performClick();
        TestSupport.waitFor(() -> "关注".equals(follow.getText().toString()));
        assertEquals(0, followed(u).size());

        // The call also goes through the confirm dialog, and the tel: number is courier 2001's
        // phone.
        profile.findViewById(R.id.impression_activity_call).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_ok).performClick();
        Intent call = shadowOf(profile).getNextStartedActivity();
        assertEquals("tel:13900000001", call.getDataString());

        // Sending from the profile opens the send screen with this courier already pointed; after
        // submit both screens finish.
        profile.findViewById(R.id.impression_activity_send).performClick();
        SendExpressActivity send = open(profile, SendExpressActivity.class);
        TestSupport.waitFor(() -> send.findViewById(R.id.send_express_activity_btn).isEnabled());
        assertTrue(text(send, R.id.send_express_activity_point).contains("李师傅"));
        send.findViewById(R.id.send_express_activity_btn).performClick();
        TestSupport.waitFor(() -> send.isFinishing() && profile.isFinishing());
        JSONObject order = api(u, "api/order/GetOrderDetail", "OrderId=" + MainFragment.orderId).getJSONObject("data");
        assertEquals("2001", order.getString("AppointCourierId"));
    }

    /** Hands a finished picker's result back to the screen that started it. */
    private static void returnResult(Activity caller, Intent request, Activity picker) {
        // The picker must have finished itself; receiveResult then hands the caller the picker's
        // result code and data.
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The row the list's adapter shows for an item (after the list's header). */
    private static View row(ListView list, int position) {
        // The header count is added so position 0 is the first item; no convertView is passed, so
        // a fresh row is built and its clicks reach the adapter's listeners.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    private static com.alibaba.fastjson.JSONArray followed(UserInfo u) throws Exception {
        // Page 1 of the couriers the user follows.
        return api(u, "api/consumer/GetCourierList", "Pageindex=1").getJSONArray("data");
    }

    private static String defaultId(UserInfo u, String side) throws Exception {
        // SendInfo and ReceiptInfo come back as JSON strings inside data, so each is parsed again
        // to reach AddressId.
        JSONObject data = api(u, "api/Consumer/DefaultAddressInfo", "").getJSONObject("data");
        return JSON.parseObject(data.getString(side)).getString("AddressId");
    }

    private static void address(UserInfo u, int type, String man, String isDefault) throws Exception {
        // The region is a JSON array, URL-encoded into addressName along with the other text
        // fields.
        String region = "[{\"province\":\"广东省\",\"city\":\"深圳市\",\"district\":\"南山区\"}]";
        // The type picks the phone: 1 gives 13800009999, any other type 13911110000; isDefault is
        // passed as "1" or "0".
        api(u, "api/consumer/OperateAddr", "type=" + type + "&linkMan=" + URLEncoder.encode(man, "UTF-8")
                + "&linkPhone=" + (type == 1 ? "13800009999" : "13911110000") + "&addressDetail="
                + URLEncoder.encode(man + "路1号", "UTF-8") + "&addressName=" + URLEncoder.encode(region, "UTF-8")
                + "&isDefault=" + isDefault + "&longitude=120.15&latitude=30.27"); // far from the device's fix
    }

    /** A form POST as the signed-in user (the session header the app sends). */
    private static JSONObject api(UserInfo u, String path, String form) throws Exception {
        JSONObject answer = JSON.parseObject(callAs(u, path, form));
        // Every call must answer with state 1; the whole answer is the failure message, so a
        // server error shows what it said.
        assertEquals(answer.toJSONString(), 1, answer.getIntValue("state"));
        return answer;
    }
}
