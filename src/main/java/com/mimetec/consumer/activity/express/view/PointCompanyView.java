/*
 * Shows a pull-to-refresh list of express brands and lets the user pick one, returning it to the
 * hosting activity as its result. The first reflesh shows the loading state and requests the first
 * page through ExpressManager. Pulling down requests the first page again, and reaching the last
 * row requests pageNow + 1; both dismiss pending tasks first. Replies arrive in onSuccess and
 * onError, keyed by request type, and go to the base class's list handling. Tapping a row's point
 * button finishes the activity with the chosen BrandInfo, and tapping the error image retries the
 * first page.
 */
package com.mimetec.consumer.activity.express.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.express.adpater.PointCompanyViewListAdapter;
import com.mimetec.consumer.activity.express.bean.BrandInfo;
import com.mimetec.consumer.activity.express.bean.BrandListResBean;
import com.mimetec.consumer.activity.express.business.ExpressManager;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.view.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PointCompanyView extends PointBaseView implements View.OnClickListener{
	
	private PullToRefreshListView pullListView;
	private ListView listView;
	private BaseActivity context;
	private ExpressManager manager;
	/**
	 * Makes reflesh load only once; later loads come from pulling, scrolling or the error image.
	 */
	private boolean first = true;
	private PointCompanyViewListAdapter adapter;

	public PointCompanyView(Context context) {
		this(context,null);
	}
	
	


	public PointCompanyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast requires the host to be a BaseActivity, which pointCompany later finishes with
		// a result.
		this.context = (BaseActivity)context;
		findView();
		listener();
		// This view is passed as the callback, so request results come back to its onSuccess and
		// onError.
		manager = new ExpressManager(context,PointCompanyView.this);
	}

	private void findView(){
		View view = LayoutInflater.from(context).inflate(R.layout.point_company_view, this, true);
		contentLayout = view.findViewById(R.id.point_company_view_layout);
		progressBar = (ProgressBar)view.findViewById(R.id.point_company_view_progressBar);
		errorBtn = (ImageView)view.findViewById(R.id.point_company_view_error_img);
		
		pullListView = (PullToRefreshListView)view.findViewById(R.id.point_company_view_listview);
		listView = pullListView.getRefreshableView();
		// The adapter starts with no data; pullListViewCallBack fills it when the first page
		// arrives.
		adapter = new PointCompanyViewListAdapter(context,null,PointCompanyView.this);
		listView.setAdapter(adapter);
	}
	
	/**
	 * 添加监听
	 */
	private void listener() {
		pullListView.setOnRefreshListener(refleshListenter);
		pullListView.setOnLastItemVisibleListener(listItemVisibleListener);
		errorBtn.setOnClickListener(this);
	}
	
	@Override
	public void reflesh() {
		loadData();
	}
	
	private void loadData(){
		if(first){
			first = false;
			showLoadView();
			manager.getBrandList(pageStart);
		}
	}
	
	//pulllist刷新监听
	private PullToRefreshBase.OnRefreshListener<ListView> refleshListenter = new PullToRefreshBase.OnRefreshListener<ListView>(){
		@Override
		public void onRefresh(PullToRefreshBase<android.widget.ListView> refreshView) {
			manager.mBusinessHttp.dismissAllAsyncTask();
			// A pull always goes back to pageStart, so pullListViewCallBack replaces the rows
			// instead of appending.
			manager.getBrandList(pageStart);
		}};
		
		//pulllist加载更多监听
		private PullToRefreshBase.OnLastItemVisibleListener listItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener(){
			@Override
			public void onLastItemVisible() {
				manager.mBusinessHttp.dismissAllAsyncTask();
				// Requests the page after the last one that returned rows, so pageNow 2 asks for
				// page 3. pageNow advances only on a non-empty page, so once the end is reached
				// each further scroll asks for the same page and gets the all-loaded toast.
				manager.getBrandList(pageNow + 1);
			}};

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch(bRequest.reqTypeInt){
		//加载品牌
		case ExpressManager.REQ_TYPEINT_BRAND_LIST:
			BrandListResBean resbean = (BrandListResBean)object;
			pullListViewCallBack(pullListView, listView, adapter, bRequest, resbean, resbean != null ? resbean.data : null);
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch(bRequest.reqTypeInt){
		//加载品牌
		case ExpressManager.REQ_TYPEINT_BRAND_LIST:
			// Failures are handled here instead of in pullListViewCallBack: the refresh animation
			// stops, the error view shows only when there are no rows, and a toast appears in
			// either case.
			pullListView.onRefreshComplete();
			if(adapter.getCount() == 0){
				showErrorView();
			}
			// The object may be null or carry no message; requestOnError then shows the default
			// failure text.
			BrandListResBean resbean = (BrandListResBean)object;
			requestOnError(resbean,"查询失败");
			break;
		}
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Point button inside a list row; its tag holds the row position.
		case R.id.point_company_listview_item_point:
			pointCompany(v);
			break;
		//错误监听
		case R.id.point_company_view_error_img:
			// Retrying starts again from the first page with the loading state shown.
			showLoadView();
			manager.getBrandList(pageStart);
			break;
			
		}
	}



	@Override
	public void onResume() {
	}



	@Override
	public void onDestroy() {
	}
	
	private void pointCompany(View v){
		try {
			// The tag must be an Integer position; a missing tag throws when unboxed and is
			// caught, so the tap does nothing.
			int position = (Integer)v.getTag();
			BrandInfo info = adapter.getItem(position);
			if(info != null){
				Intent intent = new Intent();
				intent.putExtra("data", info);
				// The chosen brand goes back under the "data" extra with RESULT_OK, and the host
				// activity closes.
				context.setResult(BaseActivity.RESULT_OK, intent);
				context.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
