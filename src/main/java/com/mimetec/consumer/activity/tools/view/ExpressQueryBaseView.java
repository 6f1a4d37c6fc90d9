/*
 * Provides the shared state handling for the paged, network-backed views of the express query
 * screens. Subclasses assign progressBar, errorBtn and contentLayout, then switch between the
 * loading, content, empty and error states with the show methods. pullListViewCallBack turns a
 * list response into adapter updates, page tracking and one of those states, using the page number
 * the request carried in reqTypeInt2. The class implements the BusinessHttp callback, so
 * subclasses receive results directly and must also supply the refresh, lifecycle and
 * activity-result hooks.
 */
package com.mimetec.consumer.activity.tools.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.common.InitParams;
import com.common.util.CollectionsUtils;
import com.common.util.DateUtils;
import com.common.view.ToastView;
import com.mimetec.consumer.R;
import com.mimetec.consumer.bean.BaseResBean;
import com.mimetec.consumer.util.BusinessHttp;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.view.BasePullListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpressQueryBaseView extends LinearLayout implements BusinessHttp.ResultCallback{

    /**
     * This is true only after showErrorView; every other show method clears it.
     */
    public boolean loadError = false;
    public ProgressBar progressBar;
    public ImageView errorBtn;
    public View contentLayout;
    public String mlabelHead;
    /**
     * pageStart marks the first page. pageNow is the last page that returned rows and is updated
     * only by pullListViewCallBack.
     */
    public int pageStart = BusinessRequest.PAGE_START_1;
    public int pageNow = BusinessRequest.PAGE_START_1;
    /**
     * The footer is inflated only by the two-argument constructor and stays hidden until the first
     * successful list response.
     */
    public View listview_footer_more;
    
    
    public ExpressQueryBaseView(Context context) {
        super(context);
    }
    
    public ExpressQueryBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listview_footer_more = LayoutInflater.from(context).inflate(R.layout.listview_footer_more, null, false);
        
        listview_footer_more.setVisibility(View.GONE);
    }
    
    public abstract void reflesh();
    
    public abstract void onResume();
    
    public abstract void onDestroy();
    
    /**
     * Each show method makes one of the three views visible and hides the others. The null checks
     * let a subclass that assigns only some of them still call these methods.
     */
    public void showErrorView(){
        loadError = true;
        if (errorBtn != null) {
            errorBtn.setImageResource(InitParams.load_data_error);
            errorBtn.setVisibility(View.VISIBLE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
    }
    
    public void showNoDataView(){
        loadError = false;
        if (errorBtn != null) {
            errorBtn.setImageResource(InitParams.no_data);
            errorBtn.setVisibility(View.VISIBLE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Works like showNoDataView() but with an image resource supplied by the caller.
     */
    public void showNoDataView(int imgId) {
        loadError = false;
        if (errorBtn != null) {
            errorBtn.setImageResource(imgId);
            errorBtn.setVisibility(View.VISIBLE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
    }
    
    public void showLoadView(){
        loadError = false;
        if (errorBtn != null) {
            errorBtn.setVisibility(View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
    }
    
    public void showContentView(){
        loadError = false;
        if (errorBtn != null) {
            errorBtn.setVisibility(View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * On success with rows, the requested page becomes pageNow; a first-page result replaces the
     * adapter data and updates the last-updated label, while later pages append. On success
     * without rows, a first-page result clears the list and shows the empty view; otherwise the
     * empty view appears only if nothing is loaded yet. On failure, the error view appears only
     * when the list is empty.
     */
    public void pullListViewCallBack(PullToRefreshListView pullListView,ListView listView, BasePullListAdapter adapter,
            BusinessRequest bRequest,BaseResBean baseResBean,List<?> dataList) {
        if(baseResBean != null && baseResBean.isSuccess()){
            if (!CollectionsUtils.isEmpty(dataList)) {
                pageNow = bRequest.reqTypeInt2;
                // pageStart defaults to PAGE_START_1, so a request for that page resets the list
                // instead of extending it.
                if (pageNow == pageStart) {
                    mlabelHead = DateUtils.getNowPullToRefreshTime();
                    pullListView.getLoadingLayoutProxy().setLastUpdatedLabel(mlabelHead);
                    adapter.setData(dataList);
                } else {
                    adapter.addData(dataList);
                }
                adapter.notifyDataSetChanged(); 
                showContentView();
            } else {
                if(bRequest.reqTypeInt2 == pageStart){
                    adapter.setData(new ArrayList<Object>());
                    showNoDataView();
                }else if(adapter.getCount() == 0){
                    showNoDataView();
                } else {
                    // Example: pages 1 and 2 are already loaded and page 3 comes back empty.
                    // pageNow stays 2 and this toast reports that all data is loaded.
                    ToastView.showToastShort(R.string.pro_all_data_loaded);
                }
                adapter.notifyDataSetChanged();
            }
            // The footer is shown after any successful response, whether or not it had rows.
            listview_footer_more.setVisibility(View.VISIBLE);
        } else if (adapter.getCount() == 0) {
            showErrorView();
        } else if(baseResBean != null ) {
            if(!TextUtils.isEmpty(baseResBean.getMsgInfo())){
                ToastView.showToastShort(baseResBean.getMsgInfo());
            } else {
                ToastView.showToastShort("数据加载失败");
            }
        } else {
            ToastView.showToastShort("数据加载失败");
        }
        // This runs on every path, so the pull-to-refresh indicator always stops.
        pullListView.onRefreshComplete();
    }
    
    /**
     * Shows the server message when there is one and falls back to the given text otherwise,
     * including when resbean is null.
     */
    public void requestOnSuccess(BaseResBean resbean, String defaultString) {
        if (resbean != null && !TextUtils.isEmpty(resbean.getMsgInfo())) {
            ToastView.showToastShort(resbean.getMsgInfo());
        } else {
            ToastView.showToastShort(defaultString);
        }
    }

    /**
     * Uses the same choice as requestOnSuccess and is called for failed or unusable responses.
     */
    public void requestOnError(BaseResBean resbean, String defaultErrorString) {
        if (resbean != null && !TextUtils.isEmpty(resbean.getMsgInfo())) {
            ToastView.showToastShort(resbean.getMsgInfo());
        } else {
            ToastView.showToastShort(defaultErrorString);
        }
    }
    
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
