/*
 * Robolectric tests of login and the left menu's screens: the SMS login gate, back navigation,
 * avatar change through camera and crop, nickname, coupons, messages, and settings with the update
 * download, share, feedback and logout. Tests sign in through TestSupport or through the login
 * screen, open screens with TestSupport.open, and read server state with control. control wraps
 * TestSupport.control so it can be called inside waitFor lambdas. Native graphics mode gives real
 * bitmap pixels, so the avatar test can compare colours.
 */
package com.mimetec.consumer;

import static com.mimetec.consumer.TestSupport.items;
import static com.mimetec.consumer.TestSupport.list;
import static com.mimetec.consumer.TestSupport.open;
import static com.mimetec.consumer.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mimetec.consumer.activity.MainActivity;
import com.mimetec.consumer.activity.common.ActionWebActivity;
import com.mimetec.consumer.activity.leftmenu.MessageActivity;
import com.mimetec.consumer.activity.leftmenu.ModifyNameActivity;
import com.mimetec.consumer.activity.leftmenu.PersonalActivity;
import com.mimetec.consumer.activity.leftmenu.RewardActivity;
import com.mimetec.consumer.activity.leftmenu.RewardRulesActivity;
import com.mimetec.consumer.activity.leftmenu.SetActivity;
import com.mimetec.consumer.activity.leftmenu.ShareActivity;
import com.mimetec.consumer.activity.leftmenu.SuggestActivity;
import com.mimetec.consumer.activity.login.LoginActivity;
import com.mimetec.consumer.activity.other.MenuLeftActivity;
import com.mimetec.consumer.activity.tools.ExpressQueryActivity;
import com.mimetec.consumer.bean.ShareInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginAndLeftMenuTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    /** L1: the main screen's login gate, the SMS code from the server, a refused code, then the stored session. */
    @Test
    public void loginWithSmsCode() throws Exception {
        String phone = "13800007001";
        ActivityController<MainActivity> mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainCtl.get();
        main.findViewById(R.id.main_fragment_left_btn).performClick();
        LoginActivity login = open(main, LoginActivity.class);
        login.findViewById(R.id.login_activity_yzm_btn).performClick();
        // With no number at all, the code button only shows a toast.
        assertEquals(login.getString(R.string.login_activity_fill_mobileno), ShadowToast.getTextOfLatestToast());
        // Ten digits is too short, so the mobile check refuses the number.
        type(login, R.id.login_activity_input_mobileno, "1380000700");
        login.findViewById(R.id.login_activity_yzm_btn).performClick();
        assertEquals(login.getString(R.string.login_activity_wrong_mobileno), ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_activity_input_mobileno, phone);
        login.findViewById(R.id.login_activity_yzm_btn).performClick();
        // A valid number disables the code button right after the click.
        assertFalse(login.findViewById(R.id.login_activity_yzm_btn).isEnabled());
        // The server's control endpoint reports the code it sent; the wait ends once its reply
        // contains a code field.
        TestSupport.waitFor(() -> control("smsCode?phone=" + phone).contains("\"code\""));
        String code = JSON.parseObject(control("smsCode?phone=" + phone)).getString("code");
        // Types a code that must differ from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        type(login, R.id.login_activity_input_code, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.login_activity_radio_layout).performClick();
        login.findViewById(R.id.login_activity_submit_btn).performClick();
        TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code must leave no session id stored.
        assertTrue(TextUtils.isEmpty(ShareInfo.getSid()));

        type(login, R.id.login_activity_input_code, code);
        login.findViewById(R.id.login_activity_submit_btn).performClick();
        TestSupport.waitFor(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, ShareInfo.getMobileNO());
        // Login was opened from the live main screen, so finishing it starts nothing new.
        assertNull(shadowOf(login).getNextStartedActivity()); // the main screen is still there
        // Signing in again with this device's IMEI must not send a sign-out push, so the server's
        // push record for this phone has no Success.
        TestSupport.login(phone, CustomSysApp.getIMEI()); // again from this phone: it is not signed out
        assertFalse(control("push?phone=" + phone).contains("Success"));

        // the stored session opens the menu, and its header lets the server give this user's own message
        main.findViewById(R.id.main_fragment_left_btn).performClick();
        MenuLeftActivity menu = open(main, MenuLeftActivity.class);
        assertEquals(phone, text(menu, R.id.sliding_menu_list_mobile));
        menu.findViewById(R.id.sliding_menu_list_wdxx).performClick();
        MessageActivity messages = open(menu, MessageActivity.class);
        ListView rows = list(messages, R.id.message_activity_listview);
        TestSupport.waitFor(() -> items(rows) > 0);
        assertEquals("注册赠送", row(rows, 0, R.id.message_listview_item_title));
        // Destroys the main screen built for this test.
        mainCtl.pause().stop().destroy();
    }

    /** L2: back from login lands on the main screen: the live one, or a new one when none is left. */
    @Test
    public void backFromLoginReturnsToMain() {
        ActivityController<MainActivity> mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainCtl.get();
        main.findViewById(R.id.main_fragment_left_btn).performClick();
        LoginActivity login = open(main, LoginActivity.class);
        // A down event and an up event together make one back press.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        // With the main screen destroyed none is left, so the back button on a lone login screen
        // must start a new MainActivity.
        mainCtl.pause().stop().destroy();
        LoginActivity alone = Robolectric.buildActivity(LoginActivity.class).setup().get();
        alone.findViewById(R.id.iBtn_Back).performClick();
        assertTrue(alone.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(alone).getNextStartedActivity().getComponent().getClassName());
    }

    /** U1: menu head -> personal -> PhotoDialog -> camera -> crop -> UploadConsumerFace; the new picture in both screens. */
    @Test
    public void changeAvatarWithCameraAndCrop() throws Exception {
        TestSupport.login("13800007003");
        // Serves the media authority for the photo flow; its call answers with a file Uri for the
        // path it is given.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        MenuLeftActivity menu = Robolectric.buildActivity(MenuLeftActivity.class).setup().get();
        menu.findViewById(R.id.menu_left_activity_head_layout).performClick();
        PersonalActivity personal = open(menu, PersonalActivity.class);
        personal.findViewById(R.id.personal_activity_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_dialog_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(personal).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The screen picks the output file. The test plays the camera by writing a 40x40 blue PNG
        // there.
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(shot.getPath())) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A camera result with no data: the screen reads the photo from its output Uri and asks
        // for a crop of that same Uri.
        shadowOf(personal).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(personal).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(shot, crop.intent.getData());
        Bitmap cropped;
        try (InputStream in = new BufferedInputStream(new FileInputStream(shot.getPath()))) {
            // The crop answer is the saved photo scaled to 30x30 and sent as the "data" bitmap
            // extra.
            cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in), 30, 30, false);
        }
        shadowOf(personal).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        TestSupport.waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));

        String url = ShareInfo.getUserHead();
        // The check runs on the server: the new head URL serves an image 30 pixels wide and blue,
        // so the cropped bitmap was uploaded, not the 40x40 shot.
        assertTrue(url, url.startsWith(System.getProperty("consumer.server") + "static/face/"));
        try (InputStream in = new URL(url).openStream()) {
            Bitmap served = BitmapFactory.decodeStream(in);
            assertEquals(30, served.getWidth());
            assertEquals(Color.BLUE, served.getPixel(5, 5));
        }
        // Both the personal screen and the menu must show the new picture; shownColour samples
        // each image view.
        TestSupport.waitFor(() -> shownColour(personal, R.id.personal_activity_head) == Color.BLUE
                && shownColour(menu, R.id.sliding_menu_list_head) == Color.BLUE);

        // an album answer that no gallery can resolve to a file
        personal.findViewById(R.id.personal_activity_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_dialog_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(personal).getNextStartedActivityForResult();
        shadowOf(personal).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("图片选择出错", ShadowToast.getTextOfLatestToast());
    }

    /** U2: personal -> nickname row -> EditorInfo; the name on the server, the personal screen and the menu. */
    @Test
    public void changeNickname() throws Exception {
        String phone = "13800007004";
        TestSupport.login(phone);
        MenuLeftActivity menu = Robolectric.buildActivity(MenuLeftActivity.class).setup().get();
        menu.findViewById(R.id.menu_left_activity_head_layout).performClick();
        PersonalActivity personal = open(menu, PersonalActivity.class);
        personal.findViewById(R.id.personal_activity_nickname_ed).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(personal).getNextStartedActivityForResult();
        ModifyNameActivity modify = Robolectric.buildActivity(ModifyNameActivity.class, edit.intent).setup().get();
        // An empty name disables the save button.
        type(modify, R.id.modify_name_activity_name, "");
        assertFalse(modify.findViewById(R.id.modify_name_activity_btn).isEnabled());
        type(modify, R.id.modify_name_activity_name, "小七");
        modify.findViewById(R.id.modify_name_activity_btn).performClick();
        TestSupport.waitFor(modify::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Replays the name screen's result to the personal screen, which shows the new name at
        // once.
        shadowOf(personal).receiveResult(edit.intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        assertEquals("小七", text(personal, R.id.personal_activity_nickname));
        TestSupport.waitFor(() -> "小七".equals(text(menu, R.id.sliding_menu_list_nickname)));
        // Signing in again returns the user record, and its NickName shows that the server stored
        // the change.
        assertEquals("小七", TestSupport.login(phone).NickName);
    }

    /** U3: menu -> coupons list, a blank and a seed redeem code, a second use refused, the rules screen. */
    @Test
    public void couponsExchangeAndRules() throws Exception {
        TestSupport.login("13800007005");
        MenuLeftActivity menu = Robolectric.buildActivity(MenuLeftActivity.class).setup().get();
        menu.findViewById(R.id.sliding_menu_list_qbgl).performClick();
        RewardActivity reward = open(menu, RewardActivity.class);
        ListView rows = list(reward, R.id.reward_activity_listview);
        // A new user has exactly one coupon, the registration gift.
        TestSupport.waitFor(() -> items(rows) == 1);
        assertEquals("注册赠送", row(rows, 0, R.id.reward_listview_item_type));

        // An empty code is refused with a prompt.
        reward.findViewById(R.id.reward_activity_exchange_btn).performClick();
        assertEquals("请输入兑换优惠卷、推广快递员手机号等", ShadowToast.getTextOfLatestToast());
        // A seed code adds a second coupon; using it again is refused.
        type(reward, R.id.reward_activity_exchange_content, "WELCOME2015");
        reward.findViewById(R.id.reward_activity_exchange_btn).performClick();
        TestSupport.waitFor(() -> items(rows) == 2);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        reward.findViewById(R.id.reward_activity_exchange_btn).performClick();
        TestSupport.waitFor(() -> "您已兑换过该兑换码".equals(ShadowToast.getTextOfLatestToast()));

        reward.findViewById(R.id.reward_activity_rules).performClick();
        RewardRulesActivity rules = open(reward, RewardRulesActivity.class);
        assertFalse(text(rules, R.id.reward_rules_activity_content).isEmpty());
    }

    /** U4: menu -> messages; each type opens the screen it names, type 3 the web page at its URL. */
    @Test
    public void messagesOpenTheirScreens() throws Exception {
        TestSupport.login("13800007006");
        // Three broadcasts, one for each message type from 1 to 3; the third carries a relative
        // URL.
        TestSupport.control("broadcast?type=1&title=t7one&content=a");
        TestSupport.control("broadcast?type=2&title=t7two&content=b");
        TestSupport.control("broadcast?type=3&title=t7three&content=c&url=static/html/activity.html");
        MenuLeftActivity menu = Robolectric.buildActivity(MenuLeftActivity.class).setup().get();
        menu.findViewById(R.id.sliding_menu_list_wdxx).performClick();
        MessageActivity messages = open(menu, MessageActivity.class);
        ListView rows = list(messages, R.id.message_activity_listview);
        // More than 3 rows, because the user's own registration message is included.
        TestSupport.waitFor(() -> items(rows) > 3);
        // newest first, after the pull header: the three broadcasts, then this user's registration message (type 4)
        assertEquals("t7three", row(rows, 0, R.id.message_listview_item_title));
        assertEquals("注册赠送", row(rows, 3, R.id.message_listview_item_title));

        // Click positions count the header, so position 3 is data row 2 (t7one, type 1), which
        // opens the express query with no index. Position 2 is t7two, type 2, which sends index 1.
        // Position 4 is the type 4 message, which opens coupons. Position 1 is t7three, type 3,
        // which opens the web page.
        rows.performItemClick(null, 3, 0);
        Intent sent = shadowOf(messages).getNextStartedActivity();
        assertEquals(ExpressQueryActivity.class.getName(), sent.getComponent().getClassName());
        assertFalse(sent.hasExtra("index"));
        rows.performItemClick(null, 2, 0);
        assertEquals(1, shadowOf(messages).getNextStartedActivity().getIntExtra("index", 0));
        rows.performItemClick(null, 4, 0);
        assertEquals(RewardActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
        rows.performItemClick(null, 1, 0);
        ActionWebActivity web = open(messages, ActionWebActivity.class);
        // The relative URL is resolved against the server base in consumer.server.
        assertEquals(System.getProperty("consumer.server") + "static/html/activity.html",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.wvWebView)).getLastLoadedUrl());
    }

    /** U5: settings: the silent version check, the download handed to DownloadManager, share, feedback, log out. */
    @Test
    public void settingsUpdateShareFeedbackLogout() throws Exception {
        String uid = TestSupport.login("13800007007").Uid;
        // With external storage mounted, the update can be saved in the public downloads folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MenuLeftActivity menu = Robolectric.buildActivity(MenuLeftActivity.class).setup().get();
        menu.findViewById(R.id.sliding_menu_list_set).performClick();
        ShadowActivity.IntentForResult toSet = shadowOf(menu).getNextStartedActivityForResult();
        ActivityController<SetActivity> setCtl = Robolectric.buildActivity(SetActivity.class, toSet.intent).setup();
        SetActivity set = setCtl.get();
        // The silent version check finds a newer version and says so in the update row.
        TestSupport.waitFor(() -> set.getString(R.string.set_activity_update_find).equals(text(set, R.id.set_activity_update)));
        // A completion broadcast for a download id this screen never started must be ignored; the
        // flow below still runs as usual.
        set.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
        shadowOf(Looper.getMainLooper()).idle(); // another download's end, before this screen started one
        set.findViewById(R.id.set_activity_update_layout).performClick();
        // Confirming the tips dialog hands one request to DownloadManager, which is request 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_ok).performClick();
        DownloadManager dm = (DownloadManager) set.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest download = shadowOf(shadowOf(dm).getRequest(0));
        assertEquals(Uri.parse(System.getProperty("consumer.server") + "static/app/consumer-2.apk"), download.getUri());
        // The APK URL must actually serve bytes.
        try (InputStream in = new URL(download.getUri().toString()).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath(),
                new File(download.getDestination().getPath()).getParent());
        // A second tap while the download runs only shows a toast.
        set.findViewById(R.id.set_activity_update_layout).performClick();
        assertEquals("升级包下载中", ShadowToast.getTextOfLatestToast());

        set.findViewById(R.id.set_activity_share).performClick();
        open(set, ShareActivity.class);

        set.findViewById(R.id.set_activity_praise).performClick();
        Intent market = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.mimetec.consumer", market.getDataString());

        set.findViewById(R.id.set_activity_suggest).performClick();
        SuggestActivity suggest = open(set, SuggestActivity.class);
        type(suggest, R.id.suggest_activity_context, "t7 反馈");
        suggest.findViewById(R.id.suggest_activity_btn).performClick();
        TestSupport.waitFor(suggest::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        // The feedback reached the server under this user's uid.
        assertTrue(control("feedback?uid=" + uid).contains("t7 反馈"));

        // Logout is confirmed in the tips dialog. It clears the session and opens login, and the
        // result passed back to the menu makes the menu finish.
        set.findViewById(R.id.set_activity_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_ok).performClick();
        assertTrue(TextUtils.isEmpty(ShareInfo.getSid()));
        assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        shadowOf(menu).receiveResult(toSet.intent, shadowOf(set).getResultCode(), null);
        assertTrue(menu.isFinishing());
        setCtl.pause().stop().destroy();
        // After destroy, no receiver is left registered for download completion.
        assertTrue(shadowOf(set.getApplication()).getReceiversForIntent(
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());
    }

    /** The system's media provider as far as a camera intent needs it: a scanned file keeps its file Uri. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Answers any call with a Bundle whose EXTRA_STREAM is a file Uri for the path in arg.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static String control(String pathAndQuery) {
        // Turns checked exceptions into unchecked ones, so the call fits inside waitFor lambdas.
        try {
            return TestSupport.control(pathAndQuery);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** A text of the list's i-th data row (after the pull-to-refresh header). */
    private static String row(ListView l, int i, int id) {
        // Adds the header count so that i counts data rows only, because the list's own adapter
        // includes the header.
        return ((TextView) l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l).findViewById(id)).getText().toString();
    }

    /** The colour in the middle of what an image view shows. */
    private static int shownColour(Activity a, int id) {
        Drawable shown = ((ImageView) a.findViewById(id)).getDrawable();
        // Draws the drawable into a 20x20 bitmap and reads the centre pixel; with no drawable the
        // pixel stays 0, which is transparent.
        Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        if (shown != null) {
            shown.setBounds(0, 0, 20, 20);
            shown.draw(new Canvas(b));
        }
        return b.getPixel(10, 10);
    }
}
