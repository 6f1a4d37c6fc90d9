/*
 * Lets the user fill the area and company fields by picking values on other screens. Each button
 * starts a picker for a result under its own request code, and onActivityResult writes the
 * returned text into the matching field. No network requests are made here, so the request
 * callbacks are empty.
 */
package com.mimetec.consumer.activity.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mimetec.consumer.R;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.view.BaseActivity;

/**
 * 
 * ClassName: ExpressScopeActivity 
 * @Description: 快递范围查询
 */
public class ExpressScopeActivity extends BaseActivity {
	
	/**
	 * Both fields are written only by onActivityResult, and a later empty pick keeps the existing
	 * text.
	 */
	private EditText etArea;
	private EditText etCompany;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.express_scope_activity);
		findView();
		listener();
	}
	/**
	 * 查找控件
	 * void
	 */
	private void findView(){
		etArea=(EditText)findViewById(R.id.express_scope_activity_area);
		etCompany=(EditText)findViewById(R.id.express_scope_activity_company);
	}
	/**
	 * 监听控件
	 * void
	 */
	private void listener(){
		findViewById(R.id.express_scope_activity_select_area).setOnClickListener(this);
		findViewById(R.id.express_scope_activity_select_company).setOnClickListener(this);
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
			case R.id.express_scope_activity_select_area:
				Intent intent=new Intent(this, SelectProvinceActivity.class);
				// Request code 1 marks the region picker, and onActivityResult uses it to choose
				// the area branch.
				startActivityForResult(intent, 1);
				break;
			case R.id.express_scope_activity_select_company:
				Intent intent2=new Intent(this, YellowPagesActivity.class);
				// Passes selectMode true to YellowPagesActivity; request code 2 routes its reply
				// to the company field.
				intent2.putExtra("selectMode", true);
				startActivityForResult(intent2, 2);
				break;
			default:
				break;
			}		
	}
	/** 
	 * 打开页面的回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Cancelled or failed picks are ignored, so both fields keep their text.
		if(resultCode== Activity.RESULT_OK){
			switch(requestCode){
				case 1:
					try {
						// The region picker returns provinceName, cityName and districtName (the
						// last two may be absent), joined here. An empty value keeps the current
						// text; a null data intent or no extras throws inside the try and is only logged.
						String area=data.getExtras().getString("provinceName","")+data.getExtras().getString("cityName","")+data.getExtras().getString("districtName","");
						if(!TextUtils.isEmpty(area)){
							etArea.setText(area);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2:
					try {
						// The company comes back as the "data" string extra. A null intent throws
						// inside the try and is only logged, as in the area branch.
						String company=data.getStringExtra("data");
						if(!TextUtils.isEmpty(company)){
							etCompany.setText(company);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}
	}
}
