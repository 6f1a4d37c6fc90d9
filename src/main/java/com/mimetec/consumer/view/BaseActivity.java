package com.mimetec.consumer.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.common.InitParams;
import com.common.util.CollectionsUtils;
import com.common.util.DateUtils;
import com.common.view.ToastView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mimetec.consumer.R;
import com.mimetec.consumer.bean.BaseResBean;
import com.mimetec.consumer.util.BusinessHttp;
import com.mimetec.consumer.util.BusinessRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面基类：记录打开的界面，提供加载中/内容/出错/无数据的切换、分页列表回调和提示
 */
public abstract class BaseActivity extends FragmentActivity implements BusinessHttp.ResultCallback,
		View.OnClickListener {

	/** 所有打开的界面，在其他手机登录时全部关闭 */
	public static List<Activity> mListActivity = new ArrayList<Activity>();
	/** 拍照输出路径 */
	public static String picPath;

	public View contentLayout;
	public ImageView errorBtn;
	public ProgressBar progressBar;
	public View listview_footer_more;

	/** pageStart是第一页，pageNow是最后一次有数据的页 */
	public int pageStart = BusinessRequest.PAGE_START_1;
	public int pageNow = BusinessRequest.PAGE_START_1;
	public String mlabelHead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListActivity.add(this);
		listview_footer_more = LayoutInflater.from(this).inflate(R.layout.listview_footer_more, null, false);
		listview_footer_more.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mListActivity.remove(this);
	}

	public int getPhoneWidthPixels() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public void showErrorView() {
		showView(InitParams.load_data_error, View.VISIBLE, View.GONE, View.GONE);
	}

	public void showNoDataView() {
		showView(InitParams.no_data, View.VISIBLE, View.GONE, View.GONE);
	}

	public void showLoadView() {
		showView(0, View.GONE, View.VISIBLE, View.GONE);
	}

	public void showContentView() {
		showView(0, View.GONE, View.GONE, View.VISIBLE);
	}

	private void showView(int errorRes, int error, int progress, int content) {
		if (errorBtn != null) {
			if (errorRes != 0) {
				errorBtn.setImageResource(errorRes);
			}
			errorBtn.setVisibility(error);
		}
		if (progressBar != null) {
			progressBar.setVisibility(progress);
		}
		if (contentLayout != null) {
			contentLayout.setVisibility(content);
		}
	}

	// pulllist返回
	public void pullListViewCallBack(PullToRefreshListView pullListView, ListView listView,
			BasePullListAdapter adapter, BusinessRequest bRequest, BaseResBean resBean, List<?> dataList) {
		if (resBean != null && resBean.isSuccess()) {// 成功
			if (!CollectionsUtils.isEmpty(dataList)) {// 有数据
				pageNow = bRequest.reqTypeInt2;
				if (pageNow == pageStart) {
					mlabelHead = DateUtils.getNowPullToRefreshTime();
					pullListView.getLoadingLayoutProxy().setLastUpdatedLabel(mlabelHead);
					adapter.setData(dataList);
				} else {
					adapter.addData(dataList);
				}
				adapter.notifyDataSetChanged();
				showContentView();
			} else {// 无数据或者已加载完
				if (bRequest.reqTypeInt2 == pageStart) {
					adapter.setData(new ArrayList<Object>());
					showNoDataView();
				} else if (adapter.getCount() == 0) {
					showNoDataView();
				} else {
					ToastView.showToastShort(R.string.pro_all_data_loaded);
				}
				adapter.notifyDataSetChanged();
			}
			if (listview_footer_more != null) {
				listview_footer_more.setVisibility(View.GONE);
			}
		} else {// 失败
			if (adapter.getCount() == 0) {
				showErrorView();
			} else if (resBean != null && !TextUtils.isEmpty(resBean.getMsgInfo())) {
				ToastView.showToastShort(resBean.getMsgInfo());
			} else {
				ToastView.showToastShort("数据加载失败");
			}
		}
		pullListView.onRefreshComplete();
	}

	// 后台请求返回：服务器文字优先
	public void requestOnSuccess(BaseResBean resbean, String defaultString) {
		if (resbean != null && !TextUtils.isEmpty(resbean.getMsgInfo())) {
			ToastView.showToastShort(resbean.getMsgInfo());
		} else {
			ToastView.showToastShort(defaultString);
		}
	}

	public void requestOnError(BaseResBean resbean, String defaultErrorString) {
		requestOnSuccess(resbean, defaultErrorString);
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onClick(View v) {
	}
}
