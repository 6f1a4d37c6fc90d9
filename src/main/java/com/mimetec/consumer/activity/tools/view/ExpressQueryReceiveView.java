/*
 * Shows the user's received parcels as a paged pull-to-refresh list inside an
 * ExpressQueryBaseView, and opens a detail screen when a row is tapped. The constructor inflates
 * the layout and wires the listeners, then creates a ToolsManager that reports back to this view's
 * onSuccess and onError. The first reflesh call loads the start page. Pulling down reloads the
 * start page, and reaching the last row asks for the page after pageNow. Both hand their results
 * to the inherited pullListViewCallBack, while the loading, content and error states are switched
 * through inherited fields and helpers.
 */
package com.mimetec.consumer.activity.tools.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.tools.ExpressDetailActivity;
import com.mimetec.consumer.activity.tools.apadter.ExpressQueryReceiveListAdapter;
import com.mimetec.consumer.activity.tools.bean.MyReceivedInfo;
import com.mimetec.consumer.activity.tools.bean.MyReceivedListResBean;
import com.mimetec.consumer.activity.tools.business.ToolsManager;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.view.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ExpressQueryReceiveView extends ExpressQueryBaseView implements
		View.OnClickListener {

	/**
	 * Held as a BaseActivity so it can call getPhoneWidthPixels and startActivity; the
	 * constructor's cast throws ClassCastException if the view is created in any other kind of
	 * Context.
	 */
	private BaseActivity context;
	private PullToRefreshListView pullListView;
	private ListView listView;
	/**
	 * Guards loadData so that only the first reflesh sends a request; nothing in this class sets
	 * it back to true.
	 */
	private boolean first = true;
	private ExpressQueryReceiveListAdapter adapter;
	private ToolsManager manager;

	public ExpressQueryReceiveView(Context context) {
		this(context, null);
	}

	public ExpressQueryReceiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (BaseActivity) context;
		findView();
		listener();
		// The manager gets this view as its callback, so the result of every request it makes
		// comes back to onSuccess or onError below.
		manager = new ToolsManager(context, this);
	}

	private void findView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.express_query_receive_view, this, true);
		// contentLayout, progressBar and errorBtn are not declared in this class; they are
		// inherited fields, filled here from the inflated layout.
		contentLayout = view
				.findViewById(R.id.express_query_receive_view_layout);
		progressBar = (ProgressBar) view
				.findViewById(R.id.express_query_receive_view_progressBar);
		errorBtn = (ImageView) view
				.findViewById(R.id.express_query_receive_view_error_img);
		pullListView = (PullToRefreshListView) view
				.findViewById(R.id.express_query_receive_view_listview);
		listView = pullListView.getRefreshableView();
		// The adapter starts with null data and gets this view as its click listener, so row taps
		// reach onClick below, carrying the row position in the tag.
		adapter = new ExpressQueryReceiveListAdapter(context,
				context.getPhoneWidthPixels(), null, this);
		listView.setAdapter(adapter);
	}

	private void listener() {
		pullListView.setOnRefreshListener(refleshListenter);
		pullListView.setOnLastItemVisibleListener(listItemVisibleListener);
		errorBtn.setOnClickListener(this);
	}

	private PullToRefreshBase.OnRefreshListener<ListView> refleshListenter = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// The manager's pending async tasks are dismissed before the start page is requested
			// again.
			manager.mBusinessHttp.dismissAllAsyncTask();
			manager.getMyReceivedList(pageStart);
		}
	};

	private PullToRefreshBase.OnLastItemVisibleListener listItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			manager.mBusinessHttp.dismissAllAsyncTask();
			// Requests the page after the current one: with pageNow at 2, page 3 is asked for.
			manager.getMyReceivedList(pageNow + 1);
		}
	};

	@Override
	public void reflesh() {
		loadData();
	}

	private void loadData() {
		// Later calls do nothing, so once the first load has run, only pull-to-refresh, the
		// last-row listener or the error button request data again.
		if (first) {
			first = false;
			showLoadView();
			manager.getMyReceivedList(pageStart);
		}
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case ToolsManager.REQ_TYPEINT_MY_RECEIVED_LIST:
			MyReceivedListResBean resbean = (MyReceivedListResBean) object;
			// If resbean is null, null list data is passed instead of reading its field.
			pullListViewCallBack(pullListView, listView, adapter, bRequest,
					resbean, resbean != null ? resbean.data : null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case ToolsManager.REQ_TYPEINT_MY_RECEIVED_LIST:
			pullListView.onRefreshComplete();
			// The error view replaces the list only when nothing has been loaded; when a later
			// page fails, the rows already shown stay on screen.
			if (adapter.getCount() == 0) {
				showErrorView();
			}
			MyReceivedListResBean resbean = (MyReceivedListResBean) object;
			requestOnError(resbean, "加载失败！");
			break;
		default:
			break;
		}
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.express_query_receive_listview_item_layout:
			try {
				// The row's tag holds its Integer position; a missing or non-Integer tag throws,
				// the exception is caught below, and the tap does nothing.
				int position = (Integer) v.getTag();
				MyReceivedInfo info = adapter.getItem(position);
				if (info != null) {
					Intent intent = new Intent(context,
							ExpressDetailActivity.class);
					intent.putExtra("orderId", info.OrderId);
					intent.putExtra("title", "我收的快递");
					context.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.express_query_receive_view_error_img:
			// Retries the start page directly; unlike reflesh, this path neither checks nor
			// changes first.
			showLoadView();
			manager.getMyReceivedList(pageStart);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onDestroy() {

	}
}
