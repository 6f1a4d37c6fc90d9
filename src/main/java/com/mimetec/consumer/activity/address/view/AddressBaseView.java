/*
 * Provides a base list view for address screens that switches between loading, content, no-data
 * and error states and turns paged list responses into adapter updates. Subclasses inflate their
 * own layout and assign topLayout, contentLayout, progressBar and errorBtn; each show method skips
 * any of these left null. pullListViewCallBack reads the page number from the request's
 * reqTypeInt2. It replaces the adapter data on the first page, appends on later pages and updates
 * pageNow, which subclasses use to ask for the next page. Request results arrive through
 * BusinessHttp.ResultCallback, which subclasses implement.
 */
package com.mimetec.consumer.activity.address.view;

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

public abstract class AddressBaseView extends LinearLayout implements BusinessHttp.ResultCallback {
	
    public LinearLayout topLayout ;
	/**
	 * Set true only by showErrorView, and every other show method resets it to false, so it
	 * records whether the error state was the last one shown.
	 */
	public boolean loadError = false;	
	public View contentLayout;
	public ProgressBar progressBar;	
	public ImageView  errorBtn ;
	
	public String type = "";
	
	/**
	 * Last-updated label text, set again whenever a non-empty first page of results arrives.
	 */
	public String mlabelHead;
 /**
  * Only the two- and three-argument constructors inflate this footer, and they start it hidden;
  * the one-argument constructor leaves it null. pullListViewCallBack hides it again after each
  * successful response.
  */
 public View listview_footer_more;
	
	public int total = 0;
	
	/**
	 * pageStart is the first page number, and pageNow holds the page of the last successful
	 * non-empty response, so the next page to ask for is pageNow + 1.
	 */
	public int pageStart  = BusinessRequest.PAGE_START_1 , 
									pageNow = BusinessRequest.PAGE_START_1 ;
	 
	
	public AddressBaseView(Context context)
	{
		super(context);
	}

	public AddressBaseView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Inflated with a null parent, so it is not attached to this view; a subclass must add it
		// to its list for it to appear.
		listview_footer_more = LayoutInflater.from(context).inflate(R.layout.listview_footer_more, null, false);
		listview_footer_more.setVisibility(View.GONE);
	}

	public AddressBaseView(Context context, AttributeSet attrs, String type)
	{
		super(context, attrs);
		this.type = type;
		listview_footer_more = LayoutInflater.from(context).inflate(R.layout.listview_footer_more, null, false);
		listview_footer_more.setVisibility(View.GONE);
	}

	public abstract void reflesh() ;

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	public abstract void onDestroy();

	public abstract void onResume();

	/**
	 * errorBtn serves as the image for both the error and no-data states, so each state sets its
	 * own image before showing it.
	 */
	public void showErrorView()
	{
		loadError = true;
		if (errorBtn != null)
		{
			errorBtn.setImageResource(InitParams.load_data_error);
			errorBtn.setVisibility(View.VISIBLE);
		}

		if (progressBar != null)
			progressBar.setVisibility(View.GONE);

		if (contentLayout != null)
			contentLayout.setVisibility(View.GONE);
		
		// topLayout stays visible in every state, and only the body area switches.
		if(topLayout!=null)
			topLayout.setVisibility(View.VISIBLE);
	}

	public void showNoDataView()
	{
		loadError = false;
		if (errorBtn != null)
		{
			errorBtn.setImageResource(InitParams.no_data);
			errorBtn.setVisibility(View.VISIBLE);
		}

		if (progressBar != null)
			progressBar.setVisibility(View.GONE);

		if (contentLayout != null)
			contentLayout.setVisibility(View.GONE);
		if(topLayout!=null)
			topLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Same as showNoDataView(), but the caller chooses the image resource.
	 */
	public void showNoDataView(int imageRes)
	{
		loadError = false;
		if (errorBtn != null)
		{
			errorBtn.setImageResource(imageRes);
			errorBtn.setVisibility(View.VISIBLE);
		}
		if (progressBar != null)
			progressBar.setVisibility(View.GONE);
		if (contentLayout != null)
			contentLayout.setVisibility(View.GONE);

		if(topLayout!=null)
			topLayout.setVisibility(View.VISIBLE);
	}

	public void showLoadView()
	{
		loadError = false;
		if (errorBtn != null)
		{
			errorBtn.setVisibility(View.GONE);
		}

		if (progressBar != null)
			progressBar.setVisibility(View.VISIBLE);

		if (contentLayout != null)
			contentLayout.setVisibility(View.GONE);
		if(topLayout!=null)
			topLayout.setVisibility(View.VISIBLE);
	}

	public void showContentView()
	{
		loadError = false;
		if (errorBtn != null)
		{
			errorBtn.setVisibility(View.GONE);
		}

		if (progressBar != null)
			progressBar.setVisibility(View.GONE);

		if (contentLayout != null)
			contentLayout.setVisibility(View.VISIBLE);
		if(topLayout!=null)
			topLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * 封装列表添加数据的回调
	 * @param pullListView 下拉刷新列表
	 * @param listView 列表
	 * @param adapter 数据list适配器
	 * @param bRequest 网络发送内容
	 * @param baseResBean 回调数据
	 * @param dataList 功能内部想展示的数据
	 */
	public void pullListViewCallBack(PullToRefreshListView pullListView,ListView listView ,BasePullListAdapter adapter , BusinessRequest bRequest , BaseResBean baseResBean , List<?> dataList){
		// On success with items, a page equal to pageStart replaces the data and updates the
		// refresh label, and any other page appends. Example: with pageStart 1, a response for
		// page 1 calls setData, while one for page 3 calls addData and sets pageNow to 3.
		if (baseResBean != null
				&& baseResBean.isSuccess())
		{
			if (!CollectionsUtils.isEmpty(dataList))
			{
				pageNow = bRequest.reqTypeInt2;
				if (pageNow == pageStart)
				{
					mlabelHead = DateUtils.getNowPullToRefreshTime();
					pullListView.getLoadingLayoutProxy().setLastUpdatedLabel(mlabelHead);
					adapter.setData(dataList);
				} else {
					adapter.addData(dataList);
				}
				adapter.notifyDataSetChanged();
				showContentView();
			}
			else
			{
				// For an empty page, the first page clears the adapter and shows no-data. A later
				// page with an empty adapter also shows no-data. Otherwise a toast says all data
				// is loaded and the rows already listed stay.
				if (bRequest.reqTypeInt2 == pageStart)
				{
					List<Object> tempList = new ArrayList<>();
					adapter.setData(tempList);
					showNoDataView();
				}
				else if(adapter.getCount() == 0){
					showNoDataView();
				}else{
					
					ToastView.showToastShort(R.string.pro_all_data_loaded);
				}
				adapter.notifyDataSetChanged();
			}
			listview_footer_more.setVisibility(View.GONE);
		}
		else if(adapter.getCount() == 0){
			// On failure or a null bean, the error view appears only when nothing is listed yet,
			// so existing rows stay on screen; otherwise the server message or a fixed fallback is
			// toasted.
			showErrorView();
		}else if (baseResBean != null && !TextUtils.isEmpty(baseResBean.getMsgInfo()))
		{
			ToastView.showToastShort(baseResBean.getMsgInfo());
		}
		else
		{
			ToastView.showToastShort("数据加载失败");
		}
		//通知下拉刷新完成
		pullListView.onRefreshComplete();
	
	}
	
	
	/**
	 * Toasts the bean's msgInfo when it is non-empty and the given default text otherwise;
	 * AddressView uses it for success messages as well as failures.
	 */
	public void requestOnError(BaseResBean resbean , String defalutErrorString){
		 if (resbean != null && !TextUtils.isEmpty(resbean.getMsgInfo()))
			{
				ToastView.showToastShort(resbean.getMsgInfo());
			}
			else
			{
				ToastView.showToastShort(defalutErrorString);
			}
	}
	
}
