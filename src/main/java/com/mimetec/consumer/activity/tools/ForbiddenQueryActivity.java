/*
 * Shows three ForbiddenQueryView pages, built with the keys forbidden_hk, forbidden_ly and
 * forbidden_hy, in a ViewPager, with a RadioGroup of three buttons acting as tabs. Two listeners
 * keep the pager and the tabs in step: checking a button moves the pager to the matching index,
 * and selecting a page checks the matching button. The views must exist before listener() runs, so
 * onCreate calls findView() first. The BusinessRequest callbacks and onClick do no work here.
 */
package com.mimetec.consumer.activity.tools;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.common.view.ActivityTitle;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.tools.apadter.ForbiddenQueryPageAdapter;
import com.mimetec.consumer.activity.tools.view.ForbiddenQueryView;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ForbiddenQueryActivity extends BaseActivity {
	/** 标题 */
	private ActivityTitle acTitle;

	private ForbiddenQueryPageAdapter adapter;

	private List<ForbiddenQueryView> viewList = new ArrayList<ForbiddenQueryView>();

	private ViewPager viewPager;
	
	private RadioGroup rg;

	/** 创建或激活activity调用 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forbidden_query_activity);

		// findView must run before listener, because listener registers handlers on rg and
		// viewPager and those fields would still be null otherwise.
		findView();
		listener();
	}

	/** 初始化页面 */
	private void findView() {
		/** 标题 */
		acTitle = (ActivityTitle) findViewById(R.id.layoutTitle);
		// Clicks on the title's right button reach onClick, whose switch has only a default
		// branch, so they have no effect.
		acTitle.initiBtnTitleRight().setOnClickListener(this);
		
		// List order fixes the page indices 0, 1 and 2, and both handlers below assume rb1, rb2
		// and rb3 map to these same indices.
		viewList.add(new ForbiddenQueryView(this, "forbidden_hk"));
		viewList.add(new ForbiddenQueryView(this, "forbidden_ly"));
		viewList.add(new ForbiddenQueryView(this, "forbidden_hy"));

		viewPager = (ViewPager) findViewById(R.id.forbidden_query_activity_pager);

		adapter = new ForbiddenQueryPageAdapter(viewList);
		viewPager.setAdapter(adapter);

		rg = (RadioGroup) findViewById(R.id.forbidden_query_activity_rg);
	}

	/** 设置监听 */
	private void listener() {
		rg.setOnCheckedChangeListener(checkedChangeHandler);
		viewPager.setOnPageChangeListener(pageChangeHandler);
	}

	/** 数据请求成功后的调用函数 */
	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {

	}

	/** 数据请求错误后的调用函数 */
	@Override
	public void onError(BusinessRequest bRequest, Object object) {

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
		default:
			break;
		}
	}

	/**
	 * Maps each radio button id to a page index; an id outside the three cases leaves the page
	 * unchanged.
	 */
	private RadioGroup.OnCheckedChangeListener checkedChangeHandler = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup checkedGroup, int checkedId) {
			switch (checkedId) {
			case R.id.forbidden_query_activity_rb1:
				viewPager.setCurrentItem(0);
				break;
			case R.id.forbidden_query_activity_rb2:
				viewPager.setCurrentItem(1);
				break;
			case R.id.forbidden_query_activity_rb3:
				viewPager.setCurrentItem(2);
				break;
			}
		}
	};

	private ViewPager.OnPageChangeListener pageChangeHandler = new ViewPager.OnPageChangeListener() {
		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		// Works the other way round from checkedChangeHandler: a swipe to page 1, for example,
		// checks rb2 so the tab row follows the pager.
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				rg.check(R.id.forbidden_query_activity_rb1);
				break;
			case 1:
				rg.check(R.id.forbidden_query_activity_rb2);
				break;
			case 2:
				rg.check(R.id.forbidden_query_activity_rb3);
				break;
			}
		}
	};

}
