/*
 * Drives the consumer app's payment, rating, photo, image-picking and order-wait screens under
 * Robolectric against the server reached through TestSupport. Most tests log a phone in and place
 * an order through newOrder. The server then accepts and prices it through control calls, and
 * deliverPush replays the push this produces, so the app posts the pay notification whose intent
 * payIntent hands back. Screens are built from that intent, driven with clicks, and checked on
 * screen and through the server's payments, push and impression records. The user field carries
 * the logged-in account into newOrder and deliverPush, so login must come before either.
 */
package com.mimetec.consumer;

import static com.mimetec.consumer.TestSupport.callAs;
import static com.mimetec.consumer.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.mimetec.consumer.activity.common.ImagePagerActivity;
import com.mimetec.consumer.activity.common.ImgFileListActivity;
import com.mimetec.consumer.activity.common.ImgsActivity;
import com.mimetec.consumer.activity.express.business.ExpressManager;
import com.mimetec.consumer.activity.login.bean.UserInfo;
import com.mimetec.consumer.activity.other.CommentCourierActivity;
import com.mimetec.consumer.activity.other.CountDownActivity;
import com.mimetec.consumer.activity.other.CustomPayActivity;
import com.mimetec.consumer.activity.other.ImpressionActivity;
import com.mimetec.consumer.activity.other.PayOrderActivity;
import com.mimetec.consumer.activity.other.PayOrderFinishActivity;
import com.mimetec.consumer.activity.other.bean.ProductInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PayAndOtherTest {
    /**
     * Courier id every order from newOrder is appointed to, and whose impressions list the rating
     * test reads back.
     */
    private static final String COURIER = "2006";

    /**
     * Account of the last login; newOrder places orders as it and deliverPush reads its MobileNO,
     * so it must be set before either runs.
     */
    private UserInfo user;

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    /** Y1: the coupon wheel from the server reprices, DoRecord records each try, the stand-ins' answers show. */
    @Test
    public void payOnlineWithCoupon() throws Exception {
        // The screen is built from the pay notification's own intent, so it starts as tapping that
        // notification would; payType 1 with no pictures.
        PayOrderActivity screen = Robolectric.buildActivity(PayOrderActivity.class, payIntent("13800071001", 1, "")).setup().get();
        // The order layout turns visible only once the order data has loaded, so checks made
        // before this would see an empty screen.
        TestSupport.waitFor(() -> screen.findViewById(R.id.pay_order_activity_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pay_order_activity_yhj_list_layout).getVisibility());
        View wheel = screen.findViewById(R.id.pay_order_activity_wheel);
        // Measured at an exact 480 px width with an unspecified height, the wheel reports the
        // height its rows need; after layout its real height must equal that, and its bottom must
        // sit at or above the ali button's top, so the wheel is neither squeezed nor overlapping
        // the buttons.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        int rows = wheel.getMeasuredHeight(); // the height the wheel's rows take
        TestSupport.layOut(screen);
        int[] wheelAt = new int[2];
        int[] buttonsAt = new int[2];
        wheel.getLocationInWindow(wheelAt);
        screen.findViewById(R.id.pay_order_activity_ali_btn).getLocationInWindow(buttonsAt);
        assertEquals(rows, wheel.getHeight());
        assertTrue(wheelAt[1] + wheel.getHeight() <= buttonsAt[1]);
        ((com.common.view.scollerpicker.WheelView) screen.findViewById(R.id.pay_order_activity_wheel)).setCurrentItem(1);
        // Choosing the second wheel entry applies the 10 coupon: the price of 25 set in payIntent
        // minus 10 gives the 15 shown as the last price.
        assertEquals("已使用10元优惠卷", text(screen, R.id.pay_order_activity_yhj));
        assertEquals("15", text(screen, R.id.pay_order_activity_last_price));

        // With the pay result status as it stands at this point, both buttons end in their failure
        // toasts, yet each attempt still records a payment on the server.
        screen.findViewById(R.id.pay_order_activity_ali_btn).performClick();
        TestSupport.waitFor(() -> "支付失败！".equals(ShadowToast.getTextOfLatestToast()));
        screen.findViewById(R.id.pay_order_activity_wx_btn).performClick();
        TestSupport.waitFor(() -> "微信支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The server must hold two PENDING records for the order in click order: RecordType 1 for
        // the ali button and 2 for the wx button, each for the coupon-reduced 15 and each carrying
        // a coupon id.
        JSONArray pays = JSON.parseObject(TestSupport.control("payments?orderSN=" + PayOrderActivity.productInfo.OrderSN))
                .getJSONArray("payments");
        assertEquals(2, pays.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(i + 1, pays.getJSONObject(i).getIntValue("RecordType"));
            assertEquals(15f, pays.getJSONObject(i).getFloatValue("RecordMoney"), 0.001);
            assertTrue(pays.getJSONObject(i).getLongValue("CouponsId") > 0);
            assertEquals("PENDING", pays.getJSONObject(i).getString("Status"));
        }

        // Status 9000 makes the next ali payment succeed so the screen finishes; the finally block
        // restores 4000 even if the wait times out, so later tests get the failing status again.
        PayTask.setResultStatus("9000");
        try {
            screen.findViewById(R.id.pay_order_activity_ali_btn).performClick();
            TestSupport.waitFor(screen::isFinishing);
        } finally {
            PayTask.setResultStatus("4000");
        }
        assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
        // A successful payment starts the finish screen as the next activity.
        assertEquals(PayOrderFinishActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Y2: an offline payment is confirmed with a rating made from the server's phrases; the courier's impressions show it. */
    @Test
    public void confirmOfflinePayAndRateCourier() throws Exception {
        // PayType 2 here; the order number is read from the intent up front because the server
        // lookup after the submit needs it.
        Intent pay = payIntent("13800071002", 2, "");
        String sn = ((ProductInfo) pay.getSerializableExtra("productInfo")).OrderSN;
        PayOrderFinishActivity screen = Robolectric.buildActivity(PayOrderFinishActivity.class, pay).setup().get();
        // Tapping the service row starts the comment screen for a result; that same intent builds
        // the comment activity so its result can be fed back by hand.
        screen.findViewById(R.id.pay_order_finish_activity_service_layout).performClick();
        Intent toComment = shadowOf(screen).getNextStartedActivityForResult().intent;
        CommentCourierActivity comment = Robolectric.buildActivity(CommentCourierActivity.class, toComment).setup().get();
        GridView phrases = comment.findViewById(R.id.comment_courier_activity_grid);
        // The phrase grid fills from the server asynchronously; clicking before it has items would
        // select nothing.
        TestSupport.waitFor(() -> phrases.getAdapter().getCount() > 0);
        // Picks the phrase at position 1, which the impression row must later end with; the rating
        // is set to 4 before the title button submits it.
        phrases.performItemClick(null, 1, 1);
        ((RatingBar) comment.findViewById(R.id.comment_courier_activity_level)).setRating(4);
        comment.findViewById(R.id.iBtnTitleRight).performClick();
        ShadowActivity commentShadow = shadowOf(comment);
        // Hands the comment screen's result code and intent back to the finish screen, as the
        // framework would on return, so the submit below includes the rating.
        shadowOf(screen).receiveResult(toComment, commentShadow.getResultCode(), commentShadow.getResultIntent());

        // Submitting confirms the payment; the order's first payment record must then be PAID with
        // RecordType 2, the type this test priced with.
        screen.findViewById(R.id.pay_order_finish_activity_submit_btn).performClick();
        TestSupport.waitFor(screen::isFinishing);
        assertEquals("订单状态保存成功", ShadowToast.getTextOfLatestToast());
        JSONObject paid = JSON.parseObject(TestSupport.control("payments?orderSN=" + sn)).getJSONArray("payments").getJSONObject(0);
        assertEquals("PAID", paid.getString("Status"));
        assertEquals(2, paid.getIntValue("RecordType"));

        // Opens the impressions list of COURIER, the courier newOrder appointed, and waits until
        // more than five rows have loaded before scanning them.
        ImpressionActivity impressions = Robolectric.buildActivity(ImpressionActivity.class,
                new Intent().putExtra("courierId", COURIER)).setup().get();
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) impressions
                .findViewById(R.id.impression_activity_listview)).getRefreshableView();
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 5);
        boolean shown = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is rendered through the adapter and flattened with texts; the rating counts
            // as shown when a row starts with 138****1002 and a space (13800071002 with its middle
            // four digits hidden) and ends with the picked phrase.
            String row = texts(list.getAdapter().getView(i, null, list));
            shown |= row.startsWith("138****1002 ") && row.endsWith("|速度快|");
        }
        assertTrue(shown);
    }

    /** Y2: cash on delivery with a discount above the price confirms 0, what the screen shows to pay. */
    @Test
    public void confirmPayNotBelowZero() {
        // PayType 3 with Money 10 and Discount 15: 10 minus 15 would be -5, and the screen must
        // show 0 instead.
        ProductInfo info = new ProductInfo();
        info.PayType = 3;
        info.OrderSN = "SN1";
        info.Money = 10;
        info.Discount = 15;
        PayOrderFinishActivity screen = Robolectric.buildActivity(PayOrderFinishActivity.class,
                new Intent().putExtra("productInfo", info)).setup().get();
        assertEquals("0", text(screen, R.id.pay_order_finish_activity_last_price));
        // Starts at -1 so an untouched value shows confirmPay was never reached.
        float[] sent = {-1};
        // Replaces the screen's private manager with one that only records the amount, so the
        // submit sends nothing to the server and the amount confirmPay receives can be compared
        // with the 0 shown.
        ReflectionHelpers.setField(screen, "manager", new ExpressManager(screen, screen) {
            @Override
            public void confirmPay(int type, String sn, float money) {
                sent[0] = money;
            }
        });
        // The assertion follows with no wait, so the amount must reach confirmPay during the click
        // itself.
        screen.findViewById(R.id.pay_order_finish_activity_submit_btn).performClick();
        assertEquals(0f, sent[0], 0);
    }

    /** Y3: a thumbnail of the order's photos opens the full-screen pager on that photo. */
    @Test
    public void photoThumbnailOpensPager() throws Exception {
        // Two comma-separated picture paths are passed as the order's pics, and the photo strip
        // must show one child for each.
        PayOrderActivity screen = Robolectric.buildActivity(PayOrderActivity.class,
                payIntent("13800071003", 1, "static/pics/a.png,static/pics/b.png")).setup().get();
        TestSupport.waitFor(() -> screen.findViewById(R.id.pay_order_activity_layout).getVisibility() == View.VISIBLE);
        ViewGroup photos = screen.findViewById(R.id.pay_order_activity_photo);
        assertEquals(2, photos.getChildCount());
        // Clicks the second thumbnail; the pager intent must carry every url, and the pager must
        // open at index 1, which its indicator shows as 2/2.
        photos.getChildAt(1).findViewById(R.id.pay_order_image_listview_item_photo).performClick();
        Intent toPager = shadowOf(screen).getNextStartedActivity();
        assertTrue(toPager.getStringArrayListExtra("url").get(1).endsWith("static/pics/b.png"));
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, toPager).setup().get();
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.image_pager_activity_pager)).getCurrentItem());
        assertEquals("2/2", text(pager, R.id.image_pager_activity_indicator));
    }

    /** O1: the folder list shows the device's image folders; the picked picture's thumbnail shows; the picker returns the picked file as `files`. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickImagesFromFolder() throws Exception {
        // Two 8x8 red pictures are written under DCIM/Trip on the emulated external storage, so
        // the folder list has exactly one folder holding two pictures.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Trip");
        dir.mkdirs();
        for (String name : new String[] {"a.png", "b.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
                picture.eraseColor(Color.RED);
                // Both files hold PNG data; only the second name ends in .jpg.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        ImgFileListActivity folders = Robolectric.buildActivity(ImgFileListActivity.class).setup().get();
        ListView list = folders.findViewById(R.id.img_file_list_activity_listview);
        // One folder row, labelled with the folder name and its picture count in brackets.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Trip (2)", list.getAdapter().getItem(0));
        // Opening the folder starts the image grid for a result, which is later fed back to this
        // screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent toImgs = shadowOf(folders).getNextStartedActivityForResult().intent;

        ImgsActivity imgs = Robolectric.buildActivity(ImgsActivity.class, toImgs).setup().get();
        GridView grid = imgs.findViewById(R.id.gridView1);
        int picked = 0;
        // The loop does not depend on the order the grid lists the files in; it stops at the first
        // item whose file name is b.jpg.
        while (!new File(grid.getAdapter().getItem(picked).toString()).getName().equals("b.jpg")) {
            picked++;
        }
        // Clicking the rendered cell selects the picture; its thumbnail appears as the first child
        // of the selected strip, loads in the background, and counts as loaded once its centre
        // pixel at (4,4) is red.
        grid.getAdapter().getView(picked, null, grid).performClick();
        ImageView thumb = (ImageView) ((ViewGroup) imgs.findViewById(R.id.selected_image_layout)).getChildAt(0);
        TestSupport.waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(4, 4) == Color.RED);
        Button enter = imgs.findViewById(R.id.btnTitleRight);
        // The confirm button counts the selections, so one pick gives the count 1 in brackets.
        assertEquals("确定(1)", enter.getText().toString());
        enter.performClick();
        // The grid's result is handed back to the folder list, which must finish with RESULT_OK
        // and pass on a files list holding only the absolute path of b.jpg.
        shadowOf(folders).receiveResult(toImgs, shadowOf(imgs).getResultCode(), shadowOf(imgs).getResultIntent());
        assertTrue(folders.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(folders).getResultCode());
        assertEquals(Arrays.asList(new File(dir, "b.jpg").getAbsolutePath()),
                shadowOf(folders).getResultIntent().getStringArrayListExtra("files"));
    }

    /** O2: the wait screen polls GetCount for its order and closes when the courier takes it; the WeChat test screen is refused. */
    @Test
    public void countDownScreenAndCustomPay() throws Exception {
        user = TestSupport.login("13800071005");
        String orderId = newOrder();
        ActivityController<CountDownActivity> controller = Robolectric.buildActivity(CountDownActivity.class,
                new Intent().putExtra("orderId", orderId)).setup();
        CountDownActivity wait = controller.get();
        // the screen's own 1 s ticker thread starts polling at 120 s left; start it there instead of waiting a minute
        ReflectionHelpers.setField(wait, "time", 121);
        // The amount reading 1 shows that polling has begun and fetched the count for this order.
        TestSupport.waitFor(() -> "1".equals(text(wait, R.id.count_down_activity_amount)));
        // The server accepts the order, then the Type 1 push this queues is delivered, which makes
        // the screen show its toast and finish.
        TestSupport.control("acceptOrder?orderId=" + orderId);
        deliverPush(1);
        TestSupport.waitFor(wait::isFinishing);
        assertEquals("快递员已接单", ShadowToast.getTextOfLatestToast());
        // Drives the finished screen through the rest of its lifecycle before the next screen is
        // built.
        controller.pause().stop().destroy();

        CustomPayActivity custom = Robolectric.buildActivity(CustomPayActivity.class).setup().get();
        // The pay button on the custom pay screen must end in the wx failure toast.
        custom.findViewById(R.id.appay_btn).performClick();
        TestSupport.waitFor(() -> "微信支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in, orders from COURIER, has it priced with the pay type and photos, and returns the pay notification's intent. */
    private Intent payIntent(String phone, int payType, String pics) throws Exception {
        user = TestSupport.login(phone);
        String orderId = newOrder();
        // The server accepts the order, then prices it at 25 with the given pay type and
        // comma-separated pictures.
        TestSupport.control("acceptOrder?orderId=" + orderId);
        TestSupport.control("priceOrder?orderId=" + orderId + "&payType=" + payType + "&price=25&pics=" + pics);
        // Delivers the Type 2 push the pricing queued; the app answers by posting a notification
        // with tag order_pay and id 2.
        deliverPush(2);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously, so the lookup waits until it exists; its
        // contentIntent's saved intent is what tapping it would start, productInfo extra included.
        TestSupport.waitFor(() -> shadowOf(nm).getNotification("order_pay", 2) != null);
        Notification n = shadowOf(nm).getNotification("order_pay", 2);
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** Hands the push service's latest payload of that Type for the user to the app's push receiver. */
    private void deliverPush(int type) throws Exception {
        // Scans every payload queued for the user's phone and keeps the last one whose Type
        // matches, so a later push of the same Type wins; if none matches, payload stays null and
        // toJSONString throws.
        JSONObject payload = null;
        for (Object p : JSON.parseObject(TestSupport.control("push?phone=" + user.MobileNO)).getJSONArray("payloads")) {
            if (((JSONObject) p).getIntValue("Type") == type) {
                payload = (JSONObject) p;
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast is limited to the app's own package and carries action 10001 and the
        // payload as UTF-8 bytes under the payload extra, the shape the push receiver reads.
        app.sendBroadcast(new Intent("com.igexin.sdk.action.consumer").setPackage(app.getPackageName())
                .putExtra("action", 10001).putExtra("payload", payload.toJSONString().getBytes("UTF-8")));
    }

    /** A sender and a receiver address near the courier, and an order appointed to him, made as the user. */
    private String newOrder() throws Exception {
        // A URL-encoded province, city and district plus one coordinate pair go with both
        // addresses, so sender and receiver share one district and point.
        String region = "&addressName=" + java.net.URLEncoder.encode("[{\"province\":\"广东省\",\"city\":\"深圳市\",\"district\":\"南山区\"}]", "UTF-8")
                + "&latitude=22.536&longitude=113.928";
        String[] ids = new String[2];
        for (int type = 1; type <= 2; type++) {
            // Type 1 adds the sender address and type 2 the receiver; after each add, the first
            // entry of that type's list is taken as its id and stored at ids[type - 1].
            callAs(user, "api/consumer/OperateAddr", "type=" + type + "&linkMan=Lin&linkPhone=13911112222&addressDetail=Road" + region);
            ids[type - 1] = JSON.parseObject(callAs(user, "api/consumer/GetAddressList", "type=" + type + "&Pageindex=1"))
                    .getJSONArray("data").getJSONObject(0).getString("addressId");
        }
        // The order joins the two address ids, is appointed to COURIER with CompanyId 0, and the
        // server's new OrderId is returned.
        return JSON.parseObject(callAs(user, "api/order/AddOrder", "SendAddressId=" + ids[0] + "&ReceiptAddressId=" + ids[1]
                + "&CourierId=" + COURIER + "&CompanyId=0")).getJSONObject("data").getString("OrderId");
    }

    /** All texts inside a view, each followed by "|". */
    private static String texts(View view) {
        // A TextView ends the walk with its text and a bar, groups concatenate their children
        // depth first, and any other view adds nothing; a row with TextViews A and B in one layout
        // gives A|B|.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        String all = "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all += texts(((ViewGroup) view).getChildAt(i));
            }
        }
        return all;
    }
}
