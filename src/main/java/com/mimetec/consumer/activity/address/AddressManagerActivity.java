/*
 * Shows two address lists in a ViewPager, an AddressView for type "1" on page 0 and one for type
 * "2" on page 1, kept in step with a two-button RadioGroup. Changing either the tab or the page
 * refreshes that list and records its type. The add button opens AddressAddActivity in add mode
 * with that type. Any RESULT_OK result is passed on to both list views.
 */
package com.mimetec.consumer.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.address.adapter.AddressPageAdapter;
import com.mimetec.consumer.activity.address.view.AddressBaseView;
import com.mimetec.consumer.activity.address.view.AddressView;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: AddressManagerActivity.java
 */
public class AddressManagerActivity extends BaseActivity {

	private ViewPager viewPager;
	/**
	 * Index order matters: entry 0 pairs with radio button rg1 and type "1", entry 1 with rg2 and
	 * type "2".
	 */
	private List<AddressBaseView> viewList = new ArrayList<AddressBaseView>();
	private AddressPageAdapter adapter;
	private ImageButton iBtnBack;
	private RadioGroup rg;
	/**
	 * Follows the selected page and is sent as the new address's type when the add button is
	 * tapped.
	 */
	private String type = "1";// 当前的地址类型
	private TextView tvAddAddress;
	/**
	 * Stays "1" here, so AddressAddActivity always opens in add mode, never in its edit mode "2".
	 */
	private String mtype = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_manager_activity);
        finview();
        listener();
    }
    private void finview() {
    	viewList.add(new AddressView(this, "1"));
        viewList.add(new AddressView(this, "2"));
        viewPager = (ViewPager) findViewById(R.id.address_manager_activity_pager);
        adapter = new AddressPageAdapter(viewList);
        iBtnBack = (ImageButton) findViewById(R.id.address_manager_activity_iBtn_Back);
        viewPager.setAdapter(adapter);
        rg = (RadioGroup) findViewById(R.id.address_manager_activity_rg);
        tvAddAddress = (TextView) findViewById(R.id.address_manager_activity_addbtn);
    }
    
    private void listener() {
    	rg.setOnCheckedChangeListener(checkedChangeHandler);
    	viewPager.setOnPageChangeListener(pageChangeHandler);
    	iBtnBack.setOnClickListener(this);
    	tvAddAddress.setOnClickListener(this);
   }

    @Override
    protected void onResume() {
        super.onResume();
        
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSuccess(BusinessRequest bRequest, Object object) {
        int reqTypeInt = bRequest.reqTypeInt;
        switch (reqTypeInt) {
        default:
            break;
        }
    }

    @Override
    public void onError(BusinessRequest bRequest, Object object) {
        int reqTypeInt = bRequest.reqTypeInt;
        switch (reqTypeInt) {
        	
        default:
            break;
        }
       
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Object onPreExecute(BusinessRequest bRequest) {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.address_manager_activity_iBtn_Back:
        	finish();
			break;
        case R.id.address_manager_activity_addbtn:
        	Intent itent = new Intent(this, AddressAddActivity.class);
        	itent.putExtra("type", type);
        	itent.putExtra("mtype", mtype);
        	// Request code 5; a RESULT_OK from the add screen is passed to the list views in
        	// onActivityResult.
        	startActivityForResult(itent, 5);
			break;
        default:
        	
            break;
        }
        
    }

    private RadioGroup.OnCheckedChangeListener checkedChangeHandler = new RadioGroup.OnCheckedChangeListener() {

		public void onCheckedChanged(RadioGroup group, int checkedId) {
			
			// A tapped tab moves the pager to its page, refreshes that list and sets type to
			// match.
			switch (checkedId) {
			case R.id.address_manager_activity_rg1:
				viewPager.setCurrentItem(0);
				viewList.get(0).reflesh();
				type = "1";
				break;
			case R.id.address_manager_activity_rg2:
				viewPager.setCurrentItem(1);
				viewList.get(1).reflesh();
				type = "2";
				break;
			default:
				break;
			}
		}
	};
	private ViewPager.OnPageChangeListener pageChangeHandler = new ViewPager.OnPageChangeListener() {

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		// A swipe checks the matching tab, then refreshes and resumes that list, keeping the tabs,
		// the pages and type consistent.
		public void onPageSelected(int index) {

			switch (index) {
			case 0:
				rg.check(R.id.address_manager_activity_rg1);
				viewList.get(0).reflesh();
				viewList.get(0).onResume();
				type = "1";
				break;

			case 1:
				rg.check(R.id.address_manager_activity_rg2);
				viewList.get(1).reflesh();
				viewList.get(1).onResume();
				type = "2";
				break;
			default:
				break;
			}

		}
	};
	
	
	/**
	 * Only moves the pager; type and the tab change through onPageSelected when the page actually
	 * changes.
	 */
	public void showIndex(int page) {
		viewPager.setCurrentItem(page);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Every list view gets the same result whatever the request code; null entries are
			// skipped.
			for(AddressBaseView view:viewList){
				if(view!=null){
					view.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}
   
   
   
}
