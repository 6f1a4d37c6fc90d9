/*
 * Shows the user's sent parcels as a paged pull-to-refresh list, and lets the user cancel a row,
 * pay for it or open it in detail. Two managers report to this view: a ToolsManager for listing
 * and cancelling, and an OtherManager for the product-info request. For that reason onSuccess and
 * onError switch on the request types of both. Tapping a row whose orderState is 2 fetches product
 * info and then opens one of two payment screens, chosen by PayType; any other row opens the
 * detail screen. A confirmed cancel calls the server, reloads the start page and notifies content
 * observers through the ContentResolver.
 */
package com.mimetec.consumer.activity.tools.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.common.view.ToastView;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.MainFragment;
import com.mimetec.consumer.activity.other.PayOrderActivity;
import com.mimetec.consumer.activity.other.PayOrderFinishActivity;
import com.mimetec.consumer.activity.other.bean.ProductInfoResBean;
import com.mimetec.consumer.activity.other.business.OtherManager;
import com.mimetec.consumer.activity.tools.ExpressDetailActivity;
import com.mimetec.consumer.activity.tools.apadter.ExpressQuerySendListAdapter;
import com.mimetec.consumer.activity.tools.bean.MySendInfo;
import com.mimetec.consumer.activity.tools.bean.MySendListResBean;
import com.mimetec.consumer.activity.tools.business.ToolsManager;
import com.mimetec.consumer.bean.BaseResBean;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.util.ShareConf;
import com.mimetec.consumer.view.BaseActivity;
import com.mimetec.consumer.view.QuestionDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ExpressQuerySendView extends ExpressQueryBaseView implements
		View.OnClickListener {

	private BaseActivity context;
	private PullToRefreshListView pullListView;
	private ListView listView;
	/**
	 * Guards loadData so that only the first reflesh loads; the error button sets it back to true
	 * to allow a retry.
	 */
	private boolean first = true;
	private ExpressQuerySendListAdapter adapter;
	private ToolsManager manager;
	/**
	 * Kept in a field so the confirm button's listener, created together with the dialog, can
	 * dismiss it.
	 */
	private QuestionDialog cancelDialog;
	private OtherManager otherManager;

	public ExpressQuerySendView(Context context) {
		this(context, null);
	}

	public ExpressQuerySendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (BaseActivity) context;
		findView();
		listener();
		manager = new ToolsManager(context, this);
		// Also gets this view as its callback; its request-type constants share the switches in
		// onSuccess and onError with those of ToolsManager.
		otherManager = new OtherManager(context, this);
	}

	private void findView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.express_query_send_view, this, true);
		contentLayout = view
				.findViewById(R.id.express_query_send_view_layout);
		progressBar = (ProgressBar) view
				.findViewById(R.id.express_query_send_view_progressBar);
		errorBtn = (ImageView) view
				.findViewById(R.id.express_query_send_view_error_img);
		pullListView = (PullToRefreshListView) view
				.findViewById(R.id.express_query_send_view_listview);
		listView = pullListView.getRefreshableView();
		// Starts with null data and gets this view as its click listener, so taps on a row and on
		// its cancel button both reach onClick with the row position as the tag.
		adapter = new ExpressQuerySendListAdapter(context,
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
			manager.mBusinessHttp.dismissAllAsyncTask();
			manager.getMySendList(pageStart);
		}
	};

	private PullToRefreshBase.OnLastItemVisibleListener listItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			manager.mBusinessHttp.dismissAllAsyncTask();
			// Requests the page after the current one: with pageNow at 2, page 3 is asked for.
			manager.getMySendList(pageNow + 1);
		}
	};

	@Override
	public void reflesh() {
		loadData();
	}

	private void loadData() {
		if (first) {
			first = false;
			showLoadView();
			manager.getMySendList(pageStart);
		}
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case ToolsManager.REQ_TYPEINT_MY_SEND_LIST:
			MySendListResBean resbean = (MySendListResBean) object;
			// If resbean is null, null list data is passed instead of reading its field.
			pullListViewCallBack(pullListView, listView, adapter, bRequest,
					resbean, resbean != null ? resbean.data : null);
			break;
		case ToolsManager.REQ_TYPEINT_CANCEL_ORDER:
			BaseResBean baseResBean = (BaseResBean) object;
			// A null reply, or one whose isSuccess is false, is reported as a cancel failure.
			if (baseResBean != null && baseResBean.isSuccess()) {
				requestOnSuccess(baseResBean, "取消成功");
				// After a successful cancel, the list is reloaded from pageStart so the changed
				// order state is shown.
				manager.getMySendList(pageStart);
				try {
					// The count-down stop notice goes out only when MainFragment.orderId is
					// non-empty and equals the request's reqTypeStr; the top-list notice goes out
					// after every successful cancel. Exceptions from either are caught and
					// printed, so the toast and reload above still stand.
					if (!TextUtils.isEmpty(MainFragment.orderId)
							&& TextUtils.equals(bRequest.reqTypeStr,
									MainFragment.orderId)) {
						context.getContentResolver().notifyChange(
								ShareConf.URI_REFLESH_STOP_COUNT_DOWN, null);
					}
					context.getContentResolver().notifyChange(
							ShareConf.URI_REFLESH_TOP_LIST, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				requestOnError(baseResBean, "取消失败");
			}
			break;
		case OtherManager.REQ_TYPEINT_CUSTOM_REQUEST:
			// A reply that is not a ProductInfoResBean, null included, opens nothing.
			if (object != null && object instanceof ProductInfoResBean) {
				ProductInfoResBean info = (ProductInfoResBean) object;
				showPayView(info);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case ToolsManager.REQ_TYPEINT_MY_SEND_LIST:
			pullListView.onRefreshComplete();
			// The error view replaces the list only when nothing has been loaded; when a later
			// page fails, the rows already shown stay on screen.
			if (adapter.getCount() == 0) {
				showErrorView();
			}
			MySendListResBean resbean = (MySendListResBean) object;
			requestOnError(resbean, "加载失败！");
			break;
		case ToolsManager.REQ_TYPEINT_CANCEL_ORDER:
			BaseResBean baseResBean = (BaseResBean) object;
			requestOnError(baseResBean, "取消失败");
			break;
		case OtherManager.REQ_TYPEINT_CUSTOM_REQUEST:
			// Reuses the variable declared in the cancel case, because all cases of a switch share
			// one scope.
			baseResBean = (BaseResBean) object;
			requestOnError(baseResBean, "订单信息加载失败");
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
		case R.id.express_query_send_listview_item_layout:
			try {
				// The row's tag holds its Integer position; a missing or non-Integer tag throws,
				// the exception is caught below, and the tap does nothing.
				int position = (Integer) v.getTag();
				MySendInfo info = adapter.getItem(position);
				if (info != null) {
					// State 2 first fetches product info, sending OrderId as a string parameter,
					// and the payment screen opens later from onSuccess; any other state opens the
					// detail screen at once.
					if (info.orderState == 2) {
						List<NameValuePair> paramsNvps = new ArrayList<NameValuePair>();
						paramsNvps.add(new BasicNameValuePair("OrderId",
								String.valueOf(info.OrderId)));
						otherManager.customRequest(paramsNvps,
								"api/order/ProductInfo", true,
								ProductInfoResBean.class, null);
					} else {
						Intent intent = new Intent(context,
								ExpressDetailActivity.class);
						intent.putExtra("orderId", info.OrderId);
						intent.putExtra("title", "我寄的快递");
						context.startActivity(intent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.express_query_send_listview_item_cancel:
			// Outside the try block, so a bad tag throws here. The item is read from the adapter
			// when the dialog opens, so a reload while it is open cannot change the order cancelled.
			final MySendInfo info = adapter.getItem((Integer) v.getTag());
			cancelDialog = new QuestionDialog(context,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							cancelDialog.dismiss();
							manager.cancelOrder(info.OrderId);
						}
					}, "确定取消该订单？", null,
					context.getPhoneWidthPixels());
			cancelDialog.show();
			break;
		case R.id.express_query_send_view_error_img:
			// Setting first back to true lets loadData run again, so it shows the loading view and
			// requests pageStart.
			first = true;
			loadData();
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

	/**
	 * Chooses the screen by PayType: 1 opens PayOrderActivity, 2 or 3 opens
	 * PayOrderFinishActivity, and any other value, for example 0, only shows a toast. A null info
	 * or null data does nothing.
	 */
	private void showPayView(ProductInfoResBean info) {
		if (info != null && info.data != null) {
			Intent intent = null;
			if (info.data.PayType == 1) {
				intent = new Intent(context, PayOrderActivity.class);
			} else if (info.data.PayType == 2 || info.data.PayType == 3) {
				intent = new Intent(context, PayOrderFinishActivity.class);
			}
			if (intent == null) {
				ToastView.showToastShort("未知的支付方式");
			} else {
				Bundle bundle = new Bundle();
				// The whole data object goes in as a Serializable extra under productInfo, for
				// whichever screen was chosen.
				bundle.putSerializable("productInfo", info.data);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		}
	}
}
