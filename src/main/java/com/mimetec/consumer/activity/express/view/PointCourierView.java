/*
 * Shows the user's followed couriers in a pull-to-refresh list, plus a search box that follows a
 * courier by the entered key and a per-row control that unfollows one. ExpressManager fetches list
 * pages and OtherManager sends follow and unfollow requests. Both report back through onSuccess
 * and onError, which branch on reqTypeInt. A successful follow or unfollow reloads the list from
 * pageStart. Tapping a row's point control hands that courier back to the hosting activity as its
 * result and closes it. The first load waits for the first reflesh call.
 */
package com.mimetec.consumer.activity.express.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.common.util.WindowUtil;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.express.adpater.PointCourierViewListAdapter;
import com.mimetec.consumer.activity.express.bean.FocusCourierInfo;
import com.mimetec.consumer.activity.express.bean.FocusCourierListResBean;
import com.mimetec.consumer.activity.express.business.ExpressManager;
import com.mimetec.consumer.activity.other.business.OtherManager;
import com.mimetec.consumer.bean.BaseResBean;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.view.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 关注的快递员列表界面
 *
 */
public class PointCourierView extends PointBaseView implements View.OnClickListener {

    private BaseActivity context;
    /**
     * Set to false by the first loadData, so only the first reflesh call fetches; later calls do
     * nothing, and reloads come from pull-to-refresh, the error image or a follow change.
     */
    private boolean first = true;
    private Button btnSearch;
    private EditText etSearch;
    private ExpressManager manager;
    private OtherManager otherManager;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private PointCourierViewListAdapter adapter;
    private LinearLayout searchLayout;

    public PointCourierView(Context context) {
        this(context,null);
    }

    public PointCourierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The hosting Context must be a BaseActivity or this cast throws ClassCastException; the
        // activity is used later for the screen width, setResult and finish.
        this.context = (BaseActivity) context;
        // findView must run before listener, which attaches handlers to the views it finds; the
        // managers are only used when those handlers fire, so creating them afterwards is enough.
        findView();
        listener();
        manager = new ExpressManager(context, this);
        otherManager = new OtherManager(context, this);
    }

    private void findView() {
        // attachToRoot is true, so the returned view is this layout itself; the plain findViewById
        // calls below search the same tree.
        View view = LayoutInflater.from(context).inflate(R.layout.point_courier_view, this, true);
        contentLayout = view.findViewById(R.id.point_courier_view_layout);
        progressBar = (ProgressBar) view.findViewById(R.id.point_courier_view_progressBar);
        errorBtn = (ImageView) view.findViewById(R.id.point_courier_view_error_img);
        searchLayout = (LinearLayout)findViewById(R.id.point_courier_view_search_layout);
        btnSearch = (Button)findViewById(R.id.point_courier_view_search_btn);
        etSearch = (EditText)findViewById(R.id.point_courier_view_search_key);
        pullListView = (PullToRefreshListView) view.findViewById(R.id.point_courier_view_listview);
        listView = pullListView.getRefreshableView();
        // This view is passed to the adapter as well, and onClick handles the row ids for point
        // and delete, so row buttons route back here.
        adapter = new PointCourierViewListAdapter(context,context.getPhoneWidthPixels(),null, this);
        listView.setAdapter(adapter);
    }

    private void listener() {
        pullListView.setOnRefreshListener(refleshListenter);
        pullListView.setOnLastItemVisibleListener(listItemVisibleListener);
        errorBtn.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the search button enabled only while the key field has text, so clearing
                // the field blocks an empty follow request.
                if(etSearch.getText().length() == 0){
                    btnSearch.setEnabled(false);
                }else{
                    btnSearch.setEnabled(true);
                }
            }
        });
    }


    @Override
    public void reflesh() {
        loadData();
    }

    private void loadData(){
        if(first){
            first = false;
            showLoadView();
            manager.getCourierList(false,pageStart);
        }
    }

    @Override
    public void onSuccess(BusinessRequest bRequest, Object object) {
        switch (bRequest.reqTypeInt) {
            case OtherManager.REQ_TYPEINT_FOCUS_COURIER: // focus courier
                // The result may be null; requestOnError is then handed null.
                BaseResBean baseResBean = (BaseResBean) object;
                if(baseResBean != null && baseResBean.isSuccess()){
                    requestOnSuccess(baseResBean,"关注成功");
                    // Clearing the field also disables the search button through the text watcher.
                    etSearch.setText(null);
                    manager.getCourierList(false,pageStart);
                }else{
                    requestOnError(baseResBean,"关注失败");
                }
                break;
            case OtherManager.REQ_TYPEINT_CANCEL_FOCUS_COURIER: // cancel focus courier
                baseResBean = (BaseResBean) object;
                if(baseResBean != null && baseResBean.isSuccess()){
                    requestOnSuccess(baseResBean,"取消关注成功");
                    // The row is removed locally using reqTypeInt2 from the request; cancelFocus
                    // passes the tapped row's position into cancelFocusCourier. The list is then
                    // reloaded from the start page anyway.
                    adapter.removeData(bRequest.reqTypeInt2);
                    manager.getCourierList(false,pageStart);
                }else{
                    requestOnError(baseResBean,"取消关注失败");
                }
                break;
            case ExpressManager.REQ_TYPEINT_COURIER_LIST: // courier list
                FocusCourierListResBean resbean = (FocusCourierListResBean) object;
                // When the response is null, null is passed as the list data.
                pullListViewCallBack(pullListView,listView,adapter,bRequest,resbean, (resbean != null ? resbean.data : null));
                // The search bar is shown once a list request has finished, on the success path
                // here and on the error path.
                searchLayout.setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    public void onError(BusinessRequest bRequest, Object object) {
        switch (bRequest.reqTypeInt) {
            case OtherManager.REQ_TYPEINT_FOCUS_COURIER: // focus courier
                BaseResBean baseResBean = (BaseResBean) object;
                requestOnError(baseResBean,"关注失败");
                break;
            case OtherManager.REQ_TYPEINT_CANCEL_FOCUS_COURIER: // cancel focus courier
                baseResBean = (BaseResBean) object;
                requestOnError(baseResBean,"取消关注失败");
                break;
            case ExpressManager.REQ_TYPEINT_COURIER_LIST: // courier list
                // The error view appears only when no rows are loaded. A failed page request after
                // earlier pages keeps the existing rows on screen and only shows the message.
                pullListView.onRefreshComplete();
                if(adapter.getCount() == 0){
                    showErrorView();
                }
                searchLayout.setVisibility(VISIBLE);
                FocusCourierListResBean resbean = (FocusCourierListResBean) object ;
                requestOnError(resbean,"查询失败");
                break;
        }
    }

    @Override
    public Object onPreExecute(BusinessRequest bRequest) {
        // No work is done before a request starts.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.point_courier_listview_item_point:
                pointCourier(v);
                break;
            case R.id.point_courier_listview_item_delete:
                cancelFocus(v);
                break;
            case R.id.point_courier_view_search_btn:
                // Hides the soft keyboard first, then follows the courier by the raw field text.
                WindowUtil.softInputHide(context,v);
                otherManager.focusCourier(etSearch.getText().toString());
                break;
            case R.id.point_courier_view_error_img:
                // The error image acts as a retry and reloads from the start page.
                showLoadView();
                manager.getCourierList(false,pageStart);
                break;
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    private void cancelFocus(View v){
        try {
            // The tag must be an Integer row position. A missing tag, a wrong type or a null item
            // throws, and the exception is caught and printed, so the tap does nothing.
            int position = (int)v.getTag();
            FocusCourierInfo info =  adapter.getItem(position);
            otherManager.cancelFocusCourier(info.CourierId,position);
        }catch (Exception e){
            e.printStackTrace();;
        }
    }

    private void pointCourier(View v){
        try {
            int position = (int)v.getTag();
            FocusCourierInfo info =  adapter.getItem(position);
            // A null item does nothing. Otherwise the caller receives RESULT_OK with the courier
            // under the data extra, and this screen closes.
            if(info != null){
                Intent intent = new Intent();
                intent.putExtra("data",info);
                context.setResult(context.RESULT_OK,intent);
                context.finish();
            }
        }catch (Exception e){
            e.printStackTrace();;
        }
    }

    private PullToRefreshBase.OnRefreshListener<ListView> refleshListenter = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Calls dismissAllAsyncTask on the manager's HTTP helper before requesting the start
            // page again.
            manager.mBusinessHttp.dismissAllAsyncTask();
            manager.getCourierList(false,pageStart);
        }
    };

    private PullToRefreshBase.OnLastItemVisibleListener listItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            manager.mBusinessHttp.dismissAllAsyncTask();
            // Loads the page after pageNow whenever the last row becomes visible, calling
            // dismissAllAsyncTask first, as pull-to-refresh does.
            manager.getCourierList(false,pageNow + 1);
        }
    };

}
