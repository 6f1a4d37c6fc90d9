/*
 * Exercises the order query, tracking, scanner, yellow pages, forbidden-items and delivery-scope
 * screens under Robolectric against the test server. Each test opens its screen as a user would,
 * through open, which builds a side menu and taps one of its rows. Lists are driven through row,
 * which finds views by the tag the adapter set, and what is shown is read through texts, which
 * first runs the main looper's pending work. Orders are made by order over the server API as the
 * logged-in user, and the server is moved on with TestSupport control calls. Results between
 * screens are handed back with receiveResult, innermost screen first.
 */
package com.mimetec.consumer;

import static com.mimetec.consumer.TestSupport.callAs;
import static com.mimetec.consumer.TestSupport.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.mimetec.consumer.activity.login.bean.UserInfo;
import com.mimetec.consumer.activity.other.MenuLeftActivity;
import com.mimetec.consumer.activity.other.MenuRightActivity;
import com.mimetec.consumer.activity.other.PayOrderActivity;
import com.mimetec.consumer.activity.other.bean.ProductInfo;
import com.mimetec.consumer.activity.tools.ExpressDetailActivity;
import com.mimetec.consumer.activity.tools.ExpressInfoActivity;
import com.mimetec.consumer.activity.tools.SelectCityActivity;
import com.mimetec.consumer.activity.tools.SelectDistrictsActivity;
import com.mimetec.consumer.activity.tools.SelectProvinceActivity;
import com.mimetec.consumer.activity.tools.YellowPagesActivity;
import com.mimetec.consumer.zxing.CaptureActivity;
import com.mimetec.consumer.activity.tools.bean.SearchOrderData;
import com.mimetec.consumer.bean.ShareInfo;
import com.mimetec.consumer.activity.tools.business.ToolsManager;
import com.mimetec.consumer.db.AppOrmLiteHelper;
import com.mimetec.consumer.db.dao.CommonDao;
import com.mimetec.consumer.db.dao.SearchOrderDao;
import com.mimetec.consumer.db.ormLite.OrmLiteHelper;
import com.mimetec.consumer.view.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QueryAndToolsTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    /** Q1: my sent list from the server, by pages; an unpaid row opens payment; cancel a waiting order; a row opens the detail. */
    @Test
    public void sentListCancelsPaysAndOpensDetail() throws Exception {
        // Eleven orders in all, nine fillers and then waiting and unpaid, so the server list spans
        // two pages of ten.
        UserInfo me = TestSupport.login("13800106001");
        for (int i = 0; i < 9; i++) {
            order(me, "13800106002", null);
        }
        String waiting = order(me, "13800106002", null);
        String unpaid = order(me, "13800106002", null);
        // Pricing only the last order makes it unpaid while waiting stays untaken; both states
        // must appear before any row is used.
        TestSupport.control("priceOrder?orderId=" + unpaid + "&courierId=2003&price=12");
        Activity query = open(MenuLeftActivity.class, R.id.sliding_menu_list_wdkj);
        ListView list = list(query, R.id.express_query_send_view_listview);
        TestSupport.waitFor(() -> texts(list).contains("未付款") && texts(list).contains("待接单"));

        // Rows are newest first, so tag 0 is the unpaid order; its row opens the payment screen
        // with that order's ProductInfo.
        row(list, 0, R.id.express_query_send_listview_item_layout).performClick();
        // The payment screen is started after a background load, so the test waits until an
        // activity start has been recorded before taking it.
        TestSupport.waitFor(() -> shadowOf(query).peekNextStartedActivity() != null);
        Intent pay = shadowOf(query).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
        ProductInfo info = (ProductInfo) pay.getSerializableExtra("productInfo");
        assertEquals(unpaid, info.OrderId);

        // Tag 1 is the waiting order; cancelling asks for confirmation in a dialog, and after OK
        // the list reloads with the order marked cancelled and a success toast.
        row(list, 1, R.id.express_query_send_listview_item_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_ok).performClick();
        TestSupport.waitFor(() -> texts(list).contains("已取消"));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());

        // The cancelled order's row still opens the detail screen, keyed by the orderId extra.
        row(list, 1, R.id.express_query_send_listview_item_layout).performClick();
        Intent detail = shadowOf(query).getNextStartedActivity();
        assertEquals(waiting, detail.getStringExtra("orderId"));
        Activity screen = Robolectric.buildActivity(ExpressDetailActivity.class, detail).setup().get();
        // The receiver line joins the link name and phone that order set with a bar.
        TestSupport.waitFor(() -> texts(screen).contains("Recv | 13800106002"));

        assertEquals(10 + 2, list.getCount()); // the first page, with the list's header and footer
        // Scrolling to the last item and letting two seconds of main-looper time pass brings the
        // list to its end; the idle state is then sent to the list's own scroll listener, which
        // loads page 2 with the eleventh order, making 11 + 2.
        list.smoothScrollToPosition(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((AbsListView.OnScrollListener) query.findViewById(R.id.express_query_send_view_listview))
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.waitFor(() -> list.getCount() == 11 + 2);
    }

    /** Q1: a reload that lands while the cancel dialog is open (here the one after a cancel) leaves the picked order the one cancelled. */
    @Test
    public void cancelDialogKeepsPickedOrderAcrossReload() throws Exception {
        UserInfo me = TestSupport.login("13800106008");
        // The first order is the older; the second is newer and so is shown in row 0.
        String older = order(me, "13800106002", null);
        order(me, "13800106002", null);
        Activity query = open(MenuLeftActivity.class, R.id.sliding_menu_list_wdkj);
        ListView list = list(query, R.id.express_query_send_view_listview);
        // TestSupport.items counts the order rows, so 2 means both orders are listed.
        TestSupport.waitFor(() -> TestSupport.items(list) == 2);
        order(me, "13800106002", null); // sent meanwhile: the reload puts it first
        // Cancelling row 0 triggers a reload that will bring in the third order; the second cancel
        // dialog is opened on row 1 before that reload lands.
        row(list, 0, R.id.express_query_send_listview_item_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_ok).performClick();
        row(list, 1, R.id.express_query_send_listview_item_cancel).performClick(); // the older order
        // Waits, with the dialog still open, until the reload has put three orders in the list,
        // which moves the older order from row 1 to row 2.
        TestSupport.waitFor(() -> TestSupport.items(list) == 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_ok).performClick();
        // Two toasts mean both cancels finished; the older order must then read OrderState -1 on
        // the server, so the dialog acted on the order picked, not on whatever sits in row 1 after
        // the reload.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, JSON.parseObject(callAs(me, "api/order/GetOrderDetail", "OrderId=" + older))
                .getJSONObject("data").getIntValue("OrderState"));
    }

    /** Q2: an order sent to me shows in my received list; its detail tracks the parcel. */
    @Test
    public void receivedOrderOpensDetailAndTracks() throws Exception {
        UserInfo sender = TestSupport.login("13800106003");
        String id = order(sender, "13800106004", null);
        // The server sets a courier id and a waybill number on the order through priceOrder.
        TestSupport.control("priceOrder?orderId=" + id + "&courierId=2003&waybill=YT9000000001");
        // Logging in as the receiver makes this phone the app's user, so the received tab lists
        // the order.
        TestSupport.login("13800106004");
        Activity query = open(MenuLeftActivity.class, R.id.sliding_menu_list_wdkj);
        // The second radio button switches the screen to the received list.
        query.findViewById(R.id.express_query_activity_rb2).performClick();
        ListView list = list(query, R.id.express_query_receive_view_listview);
        TestSupport.waitFor(() -> texts(list).contains("即将送到"));

        row(list, 0, R.id.express_query_receive_listview_item_layout).performClick();
        // The row opens the detail titled for received parcels, which must show the waybill number
        // and the sender's line.
        Intent next = shadowOf(query).getNextStartedActivity();
        assertEquals("我收的快递", next.getStringExtra("title"));
        Activity detail = Robolectric.buildActivity(ExpressDetailActivity.class, next).setup().get();
        TestSupport.waitFor(() -> texts(detail).contains("YT9000000001"));
        assertTrue(texts(detail).contains("Send | 13800106003"));

        // The query button starts the tracking screen after a load, and its text must carry the
        // pickup entry with the same waybill number.
        detail.findViewById(R.id.express_detail_activity_query).performClick();
        TestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Activity info = Robolectric.buildActivity(ExpressInfoActivity.class, shadowOf(detail).getNextStartedActivity())
                .setup().get();
        assertTrue(texts(info).contains("快递员已取件，运单号YT9000000001"));
    }

    /** Q3: track a waybill by number and company; the search is kept in the history list and re-runs from it. */
    @Test
    public void trackingShowsInfoAndKeepsHistory() throws Exception {
        TestSupport.login("13800106005");
        // Closes both ORM helpers so the next database use opens them again.
        OrmLiteHelper.colseOrmLiteHelper();
        AppOrmLiteHelper.colseOrmLiteHelper();
        CommonDao.getVersionInt(AppOrmLiteHelper.WELCOME_VERSION_NAME); // the version helper creates the shared file first
        Activity query = open(MenuRightActivity.class, R.id.sliding_menu_right_kdcx);
        TextView number = query.findViewById(R.id.express_query_order_view_order);
        TextView company = query.findViewById(R.id.express_query_order_view_company);
        View go = query.findViewById(R.id.express_query_order_view_query);
        // Validation runs in order: no number gives the number prompt, a number without a company
        // gives the company prompt, and only with both does a lookup start.
        go.performClick();
        assertEquals("请输入快递单号", ShadowToast.getTextOfLatestToast());
        number.setText("SF1000000001");
        go.performClick();
        assertEquals("请输入快递公司", ShadowToast.getTextOfLatestToast());
        company.setText("圆通速递");
        // A company with no record for this number ends in the no-record toast and starts nothing.
        go.performClick();
        TestSupport.waitFor(() -> "暂无该运单信息".equals(ShadowToast.getTextOfLatestToast()));

        // With the second company the lookup finds the record and starts the info screen, whose
        // text holds the signed status followed by a newline and the signed entry.
        company.setText("顺丰速运");
        go.performClick();
        TestSupport.waitFor(() -> shadowOf(query).peekNextStartedActivity() != null);
        Activity info = Robolectric.buildActivity(ExpressInfoActivity.class, shadowOf(query).getNextStartedActivity())
                .setup().get();
        assertTrue(texts(info).contains("已签收\n"));
        assertTrue(texts(info).contains("已签收，签收人：本人"));

        // The successful search was saved; the history row shows the number, and clicking it
        // starts the info screen again with the saved company in the info extra.
        ListView history = query.findViewById(R.id.express_query_order_view_listview);
        assertTrue(texts(history).contains("单号：SF1000000001"));
        row(history, 0, R.id.express_query_order_listview_item_layout).performClick();
        TestSupport.waitFor(() -> shadowOf(query).peekNextStartedActivity() != null);
        assertEquals("顺丰速运", ((SearchOrderData) shadowOf(query).getNextStartedActivity()
                .getSerializableExtra("info")).Company);

        // Deleting the only row empties both the adapter and the stored history for the current
        // uid.
        row(history, 0, R.id.express_query_order_listview_item_delete).performClick();
        assertEquals(0, history.getAdapter().getCount());
        assertTrue(SearchOrderDao.getSearchHistory(ShareInfo.getUid()).isEmpty());
    }

    /** Q4: the scanner decodes the barcode picture the camera returns and the number field takes it. */
    @Test
    public void scanFillsWaybillNumber() throws Exception {
        Activity query = open(MenuRightActivity.class, R.id.sliding_menu_right_kdcx);
        // The scan button starts the capture screen, which on creation starts the camera with
        // ACTION_IMAGE_CAPTURE.
        query.findViewById(R.id.express_query_order_view_scan).performClick();
        Intent toScan = shadowOf(query).getNextStartedActivity();
        Activity scan = Robolectric.buildActivity(CaptureActivity.class, toScan).setup().get();
        Intent camera = shadowOf(scan).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // Encodes the number as a 400 by 120 Code 128 matrix and paints it pixel by pixel, set
        // modules black and the rest white, as the photo the camera returns.
        BitMatrix m = new Code128Writer().encode("YT2000000001", BarcodeFormat.CODE_128, 400, 120);
        Bitmap photo = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                photo.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // Returns the bitmap under the data extra; the capture screen decodes it and finishes at
        // once with the number in its result.
        shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertTrue(scan.isFinishing());
        // Feeding that result to the query screen fills its number field.
        shadowOf(query).receiveResult(toScan, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("YT2000000001",
                ((TextView) query.findViewById(R.id.express_query_order_view_order)).getText().toString());
    }

    /** Q5: the yellow pages list the common companies first, then all; picker mode returns the company. */
    @Test
    public void yellowPagesListCommonFirstAndPick() throws Exception {
        UserInfo me = TestSupport.login("13800106006");
        // An order with CompanyId 15 is placed before the list is loaded.
        order(me, "13800106007", "15");
        Activity pages = open(MenuRightActivity.class, R.id.sliding_menu_right_kdhy);
        ListView list = list(pages, R.id.yellow_pages_activity_listview);
        TestSupport.waitFor(() -> texts(list).contains("百世汇通"));
        // The text must start with the common-companies header, its one company and phone, then
        // the B letter header and its first company, so common entries come before the
        // alphabetical list.
        assertTrue(texts(list).startsWith("常用快递\n韵达快递\n95546\nB\n百世汇通\n"));

        // Rows here are tagged by phone; calling asks in a dialog, and OK starts ACTION_CALL with
        // a tel: uri of that number.
        row(list, "95320", R.id.yellow_pages_list_item_call).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_ok).performClick();
        Intent call = shadowOf(pages).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:95320", call.getAction() + " " + call.getData());
        // Asking for page 2 directly goes past the last company: the screen shows the all-loaded
        // toast and the row count stays as it was.
        int shown = list.getCount();
        new ToolsManager(pages, (BaseActivity) pages).phoneBookList(2); // page 2: past the last company
        TestSupport.waitFor(() -> pages.getString(R.string.pro_all_data_loaded).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(shown, list.getCount());

        Activity query = open(MenuRightActivity.class, R.id.sliding_menu_right_kdcx);
        // The select button opens the yellow pages as a picker for a result; clicking position 2
        // returns that company, which the query screen puts into its company field.
        query.findViewById(R.id.express_query_order_view_select).performClick();
        Intent toPick = shadowOf(query).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(YellowPagesActivity.class, toPick).setup().get();
        ListView choices = list(picker, R.id.yellow_pages_activity_listview);
        TestSupport.waitFor(() -> texts(choices).contains("百世汇通"));
        choices.performItemClick(null, 2, 0);
        shadowOf(query).receiveResult(toPick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("百世汇通",
                ((TextView) query.findViewById(R.id.express_query_order_view_company)).getText().toString());
    }

    /** Q6: the three forbidden-items tabs show the bundled pages. */
    @Test
    public void forbiddenItemsPagesLoadFromAssets() throws Exception {
        Activity forbidden = open(MenuRightActivity.class, R.id.sliding_menu_right_jjp);
        ViewGroup pager = forbidden.findViewById(R.id.forbidden_query_activity_pager);
        // The third tab button moves the pager to index 2.
        forbidden.findViewById(R.id.forbidden_query_activity_rb3).performClick();
        assertEquals(2, ((android.support.v4.view.ViewPager) pager).getCurrentItem());
        for (String name : new String[] {"forbidden_hk", "forbidden_ly", "forbidden_hy"}) {
            boolean found = false;
            for (int i = 0; i < pager.getChildCount(); i++) {
                WebView web = pager.getChildAt(i).findViewById(R.id.forbidden_query_view_webview);
                found |= ("file:///android_asset/html/" + name + ".html").equals(shadowOf(web).getLastLoadedUrl());
            }
            assertTrue(name, found);
            forbidden.getAssets().open("html/" + name + ".html").close();
        }
    }

    /** Q7: the delivery scope takes the area from the region picker and the company from the yellow pages. */
    @Test
    public void scopeFillsAreaAndCompany() throws Exception {
        Activity scope = open(MenuRightActivity.class, R.id.sliding_menu_right_psfw);
        // Area selection chains three screens, province then city then district, each started by
        // the previous one's item click, here at positions 2, 1 and 0.
        scope.findViewById(R.id.express_scope_activity_select_area).performClick();
        Intent toProvince = shadowOf(scope).getNextStartedActivity();
        Activity province = Robolectric.buildActivity(SelectProvinceActivity.class, toProvince).setup().get();
        ListView provinces = province.findViewById(R.id.select_area_activity_listview);
        provinces.performItemClick(null, 2, 0);
        Intent toCity = shadowOf(province).getNextStartedActivity();
        Activity city = Robolectric.buildActivity(SelectCityActivity.class, toCity).setup().get();
        ((ListView) city.findViewById(R.id.select_area_activity_listview)).performItemClick(null, 1, 0);
        Intent toDistrict = shadowOf(city).getNextStartedActivity();
        Activity district = Robolectric.buildActivity(SelectDistrictsActivity.class, toDistrict).setup().get();
        ((ListView) district.findViewById(R.id.select_area_activity_listview)).performItemClick(null, 0, 0);
        // Results go back innermost first, district to city to province to scope, because each
        // screen passes on what it got from the next; the area text joins province, city and
        // district with no separator.
        shadowOf(city).receiveResult(toDistrict, shadowOf(district).getResultCode(), shadowOf(district).getResultIntent());
        shadowOf(province).receiveResult(toCity, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        shadowOf(scope).receiveResult(toProvince, shadowOf(province).getResultCode(), shadowOf(province).getResultIntent());
        assertEquals("广东省深圳市南山区",
                ((TextView) scope.findViewById(R.id.express_scope_activity_area)).getText().toString());

        // The company button opens the yellow pages as a picker, and the company at position 2 is
        // returned to the company field.
        scope.findViewById(R.id.express_scope_activity_select_company).performClick();
        Intent toPick = shadowOf(scope).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(YellowPagesActivity.class, toPick).setup().get();
        ListView choices = list(picker, R.id.yellow_pages_activity_listview);
        TestSupport.waitFor(() -> texts(choices).contains("EMS"));
        choices.performItemClick(null, 2, 0);
        shadowOf(scope).receiveResult(toPick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("EMS", ((TextView) scope.findViewById(R.id.express_scope_activity_company)).getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    /** Opens a menu screen, taps one of its rows and builds the screen it starts. */
    private static Activity open(Class<? extends Activity> menu, int rowId) {
        Activity m = Robolectric.buildActivity(menu).setup().get();
        // The click only records the start; the started intent's component names the class built
        // next, and building it with that intent passes its extras on.
        m.findViewById(rowId).performClick();
        Intent next = shadowOf(m).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
                    next).setup().get();
        } catch (ClassNotFoundException e) {
            // A failed Class.forName is rethrown unchecked so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /** The view with this id in the shown row of the list where it is tagged so (the row's position or phone). */
    private static View row(ListView list, Object tag, int id) {
        // Only rows currently attached as children are searched, so a row scrolled out of view is
        // not found; a match needs the view in that row and an equal tag, an Integer position or a
        // String phone.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null && tag.equals(v.getTag())) {
                return v;
            }
        }
        // No match fails the test with the tag in the message.
        throw new AssertionError("no row " + tag);
    }

    /** All the text shown under a view (or an activity's window), joined by newlines. */
    private static String texts(Object root) {
        // Runs pending main-looper work first, so adapter updates and posted text are on screen
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        View v = root instanceof Activity ? ((Activity) root).getWindow().getDecorView() : (View) root;
        if (v instanceof ViewGroup) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
            return b.toString();
        }
        // Only shown TextViews count, each followed by a newline; hidden views and non-text leaves
        // add nothing.
        return v instanceof TextView && v.isShown() ? ((TextView) v).getText() + "\n" : "";
    }

    /** A new order of this user to the given phone, placed through the server as the app's user (returns its id). */
    private static String order(UserInfo u, String toPhone, String companyId) throws Exception {
        // Adds a sender address under the user's own phone and a receiver address under toPhone,
        // then takes the first entry of each type's list as its id.
        callAs(u, "api/consumer/OperateAddr", "type=1&linkMan=Send&linkPhone=" + u.MobileNO + "&addressDetail=Road1");
        callAs(u, "api/consumer/OperateAddr", "type=2&linkMan=Recv&linkPhone=" + toPhone + "&addressDetail=Road2");
        String send = JSON.parseObject(callAs(u, "api/consumer/GetAddressList", "type=1")).getJSONArray("data")
                .getJSONObject(0).getString("addressId");
        String recv = JSON.parseObject(callAs(u, "api/consumer/GetAddressList", "type=2")).getJSONArray("data")
                .getJSONObject(0).getString("addressId");
        // The order is sent with CourierId 0; a null companyId is sent as 0.
        return JSON.parseObject(callAs(u, "api/order/AddOrder", "SendAddressId=" + send + "&ReceiptAddressId=" + recv
                + "&CourierId=0&CompanyId=" + (companyId == null ? "0" : companyId))).getJSONObject("data").getString("OrderId");
    }
}
