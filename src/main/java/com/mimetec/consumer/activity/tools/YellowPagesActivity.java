/*
 * Shows a pull-to-refresh list of phone book entries loaded through ToolsManager, and can also act
 * as a picker. With a uid in ShareInfo, it first requests the often-consumer list, hands that list
 * to the adapter, and only then requests the phone book list; without a uid it requests the phone
 * book list directly. Both replies come back through onSuccess or onError, keyed by reqTypeInt. In
 * select mode, set by the 'selectMode' extra, tapping a row returns that entry's CompanyName under
 * 'data'.
 */
package com.mimetec.consumer.activity.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.common.util.CollectionsUtils;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.tools.apadter.YellowPageListAdapter;
import com.mimetec.consumer.activity.tools.bean.PhoneBookInfo;
import com.mimetec.consumer.activity.tools.bean.PhoneBookListResBean;
import com.mimetec.consumer.activity.tools.business.ToolsManager;
import com.mimetec.consumer.bean.ShareInfo;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.view.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class YellowPagesActivity extends BaseActivity {
	
	
	private PullToRefreshListView pullListView;
	
	private ListView listView;

	private YellowPageListAdapter adapter;
	
	private ToolsManager manager;
	
	private boolean selectMode = false;
	
	/**
	 * Kept across requests and handed to the adapter as the same list instance.
	 */
	private List<PhoneBookInfo> oftenList = new ArrayList<PhoneBookInfo>();

	/** 创建或激活activity调用 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yellow_pages_activity);
		// Read before findView, which passes it to the adapter's constructor.
		selectMode = getIntent().getBooleanExtra("selectMode", false);
		findView();
		listener();
		// manager must exist before the first request; this activity serves as both the context
		// and the callback for replies.
		manager = new ToolsManager(this, this);
		// With a uid, the phone book request is deferred to the often-consumer success branch, so
		// the adapter has the often list before the main list arrives.
		if(TextUtils.isEmpty(ShareInfo.getUid())){
			manager.phoneBookList(pageStart);
		}else{
			manager.oftenConsumerList();
		}
	}

	/** 初始化页面 */
	private void findView() {
		contentLayout = findViewById(R.id.yellow_pages_activity_layout);

		errorBtn = (ImageView) findViewById(R.id.yellow_pages_activity_error_img);
		
		progressBar = (ProgressBar) findViewById(R.id.yellow_pages_activity_progressBar);
		
		pullListView = (PullToRefreshListView)findViewById(R.id.yellow_pages_activity_listview);
		
		listView = pullListView.getRefreshableView();
		adapter = new YellowPageListAdapter(this, null, selectMode);
		listView.setAdapter(adapter);
	}
	
	private void listener(){
		errorBtn.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Outside select mode, row taps do nothing.
				if(selectMode){
					// the pull-to-refresh header takes position 0
					PhoneBookInfo info = adapter.getItem(position - 1);
					if (info != null) {
						Intent intent = new Intent();
						intent.putExtra("data", info.CompanyName);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}
				
			}
		});
	}

	/** 数据请求成功后的调用函数 */
	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {

		int reqTypeInt = bRequest.reqTypeInt;

		switch (reqTypeInt) {
		case ToolsManager.REQ_TYPEINT_PHONE_BOOK_LIST:
			// object may be null; in that case null is passed as the data argument.
			PhoneBookListResBean pblrb = (PhoneBookListResBean) object;
			// 列表数据请求回调
			pullListViewCallBack(pullListView, listView, adapter,
					bRequest, pblrb, pblrb != null ? pblrb.data : null);
			break;
		case ToolsManager.REQ_TYPEINT_OFTEN_CONSUMER_LIST:
			PhoneBookListResBean oftenResBean = (PhoneBookListResBean) object;
			
			// A null reply counts as a failure, the same as one whose isSuccess() is false.
			boolean isSuc = (oftenResBean!=null) && oftenResBean.isSuccess();
			
			if (isSuc) {// 访问成功
				// oftenList is replaced only by non-empty data; an empty successful reply keeps
				// the earlier entries, which on the first load means none.
				if (!CollectionsUtils.isEmpty(oftenResBean.data)) {
					oftenList.clear();
					oftenList.addAll(oftenResBean.data);
				}
				
				adapter.setOfenList(oftenList);
				// This is the second request of the chain, reached only when the often-consumer
				// request succeeded.
				manager.phoneBookList(pageStart);
				
			} else {// 访问失败
				// On failure the phone book list is never requested, so the screen stays on the
				// error view until the error image is tapped.
				requestOnError(oftenResBean, "查询失败");
				showErrorView();
			}
			break;
		}
	}

	/** 数据请求错误后的调用函数 */
	@Override
	public void onError(BusinessRequest bRequest, Object object) {

		int reqTypeInt = bRequest.reqTypeInt;

		switch (reqTypeInt) {
		case ToolsManager.REQ_TYPEINT_PHONE_BOOK_LIST:
			pullListView.onRefreshComplete();
			// The error view replaces the list only when nothing is shown yet; when a later page
			// fails, the existing rows stay visible.
			if(adapter.getCount() == 0){
				showErrorView();
			}
			PhoneBookListResBean pblrb = (PhoneBookListResBean) object;
			requestOnError(pblrb, "查询失败");
			break;
		case ToolsManager.REQ_TYPEINT_OFTEN_CONSUMER_LIST:
			PhoneBookListResBean oftenResBean = (PhoneBookListResBean) object;
			requestOnError(oftenResBean, "查询失败");
			showErrorView();
			break;
		}
	}

	/** 数据请求完毕前的调用函数, return 数据要求格式 */
	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	/** 开始,激活activity调用 */
	protected void onResume() {
		super.onResume();
	}

	/** 关闭activity调用 */
	protected void onPause() {
		super.onPause();
	}

	/** 停止,关闭acticity调用 */
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 按钮点击 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.yellow_pages_activity_error_img:
			showLoadView();
			// Retry repeats the choice made in onCreate, starting again from the often-consumer
			// list when a uid exists.
			if(TextUtils.isEmpty(ShareInfo.getUid())){
				manager.phoneBookList(pageStart);
			}else{
				manager.oftenConsumerList();
			}
			break;
		default:
			break;
		}
	}
}
