/*
 * Robolectric tests of the address screens: the address book's tabs with paging and search,
 * adding, editing, deleting and setting a default, the contact picker, the three-level region
 * picker and the POI search. Each test signs in through TestSupport and seeds addresses with save,
 * which calls the OperateAddr API directly. It then clicks views and replays launched screens with
 * next and back, because Robolectric only records the intents an activity starts. List checks read
 * the adapter wrapped behind the pull-to-refresh header, and every check that depends on a server
 * reply waits through TestSupport.waitFor.
 */
package com.mimetec.consumer;

import static com.mimetec.consumer.TestSupport.callAs;
import static com.mimetec.consumer.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mimetec.consumer.activity.address.AddressAddActivity;
import com.mimetec.consumer.activity.address.AddressManagerActivity;
import com.mimetec.consumer.activity.address.AddressSearchActivity;
import com.mimetec.consumer.activity.address.AddressSendModifyActivity;
import com.mimetec.consumer.activity.address.adapter.AddressViewListAdapter;
import com.mimetec.consumer.activity.address.bean.AddressInfo;
import com.mimetec.consumer.activity.address.view.AddressBaseView;
import com.mimetec.consumer.activity.other.MenuLeftActivity;
import com.mimetec.consumer.activity.tools.SelectProvinceActivity;
import com.mimetec.consumer.bean.ShareInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @After
    public void tearDown() {
        // System properties are process-wide, so each stub.location and stub.poi value a test sets
        // is cleared here to keep it out of the tests that follow.
        System.clearProperty("stub.location.error");
        System.clearProperty("stub.location.lat");
        System.clearProperty("stub.location.lng");
        System.clearProperty("stub.location.street");
        System.clearProperty("stub.poi.error");
    }

    /** A1: the left menu opens the address book; both tabs list their type, the sender list pages and filters. */
    @Test
    public void addressBookListsPagesAndSearches() throws Exception {
        // Each test signs in with its own number, and save stores addresses as that user, so the
        // lists hold only what this test saved.
        TestSupport.login("13800088001");
        // Twelve senders span two pages: the first load shows 10 and the next page adds the last
        // 2.
        for (int i = 1; i <= 12; i++) {
            save("", "寄件人" + i, "1", "科技路" + i + "号");
        }
        save("", "收件人", "2", "人民路1号");
        MenuLeftActivity menu = Robolectric.buildActivity(MenuLeftActivity.class).setup().get();
        menu.findViewById(R.id.sliding_menu_list_dzgl).performClick();
        AddressManagerActivity book = next(menu, AddressManagerActivity.class);
        ListView senders = list(book, "1");
        TestSupport.waitFor(() -> rows(senders).getCount() == 10);
        // The region column is the province, city and district from the JSON addressName that save
        // sends, joined with no separator.
        assertEquals("广东省深圳市南山区", row(senders, 0, R.id.address_manager_listview_item_addressname));

        PullToRefreshListView pull = (PullToRefreshListView) page(book, "1").findViewById(R.id.address_view_listview);
        // Reports the last item as visible (first 0, 10 visible of 10) and then goes idle, as a
        // scroll to the end would; the list then loads page 2, which brings it to 12 rows.
        pull.onScroll(senders, 0, 10, 10);
        pull.onScrollStateChanged(senders, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.waitFor(() -> rows(senders).getCount() == 12);

        ((EditText) page(book, "1").findViewById(R.id.address_manager_activity_search)).setText("寄件人11");
        TestSupport.waitFor(() -> rows(senders).getCount() == 1);
        assertEquals("寄件人11", row(senders, 0, R.id.address_manager_listview_item_linkman));

        // The second radio button switches to the type "2" page, which holds only the single
        // receiver saved above.
        book.findViewById(R.id.address_manager_activity_rg2).performClick();
        ListView receivers = list(book, "2");
        TestSupport.waitFor(() -> rows(receivers).getCount() == 1);
        assertEquals("收件人", row(receivers, 0, R.id.address_manager_listview_item_linkman));
    }

    /** A2 (with A5): add a sender address from a contact, the region picker and the location fix. */
    @Test
    public void addAddressFromContactRegionAndFix() throws Exception {
        TestSupport.login("13800088002");
        // Registers FakeContacts under the contacts authority, so the add screen's queries for the
        // picked contact are answered by it.
        Robolectric.buildContentProvider(FakeContacts.class).create(ContactsContract.AUTHORITY);
        AddressManagerActivity book = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        ListView senders = list(book, "1");
        book.findViewById(R.id.address_manager_activity_addbtn).performClick();
        AddressAddActivity add = next(book, AddressAddActivity.class);

        // The contact button starts ACTION_PICK for a result. The test answers with contact 7's
        // URI, and the screen fills the name and phone from FakeContacts, taking the mobile number
        // that comes last.
        add.findViewById(R.id.address_add_activity_contacts_btn).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("王五", text(add, R.id.address_add_activity_linkman));
        assertEquals("13912345678", text(add, R.id.address_add_activity_linkphone));

        add.findViewById(R.id.address_add_activity_addressname).performClick();
        // Province 0, city 0 and district 2 in the picker's data give the region asserted below.
        pickRegion(add, 0, 0, 2);
        assertEquals("北京市朝阳区", text(add, R.id.address_add_activity_addressname));
        ((EditText) add.findViewById(R.id.address_add_activity_addressdetail)).setText("建国路88号");
        // A stubbed location fix for the submit; the saved address carries it as Latitude 39.9.
        System.setProperty("stub.location.lat", "39.9");
        System.setProperty("stub.location.lng", "116.4");
        add.findViewById(R.id.address_add_activity_submit_btn).performClick();
        TestSupport.waitFor(add::isFinishing);
        assertEquals(add.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // Replays the add screen's RESULT_OK, with no data, to the book, which then reloads the
        // sender list.
        shadowOf(book).receiveResult(shadowOf(book).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> rows(senders).getCount() == 1);
        assertEquals("北京市朝阳区", row(senders, 0, R.id.address_manager_listview_item_addressname));
        // Reads the list straight from the server. The match is a raw substring, so it also relies
        // on the server writing these three keys next to each other in this order.
        assertTrue(callAs(ShareInfo.getUserInfo(), "api/consumer/GetAddressList", "Pageindex=1&type=1&Search=")
                .contains("\"Latitude\":\"39.9\",\"isDefault\":\"1\",\"LinkMan\":\"王五\""));
    }

    /** A1: a row whose address name is plain text, not JSON, shows an empty region and its detail. */
    @Test
    public void plainTextAddressNameIsListed() {
        // An AddressName that is not a JSON array: the adapter must still build the row, with an
        // empty region line.
        AddressInfo info = new AddressInfo();
        info.AddressName = "广东省 深圳市";
        info.AddressDetail = "科技路1号";
        // getView with no convertView builds a fresh row from the one-item list.
        View row = new AddressViewListAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(info)), null).getView(0, null, null);
        assertEquals("", ((TextView) row.findViewById(R.id.address_manager_listview_item_addressname)).getText().toString());
        assertEquals("科技路1号", ((TextView) row.findViewById(R.id.address_manager_listview_item_addressdetail)).getText().toString());
    }

    /** A2: a save the server refuses (no session yet) can be submitted again, and then it is saved. */
    @Test
    public void refusedSaveCanBeSubmittedAgain() throws Exception {
        // No login before the first submit, so the server refuses the save and the toast asks the
        // user to sign in.
        AddressAddActivity add = Robolectric.buildActivity(AddressAddActivity.class,
                new Intent().putExtra("type", "1").putExtra("mtype", "1")).setup().get();
        ((EditText) add.findViewById(R.id.address_add_activity_linkman)).setText("赵六");
        ((EditText) add.findViewById(R.id.address_add_activity_linkphone)).setText("13912345678");
        ((TextView) add.findViewById(R.id.address_add_activity_addressname)).setText("北京市东城区");
        ((EditText) add.findViewById(R.id.address_add_activity_addressdetail)).setText("东长安街1号");
        add.findViewById(R.id.address_add_activity_submit_btn).performClick();
        TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // After signing in, the same activity, not a new one, must accept a second click of the
        // submit button and save.
        TestSupport.login("13800088006");
        add.findViewById(R.id.address_add_activity_submit_btn).performClick();
        TestSupport.waitFor(add::isFinishing);
        assertEquals(add.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
    }

    /** A2 checks: each missing or wrong field has its toast, and no fix means nothing is sent. */
    @Test
    public void addAddressChecksEachField() throws Exception {
        TestSupport.login("13800088003");
        AddressAddActivity add = Robolectric.buildActivity(AddressAddActivity.class,
                new Intent().putExtra("type", "1").putExtra("mtype", "1")).setup().get();
        // Each click fills one more field, and the toast names the first check that still fails,
        // in order: linkman, phone, mobile format, region, detail.
        View submit = add.findViewById(R.id.address_add_activity_submit_btn);
        submit.performClick();
        assertEquals(add.getString(R.string.address_add_activity_fill_linkman), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.address_add_activity_linkman)).setText("赵六");
        submit.performClick();
        assertEquals(add.getString(R.string.address_add_activity_fill_linkphone), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.address_add_activity_linkphone)).setText("0755-1234567");
        submit.performClick();
        assertEquals(add.getString(R.string.login_activity_wrong_mobileno), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.address_add_activity_linkphone)).setText("13912345678");
        submit.performClick();
        assertEquals(add.getString(R.string.address_add_activity_fill_addressname), ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.address_add_activity_addressname)).setText("北京市东城区");
        submit.performClick();
        assertEquals(add.getString(R.string.address_add_activity_fill_addressdetail), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.address_add_activity_addressdetail)).setText("东长安街1号");
        // A location error makes the fix fail; the form stays open and the address is not
        // submitted.
        System.setProperty("stub.location.error", "12");
        submit.performClick();
        TestSupport.waitFor(() -> "定位失败,无法进行提交".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!add.isFinishing());
    }

    /** A3: set another sender address as default, edit it, and delete a receiver address. */
    @Test
    public void editDeleteAndSetDefault() throws Exception {
        TestSupport.login("13800088004");
        save("", "甲", "1", "甲路1号");
        save("", "乙", "1", "乙路2号");
        save("", "丙", "2", "丙路3号");
        AddressManagerActivity book = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        ListView senders = list(book, "1");
        // Two senders are on tab 1; the third address is a receiver and lives on tab 2.
        TestSupport.waitFor(() -> rows(senders).getCount() == 2);
        assertEquals("甲", row(senders, 0, R.id.address_manager_listview_item_linkman));

        // Row 1's edit icon opens a popup, and its default entry makes 乙 the default; the list
        // then reloads with the default first.
        rowView(senders, 1).findViewById(R.id.address_manager_listview_item_edit).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.address_popup_view_default).performClick();
        TestSupport.waitFor(() -> "默认地址修改成功".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.waitFor(() -> "乙".equals(row(senders, 0, R.id.address_manager_listview_item_linkman))); // the default first

        // popup still refers to the content view fetched above, so this step relies on the edit
        // icon showing the same popup content again.
        rowView(senders, 0).findViewById(R.id.address_manager_listview_item_edit).performClick();
        popup.findViewById(R.id.address_popup_view_edit).performClick();
        // The edit screen opens with the default box ticked and the region rebuilt from the stored
        // JSON.
        AddressAddActivity edit = next(book, AddressAddActivity.class);
        assertTrue(((CheckBox) edit.findViewById(R.id.address_add_activity_default_checkbox)).isChecked());
        assertEquals("广东省深圳市南山区", text(edit, R.id.address_add_activity_addressname));
        ((EditText) edit.findViewById(R.id.address_add_activity_addressdetail)).setText("乙路22号");
        edit.findViewById(R.id.address_add_activity_submit_btn).performClick();
        TestSupport.waitFor(edit::isFinishing);
        shadowOf(book).receiveResult(shadowOf(book).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> "乙路22号".equals(row(senders, 0, R.id.address_manager_listview_item_addressdetail)));
        assertEquals("乙", row(senders, 0, R.id.address_manager_listview_item_linkman));
        assertEquals("广东省深圳市南山区", row(senders, 0, R.id.address_manager_listview_item_addressname));

        // On the receiver tab the edit icon opens the edit screen directly, with no popup.
        book.findViewById(R.id.address_manager_activity_rg2).performClick();
        ListView receivers = list(book, "2");
        TestSupport.waitFor(() -> rows(receivers).getCount() == 1);
        rowView(receivers, 0).findViewById(R.id.address_manager_listview_item_edit).performClick();
        AddressAddActivity del = next(book, AddressAddActivity.class);
        // The title's right button deletes the address; the delete screen's own result code and
        // intent are passed back to the book.
        del.findViewById(R.id.address_activity_iTextTitleRight).performClick();
        TestSupport.waitFor(del::isFinishing);
        shadowOf(book).receiveResult(shadowOf(book).getNextStartedActivityForResult().intent,
                shadowOf(del).getResultCode(), shadowOf(del).getResultIntent());
        TestSupport.waitFor(() -> rows(receivers).getCount() == 0);
        // The server no longer lists the deleted receiver.
        assertTrue(!callAs(ShareInfo.getUserInfo(), "api/consumer/GetAddressList", "Pageindex=1&type=2&Search=").contains("丙"));
    }

    /** A4: the POI search lists the located city's POIs for the street, then for the query; a pick fills the form. */
    @Test
    public void poiSearchFillsSenderAddress() throws Exception {
        TestSupport.login("13800088005");
        AddressAddActivity add = Robolectric.buildActivity(AddressAddActivity.class,
                new Intent().putExtra("type", "1").putExtra("mtype", "1")).setup().get();
        add.findViewById(R.id.address_add_activity_localtion).performClick();
        AddressSearchActivity search = next(add, AddressSearchActivity.class);
        ListView pois = pois(search);
        // The first list holds the located city's POIs for the stub street, 10 rows to a page.
        TestSupport.waitFor(() -> rows(pois).getCount() == 10);
        ((EditText) search.findViewById(R.id.address_manager_activity_search)).setText("海岸城");
        TestSupport.waitFor(() -> rows(pois).getCount() == 1);
        // Position 0 is the pull header, so position 1 is the first data row.
        shadowOf(pois).performItemClick(1);
        assertTrue(search.isFinishing());
        // The search's result goes back to the add screen, which fills the region and puts the
        // full address, region included, in the detail field.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent,
                shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("广东省深圳市南山区", text(add, R.id.address_add_activity_addressname));
        assertEquals("广东省深圳市南山区文心五路33号", text(add, R.id.address_add_activity_addressdetail));
    }

    /** A4: after the first fix the POI search still pages, and a pull to refresh searches again from page 1. */
    @Test
    public void poiSearchPagesAndRefreshes() {
        AddressSearchActivity search = Robolectric.buildActivity(AddressSearchActivity.class).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) search.findViewById(R.id.address_serarch_list_activity_listview);
        ListView pois = pois(search);
        TestSupport.waitFor(() -> rows(pois).getCount() == 10);
        // A scroll to the end followed by idle loads page 2, which adds one POI for 11 rows.
        pull.onScroll(pois, 0, 10, 10);
        pull.onScrollStateChanged(pois, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.waitFor(() -> rows(pois).getCount() == 11);
        System.setProperty("stub.location.street", "文心五路");
        // The listener is read from the library's private field mOnRefreshListener and called as a
        // pull would call it; with the new street, the search restarts from page 1 and finds a
        // single POI.
        ReflectionHelpers.<PullToRefreshBase.OnRefreshListener<ListView>>getField(pull, "mOnRefreshListener").onRefresh(pull);
        TestSupport.waitFor(() -> rows(pois).getCount() == 1);
    }

    /** A4: a failing POI search (null result, error code) shows the error view, whose tap searches again. */
    @Test
    public void failedPoiSearchShowsErrorAndRetries() {
        // A POI error code makes the search fail from its first load.
        System.setProperty("stub.poi.error", "27");
        AddressSearchActivity search = Robolectric.buildActivity(AddressSearchActivity.class).setup().get();
        View retry = search.findViewById(R.id.address_serarch_list_activity_error_img);
        TestSupport.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        // The property is cleared before the tap, so the retry succeeds with the usual 10 rows.
        System.clearProperty("stub.poi.error");
        retry.performClick();
        ListView pois = pois(search);
        TestSupport.waitFor(() -> rows(pois).getCount() == 10);
    }

    /** A4: the address edit page's location icon opens the POI search, and the picked address comes back to it. */
    @Test
    public void poiSearchFillsSendModifyPage() {
        AddressSendModifyActivity modify = Robolectric.buildActivity(AddressSendModifyActivity.class).setup().get();
        modify.findViewById(R.id.address_send_modify_activity_localtion).performClick();
        AddressSearchActivity search = next(modify, AddressSearchActivity.class);
        ListView pois = pois(search);
        TestSupport.waitFor(() -> rows(pois).getCount() == 10);
        // Position 1 is the first data row, after the pull header.
        shadowOf(pois).performItemClick(1);
        back(modify, search);
        assertEquals("广东省深圳市南山区深南大道9037号", text(modify, R.id.address_send_modify_activity_address));
    }

    /** A5: the picker lists the provinces, a province's cities and a city's districts and returns all three names. */
    @Test
    public void regionPickerReturnsProvinceCityDistrict() {
        SelectProvinceActivity provinces = Robolectric.buildActivity(SelectProvinceActivity.class).setup().get();
        ListView list = (ListView) provinces.findViewById(R.id.select_area_activity_listview);
        // The picker's data has three provinces; province 2, city 1 and district 0 give the three
        // names checked below.
        assertEquals(3, list.getAdapter().getCount());
        Intent result = pickRegion(provinces, 2, 1, 0);
        assertEquals("广东省", result.getStringExtra("provinceName"));
        assertEquals("深圳市", result.getStringExtra("cityName"));
        assertEquals("南山区", result.getStringExtra("districtName"));
    }

    /** Plays the province, city and district screens from the caller's click; hands their result back to the caller. */
    private static Intent pickRegion(Activity caller, int province, int city, int district) {
        // When the caller is the province screen itself the test starts there; otherwise the
        // caller must have just launched the province screen.
        SelectProvinceActivity p = caller instanceof SelectProvinceActivity ? (SelectProvinceActivity) caller
                : next(caller, SelectProvinceActivity.class);
        shadowOf((ListView) p.findViewById(R.id.select_area_activity_listview)).performItemClick(province);
        // The city and district screens are built as plain Activity, because only their list view
        // is used.
        Activity c = next(p, Activity.class);
        shadowOf((ListView) c.findViewById(R.id.select_area_activity_listview)).performItemClick(city);
        Activity d = next(c, Activity.class);
        ListView districts = (ListView) d.findViewById(R.id.select_area_activity_listview);
        shadowOf(districts).performItemClick(district);
        // Results go back innermost first: district to city, city to province, then province to
        // caller. Each back checks that the callee has finished.
        back(c, d);
        back(p, c);
        if (p != caller) {
            back(caller, p);
        }
        // The province screen's result, which the region test checks for all three names.
        return shadowOf(p).getResultIntent();
    }

    /**
     * Gives the callee's result code and intent to the caller, as the answer to the caller's
     * oldest recorded start for a result. getNextStartedActivityForResult removes that record, so
     * each started screen can be answered only once.
     */
    private static void back(Activity caller, Activity callee) {
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** Builds the screen the activity last started, from the intent it started it with. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // peek rather than get: the intent stays recorded, so a later back can still pair it with
        // getNextStartedActivityForResult.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        try {
            // Builds the class named in the intent, not the type argument, so Activity.class works
            // where the exact screen does not matter; a wrong type fails only at the caller's
            // assignment.
            return (T) Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()),
                    intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The list of the address book's tab of that type. */
    private static ListView list(AddressManagerActivity book, String type) {
        return ((PullToRefreshListView) page(book, type).findViewById(R.id.address_view_listview)).getRefreshableView();
    }

    private static View page(AddressManagerActivity book, String type) {
        ViewPager pager = (ViewPager) book.findViewById(R.id.address_manager_activity_pager);
        // Pages are matched by their AddressBaseView type, not by position. Only pages the
        // ViewPager has attached as children are searched.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (type.equals(((AddressBaseView) pager.getChildAt(i)).type)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page of type " + type);
    }

    /** The POI search screen's result list. */
    private static ListView pois(AddressSearchActivity search) {
        return ((PullToRefreshListView) search.findViewById(R.id.address_serarch_list_activity_listview)).getRefreshableView();
    }

    /** The rows of a pull-to-refresh list, without its header and footer. */
    private static ListAdapter rows(ListView list) {
        // The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter. The wrapped
        // adapter holds data rows only, so counts and positions here leave out the header.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static View rowView(ListView list, int position) {
        // Builds a fresh row view from the adapter rather than reading the one on screen.
        return rows(list).getView(position, null, list);
    }

    private static String row(ListView list, int position, int id) {
        return ((TextView) rowView(list, position).findViewById(id)).getText().toString();
    }

    /** Saves an address on the server as the stored user (setup data for the list screens). */
    private static void save(String id, String man, String type, String detail) throws Exception {
        // The address name is a JSON array holding one province, city and district object. It is
        // URL-encoded with the other free-text fields; the coordinates and phone are fixed and
        // isDefault is 0.
        callAs(ShareInfo.getUserInfo(), "api/consumer/OperateAddr", "addressId=" + id + "&addressName="
                + URLEncoder.encode("[{\"province\":\"广东省\",\"city\":\"深圳市\",\"district\":\"南山区\"}]", "UTF-8")
                + "&linkMan=" + URLEncoder.encode(man, "UTF-8") + "&isDefault=0&longitude=113.93&latitude=22.53"
                + "&linkPhone=13912345678&type=" + type + "&addressDetail=" + URLEncoder.encode(detail, "UTF-8"));
    }

    /** The phone's contacts app data: contact 7, 王五, with two numbers (the last one is taken). */
    public static class FakeContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Phone-data queries are told apart from contact queries by URI prefix; the contact id
            // comes in args[0].
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
                // Only contact 7 has numbers; any other id gets an empty cursor.
                if ("7".equals(args[0])) {
                    phones.addRow(new Object[] {"010-88888888"});
                    phones.addRow(new Object[] {"13912345678"});
                }
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME});
            // Any other URI is answered as a single contact whose id is the URI's last path
            // segment.
            contact.addRow(new Object[] {uri.getLastPathSegment(), "王五"});
            return contact;
        }

        /**
         * Only queries are served; the type and write methods return nothing.
         */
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
}
