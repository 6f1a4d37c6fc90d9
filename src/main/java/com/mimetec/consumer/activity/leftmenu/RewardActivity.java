/*
 * Lists the user's coupons in a pull-to-refresh list and lets the user redeem a code typed into a
 * text field. Requests go through LeftMenuManager, and results come back in onSuccess or onError
 * keyed by request type. A coupon-list result is handed to pullListViewCallBack and the list is
 * then resized by measureUI. A successful redemption reloads the list from pageStart. Pull-down
 * refresh and the error image also reload from pageStart, while reaching the last item requests
 * pageNow + 1.
 */
package com.mimetec.consumer.activity.leftmenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.common.util.ToolsUtil;
import com.common.view.ToastView;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.leftmenu.adapter.RewardListAdapter;
import com.mimetec.consumer.activity.leftmenu.bean.RewardResBean;
import com.mimetec.consumer.activity.leftmenu.business.LeftMenuManager;
import com.mimetec.consumer.bean.BaseResBean;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.view.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 优惠劵兑换页面
 * 
 */
public class RewardActivity extends BaseActivity {
	
	private EditText etCouponsSN;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private RewardListAdapter adapter;
	private LeftMenuManager manager;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reward_activity);
		findView();
		listener();
		manager = new LeftMenuManager(this, this);
		// The first page is requested as soon as the manager exists, so findView and listener must
		// have run before this.
		manager.getCouponsList(pageStart);
	}

	
	private void findView() {
		contentLayout = findViewById(R.id.reward_activity_layout);
		errorBtn = (ImageView) findViewById(R.id.reward_activity_error_img);
		progressBar = (ProgressBar) findViewById(R.id.reward_activity_progressBar);
		pullListView = (PullToRefreshListView) findViewById(R.id.reward_activity_listview);
		// The adapter is set on the inner ListView that the pull-to-refresh wrapper holds, not on
		// the wrapper itself.
		listView = pullListView.getRefreshableView();
		
		adapter = new RewardListAdapter(this, new ArrayList<>());
		listView.setAdapter(adapter);
		
		etCouponsSN = (EditText) findViewById(R.id.reward_activity_exchange_content);
	}
	
	private void listener() {
		findViewById(R.id.reward_activity_rules).setOnClickListener(this);
		findViewById(R.id.reward_activity_exchange_btn).setOnClickListener(this);
		errorBtn.setOnClickListener(this);
		pullListView.setOnRefreshListener(refleshListenter);
        pullListView.setOnLastItemVisibleListener(listItemVisibleListener);
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case LeftMenuManager.REQ_TYPEINT_COUPONS_LIST:
			RewardResBean resbean = (RewardResBean) object;
			// When the response is null, the data list passed on is null too; measureUI then
			// recomputes the height from whatever rows the adapter holds.
			pullListViewCallBack(pullListView, listView, adapter, bRequest, resbean, resbean != null ? resbean.data : null);
			measureUI();
			break;
			
		case LeftMenuManager.REQ_TYPEINT_EXCHANGE_COUPONS:
			BaseResBean baseResBean = (BaseResBean) object;
			if (baseResBean != null && baseResBean.isSuccess()) {
				requestOnSuccess(baseResBean, "兑换成功");
				// 刷新数据
				manager.getCouponsList(pageStart);
			} else {
				requestOnSuccess(baseResBean, "兑换失败");
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case LeftMenuManager.REQ_TYPEINT_COUPONS_LIST:
			pullListView.onRefreshComplete();
			// The error view replaces the list only when no rows have loaded, so a failed later
			// page keeps the existing rows visible.
			if (adapter.getCount() == 0) {
				showErrorView();
			}
			RewardResBean resbean = (RewardResBean) object;
			requestOnError(resbean, "加载失败！");
			break;
			
		case LeftMenuManager.REQ_TYPEINT_EXCHANGE_COUPONS: {
			BaseResBean baseResBean = (BaseResBean) object;
			// A failed request is reported through the same call and fallback text as a failed
			// redemption in onSuccess.
			requestOnSuccess(baseResBean, "兑换失败");
			break;
			}
		default:
			break;
		}
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reward_activity_rules:
			Intent intent = new Intent(this, RewardRulesActivity.class);
			startActivity(intent);
			break;
		case R.id.reward_activity_exchange_btn:
			// The emptiness check trims the input, but the text is sent exactly as typed.
			if (etCouponsSN.getText().toString().trim().length() == 0) {
				ToastView.showToastShort("请输入兑换优惠卷、推广快递员手机号等");
				return;
			}
			manager.exchangeCoupons(etCouponsSN.getText().toString());
			break;
		case R.id.reward_activity_error_img:
			// The loading state is shown before the retry, so the error image is replaced while
			// the first page is requested again.
			showLoadView();
			manager.getCouponsList(pageStart);
			break;
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	// 列表高度不超过外层高度减去兑换区与规则区的高度
	private void measureUI() {
		View view = findViewById(R.id.reward_activity_rlayout);
		View exView = findViewById(R.id.reward_activity_exchange_layout);
		View bottomView = findViewById(R.id.reward_activity_rules_layout);
		// measure(0, 0) passes UNSPECIFIED specs, so both areas report their natural heights. For
		// example, a 1000 px container with a 200 px exchange area and a 150 px rules area gives a
		// cap of 650; rows totalling 800 are cut to 650, and rows totalling 400 stay at 400.
		exView.measure(0, 0);
		bottomView.measure(0, 0);
		int maxHeight = view.getHeight();
		int listHeight = ToolsUtil.setListViewHeightBasedOnChildren(listView, 0);
		if (listHeight > maxHeight - exView.getMeasuredHeight() - bottomView.getMeasuredHeight())
			listHeight = maxHeight - exView.getMeasuredHeight() - bottomView.getMeasuredHeight();
		// The wrapper and its inner ListView are given the same height, so neither one extends
		// past the cap.
		ViewGroup.LayoutParams params = pullListView.getLayoutParams();
		params.height = listHeight;
		pullListView.setLayoutParams(params);
		params = listView.getLayoutParams();
		params.height = listHeight;
		listView.setLayoutParams(params);
	}
	
	private PullToRefreshBase.OnRefreshListener<ListView> refleshListenter = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pending tasks are dismissed before the first page is requested again.
            manager.mBusinessHttp.dismissAllAsyncTask();
            manager.getCouponsList(pageStart);
        }
    };

    private PullToRefreshBase.OnLastItemVisibleListener listItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
        	manager.mBusinessHttp.dismissAllAsyncTask();
            // The next page is computed from pageNow, whereas refresh and retry always return to
            // pageStart.
            manager.getCouponsList(pageNow + 1);
        }
    };
}
