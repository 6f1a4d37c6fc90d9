/*
 * Hosts a courier page and a company page in a ViewPager, kept in step with a two-button
 * RadioGroup and the title. Checking a button moves the pager, and swiping checks the matching
 * button; both paths refresh the page and set the title. onCreate refreshes only the first page.
 * The business callbacks and onClick handle no cases.
 */
package com.mimetec.consumer.activity.express;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.common.view.ActivityTitle;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.express.adpater.PointPageAdapter;
import com.mimetec.consumer.activity.express.view.PointBaseView;
import com.mimetec.consumer.activity.express.view.PointCompanyView;
import com.mimetec.consumer.activity.express.view.PointCourierView;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PointActivity extends BaseActivity {
	
	/**
	 * Index order is the contract: 0 is the courier view and 1 the company view, matching the
	 * pager positions and radio buttons. Both are added before the adapter is built.
	 */
	private List<PointBaseView> viewList = new ArrayList<PointBaseView>();
	private ViewPager viewPager;
	private PointPageAdapter adapter;
	private RadioGroup rg;
	private ActivityTitle acTitle;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.point_activity);
		findView();
		listener();
		// Only the courier page loads at start; the company page waits until it is selected.
		viewList.get(0).reflesh();
		
		
	}
	/**
	 * 获得控件
	 */
	private void findView() {
		acTitle = (ActivityTitle) this.findViewById(R.id.layoutTitle);
		// The title's right button goes to onClick, which has no cases.
		acTitle.initiBtnTitleRight().setOnClickListener(this);
		
		viewList.add(new PointCourierView(this));
		viewList.add(new PointCompanyView(this));
		viewPager = (ViewPager) this.findViewById(R.id.point_activity_pager);
		adapter = new PointPageAdapter(viewList);
		viewPager.setAdapter(adapter);
		
		rg = (RadioGroup) this.findViewById(R.id.point_activity_rg);
	}

	private void listener() {
		rg.setOnCheckedChangeListener(checkedChangeHandler);
		viewPager.setOnPageChangeListener(pageChangeHandler);
	}
	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
            default:
		        break;
		}
	}
	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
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
	/**
	 * Checking a button moves the pager. If the page changes, onPageSelected runs and checks the
	 * same button again. The loop stops there because ViewPager reports a selection only when the
	 * item actually changes.
	 */
	private RadioGroup.OnCheckedChangeListener checkedChangeHandler = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.point_activity_rb1: // 快递员
				viewPager.setCurrentItem(0);
				viewList.get(0).reflesh();
				acTitle.initTitleNameTv().setText(R.string.point_courier);
				break;
			case R.id.point_activity_rb2: // 公司
				viewPager.setCurrentItem(1);
				viewList.get(1).reflesh();
				acTitle.initTitleNameTv().setText(R.string.point_company);
				break;
			}
		}
	};
	private ViewPager.OnPageChangeListener pageChangeHandler = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int page) {
			switch (page) {
			case 0:
				rg.check(R.id.point_activity_rb1);
				viewList.get(0).reflesh();
				// The swipe path also calls the page's onResume after refreshing it.
				viewList.get(0).onResume();
				acTitle.initTitleNameTv().setText(R.string.point_courier);
				break;
			case 1:
				rg.check(R.id.point_activity_rb2);
				viewList.get(1).reflesh();
				viewList.get(1).onResume();
				acTitle.initTitleNameTv().setText(R.string.point_company);
				break;
			}
		}

		@Override
		public void onPageScrolled(int page, float positonOffset,int positionOffsetPx) {
		}
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        default:
		}
	}

}
