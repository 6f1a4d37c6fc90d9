/*
 * Hosts three pages in a ViewPager at positions 0, 1 and 2, built as send, receive and order
 * views, plus a RadioGroup of three buttons kept in step with the pager. Two listeners mirror each
 * other. A checked button moves the pager and refreshes that page; a selected page checks its
 * button, then refreshes and resumes that page. Pages 0 and 1 fall back to page 2 when showLogin
 * returns true or no uid is stored. Activity results with RESULT_OK go to every page.
 */
package com.mimetec.consumer.activity.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.common.view.ActivityTitle;
import com.mimetec.consumer.CustomSysApp;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.tools.apadter.ExpressQueryPageAdapter;
import com.mimetec.consumer.activity.tools.view.ExpressQueryBaseView;
import com.mimetec.consumer.activity.tools.view.ExpressQueryOrderView;
import com.mimetec.consumer.activity.tools.view.ExpressQueryReceiveView;
import com.mimetec.consumer.activity.tools.view.ExpressQuerySendView;
import com.mimetec.consumer.bean.ShareInfo;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * ClassName: ExpressQueryActivity 
 * @Description: 快递管家
 */
public class ExpressQueryActivity extends BaseActivity { 
	private String title;
	/**
	 * Initial page comes from the index extra and defaults to 0; it is forced to 2 when no uid is
	 * stored.
	 */
	private int index;//打开时默认页
	private ActivityTitle acTitle;
	//监听手势滑动
	private ViewPager viewPager;
	//RadioGroup
	private RadioGroup rg;
	//包含的view
	private List<ExpressQueryBaseView> viewList=new ArrayList<ExpressQueryBaseView>();
	
	private ExpressQueryPageAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.express_query_activity);
		title=getIntent().getStringExtra("title");
		index=getIntent().getIntExtra("index",0);
		findView();
		// Listeners are attached before the initial selection, so the rg.check calls below run
		// checkedChangeHandler, which moves the pager and refreshes the page.
		listener();
		if(TextUtils.isEmpty(ShareInfo.getUid())){
			index=2;
		}
		//默认选中项
		if(index==0){
			rg.check(R.id.express_query_activity_rb1);
		}
		if(index==1){
			rg.check(R.id.express_query_activity_rb2);
		}
		viewPager.setCurrentItem(index);
	}
	/**
	 * 查找控件
	 * void
	 */
	private void findView(){
		acTitle=(ActivityTitle)findViewById(R.id.layoutTitle);
		acTitle.initiBtnTitleRight().setOnClickListener(this);
		
		viewList.add(new ExpressQuerySendView(this));
		viewList.add(new ExpressQueryReceiveView(this));
		viewList.add(new ExpressQueryOrderView(this));
		
		viewPager=(ViewPager)findViewById(R.id.express_query_activity_pager);
		adapter=new ExpressQueryPageAdapter(viewList);
		viewPager.setAdapter(adapter);
		
		rg=(RadioGroup)findViewById(R.id.express_query_activity_rg);
		//设置标题
		if(!TextUtils.isEmpty(title)){
			acTitle.initTitleNameTv().setText(title);
		}
	}
	/**
	 * 监听控件
	 * void
	 */
	private void listener(){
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
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			default:
				break;
			}		
	}
	/**
	 * Rg改变更新page
	 */
	private RadioGroup.OnCheckedChangeListener checkedChangeHandler=new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group,int checkedId){
            switch (checkedId) {
                case R.id.express_query_activity_rb1:
                	// When CustomSysApp.showLogin returns true, the group switches to the third
                	// button and page 2 instead of page 0.
                	if(CustomSysApp.showLogin(ExpressQueryActivity.this)){
    					//未登录
    					rg.check(R.id.express_query_activity_rb3);
    					viewPager.setCurrentItem(2);
    				}else{
    					//已登录
    					viewPager.setCurrentItem(0);
    					viewList.get(0).reflesh();
    				}
                    break;
                case R.id.express_query_activity_rb2:
                	if(CustomSysApp.showLogin(ExpressQueryActivity.this)){
    					//未登录
    					rg.check(R.id.express_query_activity_rb3);
    					viewPager.setCurrentItem(2);
    				}else{
    					//已登录
    					viewPager.setCurrentItem(1);
    					viewList.get(1).reflesh();
    				}
                    break;
                case R.id.express_query_activity_rb3:
                	// RadioGroup ignores a check of the button that is already checked. This call,
                	// and the matching ones in onPageSelected, therefore do not start another
                	// round of events.
                	rg.check(R.id.express_query_activity_rb3);
            		viewPager.setCurrentItem(2);
            		viewList.get(2).reflesh();
                    break;
                default:
                    break;
            }
        }
	};
	/**
	 * Page改变更新RG
	 */
	private ViewPager.OnPageChangeListener pageChangeHandler=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageSelected(int position) {
            //切换事件
        	switch (position) {
			case 0:
				// Swipes are gated by the stored uid rather than by showLogin; with no uid, a
				// swipe to page 0 is sent on to page 2.
				if(!TextUtils.isEmpty(ShareInfo.getUid())){
					rg.check(R.id.express_query_activity_rb1);
					// A selected page gets both reflesh and onResume, while a button change alone
					// only calls reflesh.
					viewList.get(0).reflesh();
					viewList.get(0).onResume();
				}else{
					rg.check(R.id.express_query_activity_rb3);
					viewPager.setCurrentItem(2);
				}
				break;
			case 1:
				if(!TextUtils.isEmpty(ShareInfo.getUid())){
					rg.check(R.id.express_query_activity_rb2);
					viewList.get(1).reflesh();
					viewList.get(1).onResume();
				}else{
					rg.check(R.id.express_query_activity_rb3);
					viewPager.setCurrentItem(2);
				}
				break;
			case 2:
				rg.check(R.id.express_query_activity_rb3);
				viewList.get(2).reflesh();
				viewList.get(2).onResume();
				break;
			default:
				break;
			}
        }
    };
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if(resultCode== Activity.RESULT_OK){
			// Results go to all three pages whatever the request code, and non-OK results are
			// dropped.
			for(ExpressQueryBaseView view:viewList){
				if(view!=null){
					view.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}
}
