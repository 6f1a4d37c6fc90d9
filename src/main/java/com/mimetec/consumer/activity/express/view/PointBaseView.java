/*
 * Base for views that load a paged list from the server and switch between four screen states:
 * loading, content, no data and error. Subclasses assign progressBar, errorBtn and contentLayout
 * after inflating their layout. The show methods toggle whichever of those are non-null and record
 * in loadError whether the last state was an error. When a page request returns, subclasses hand
 * it to pullListViewCallBack, which replaces the adapter data for the first page, appends data for
 * later pages, tracks the last loaded page in pageNow and ends the pull-to-refresh animation.
 */
package com.mimetec.consumer.activity.express.view;

import android.content.Context;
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

public abstract class PointBaseView extends LinearLayout implements BusinessHttp.ResultCallback{
	
	/**
	 * This constructor leaves listview_footer_more null, and pullListViewCallBack uses that footer
	 * on success, so list subclasses go through the two-argument constructor.
	 */
	public PointBaseView(Context context) {
		super(context);
	}
	
	public PointBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated with no parent, so it appears only once a subclass adds it somewhere; it starts
		// hidden.
		listview_footer_more = LayoutInflater.from(context).inflate(R.layout.listview_footer_more, null,false);
		listview_footer_more.setVisibility(View.GONE);
	}

	public abstract void reflesh();
	
	public abstract void onResume();
	
	public abstract void onDestroy();
	
	public ProgressBar progressBar;
	public ImageView errorBtn;
	public View contentLayout;
	
	public View listview_footer_more;
	
	/**
	 * True only after showErrorView; every other state method clears it.
	 */
	public boolean loadError = false;
	
	/**
	 * pageStart is the number of the first page, and pageNow is the last page that returned rows,
	 * so the next page to request is pageNow + 1.
	 */
	public int pageStart = BusinessRequest.PAGE_START_1;
	public int pageNow = BusinessRequest.PAGE_START_1;
	
	/**
	 * Text of the last-updated label, stamped each time the first page loads with data.
	 */
	public String mlabelHead;
	
	public void showErrorView(){
		loadError = true;
		if(errorBtn != null){
			errorBtn.setImageResource(InitParams.load_data_error);
			errorBtn.setVisibility(View.VISIBLE);
		}
		if(progressBar != null){
			progressBar.setVisibility(View.GONE);
		}
		if(contentLayout != null){
			contentLayout.setVisibility(View.GONE);
		}
	}
	
	/***
	 * 显示无数据
	 */
	public void showNoDataView(){
		loadError = false;
		if(errorBtn != null){
			errorBtn.setImageResource(InitParams.no_data);
			errorBtn.setVisibility(View.VISIBLE);
		}
		if(progressBar != null){
			progressBar.setVisibility(View.GONE);
		}
		if(contentLayout != null){
			contentLayout.setVisibility(View.GONE);
		}
	}
	
	/**无数据显示*/
	public void showNoDataView(int resId){
		// Same as showNoDataView, but shows a caller-supplied image instead of the default no-data
		// image.
		loadError = false;
		if(errorBtn != null){
			errorBtn.setImageResource(resId);
			errorBtn.setVisibility(View.VISIBLE);
		}
		if(progressBar != null){
			progressBar.setVisibility(View.GONE);
		}
		if(contentLayout != null){
			contentLayout.setVisibility(View.GONE);
		}
	}
	
	
	public void showLoadView(){
		loadError = false;
		if(errorBtn != null){
			errorBtn.setVisibility(View.GONE);
		}
		if(progressBar != null){
			progressBar.setVisibility(View.VISIBLE);
		}
		if(contentLayout != null){
			contentLayout.setVisibility(View.GONE);
		}
	}
	
	public void showContentView(){
		loadError = false;
		if(errorBtn != null){
			errorBtn.setVisibility(View.GONE);
		}
		if(progressBar != null){
			progressBar.setVisibility(View.GONE);
		}
		if(contentLayout != null){
			contentLayout.setVisibility(View.VISIBLE);
		}
	}
	
	
	//pulllist返回
	public void pullListViewCallBack(PullToRefreshListView pullListView,ListView listView,BasePullListAdapter adapter,BusinessRequest bRequest,BaseResBean resBean,List<?> dataList){
		// bRequest.reqTypeInt2 holds the page number that was requested. With pageStart 1: page 1
		// with rows replaces the data and stamps the refresh time, page 3 with rows appends and
		// sets pageNow to 3, and an empty page 3 keeps the rows and toasts that everything is
		// loaded, unless the list is empty.
		if(resBean != null && resBean.isSuccess()){//成功
			if(!CollectionsUtils.isEmpty(dataList)){//有数据
				pageNow = bRequest.reqTypeInt2;
				if(pageNow == pageStart){
					mlabelHead = DateUtils.getNowPullToRefreshTime();
					pullListView.getLoadingLayoutProxy().setLastUpdatedLabel(mlabelHead);
					adapter.setData(dataList);
				}else{
					adapter.addData(dataList);
				}
				adapter.notifyDataSetChanged();
				showContentView();
			}else{//无数据或者已加载完
				if(bRequest.reqTypeInt2 == pageStart){
					// An empty list is set so that a first-page refresh returning nothing clears
					// the old rows.
					List<Object> tempList = new ArrayList<Object>();
					adapter.setData(tempList);
					showNoDataView();
				}else{
					if(adapter.getCount() == 0){
						showNoDataView();
					}else{
						ToastView.showToastShort(R.string.pro_all_data_loaded);
					}
				}
				adapter.notifyDataSetChanged();
			}
			// The footer is hidden after any successful reply, whether or not it brought rows.
			listview_footer_more.setVisibility(View.GONE);
		}else{//失败
			// On failure the existing rows stay; only an empty list switches to the error view,
			// and otherwise a toast shows the server message or a default text.
			if(adapter.getCount() == 0){
				showErrorView();
			}else{
				if(resBean != null && !TextUtils.isEmpty(resBean.getMsgInfo()))
					ToastView.showToastShort(resBean.getMsgInfo());
				else
					ToastView.showToastShort("数据加载失败");
			}
		}
		// Runs on every path so the pull indicator stops in each case.
		pullListView.onRefreshComplete();
	}
	
	//后台请求返回
	public void requestOnSuccess(BaseResBean resbean,String defaultString){
		// Prefers the server's message and falls back to the caller's default text when the
		// response or its message is missing.
		if(resbean != null && !TextUtils.isEmpty(resbean.getMsgInfo())){
			ToastView.showToastShort(resbean.getMsgInfo());
		}else{
			ToastView.showToastShort(defaultString);
		}
	}
	
	public void requestOnError(BaseResBean resbean,String defaultErrorString){
		// Same fallback as requestOnSuccess, used for failed requests.
		if(resbean != null && !TextUtils.isEmpty(resbean.getMsgInfo())){
			ToastView.showToastShort(resbean.getMsgInfo());
		}else{
			ToastView.showToastShort(defaultErrorString);
		}
	}
}
