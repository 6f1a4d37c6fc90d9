/*
 * Lists every province from the bundled provinces XML and starts the province, city, district
 * picker chain. Tapping a province remembers its name and opens SelectCityActivity with the
 * province id as 'pid' under request 5. On RESULT_OK for that request, it copies any districtName
 * and cityName from the returned Intent, adds provinceName and finishes with RESULT_OK, so its
 * caller gets up to three names.
 */
package com.mimetec.consumer.activity.tools;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.tools.apadter.SelectProvinceListAdapter;
import com.mimetec.consumer.activity.tools.bean.ProvinceInfo;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.view.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class SelectProvinceActivity extends BaseActivity {

	private SelectProvinceListAdapter adapter;

	private ListView listView;
	
	/**
	 * Set on item click before SelectCityActivity starts, and read when its result comes back.
	 */
	private String provinceName;
	
	private Activity activity;

	/** 创建或激活activity调用 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.select_area_activity);

		findView();
		listener();
		showContentView();
		// No extra is needed because setData takes all Province tags without filtering.
		setData();
	}

	/** 初始化页面 */
	private void findView() {
		contentLayout = findViewById(R.id.select_area_activity_layout);

		errorBtn = (ImageView) findViewById(R.id.select_area_activity_error_img);

		progressBar = (ProgressBar) findViewById(R.id.select_area_activity_progressBar);

		listView = (ListView) findViewById(R.id.select_area_activity_listview);

		adapter = new SelectProvinceListAdapter(this, null);
		listView.setAdapter(adapter);
	}
	
	private void setData(){
		List<ProvinceInfo> list = new ArrayList<ProvinceInfo>();
		XmlResourceParser xrp = this.getResources().getXml(R.xml.provinces);
		try {
			// Every Province start tag adds an entry in document order; unlike the city and
			// district screens, the loop always runs to END_DOCUMENT unless an exception stops it.
			while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlResourceParser.START_TAG) {
					if ((xrp.getName()).equals("Province")) {
						ProvinceInfo info = new ProvinceInfo();
						info.id = xrp.getAttributeValue(null, "ID");
						info.provinceName = xrp.getAttributeValue(null, "ProvinceName").toString();
						list.add(info);
					}
				}
				xrp.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Also closed after a caught exception, and provinces read before the error stay in the
		// list.
		xrp.close();
		// An empty result leaves the adapter with the null data from findView.
		if (null != list && list.size() > 0) {
			adapter.setData(list);
			adapter.notifyDataSetChanged();
		}	
	}
	
	
	private void listener(){
		errorBtn.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				final ProvinceInfo info = adapter.getItem(position);
				if (info != null) {
					Intent intent = new Intent(activity, SelectCityActivity.class);
					provinceName = info.provinceName;
					intent.putExtra("pid", info.id);
					// Request code 5 selects the branch in onActivityResult.
					activity.startActivityForResult(intent, 5);
				}
			}
		});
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
		case R.id.select_area_activity_error_img:
			showLoadView();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result or any other result code leaves this screen open so another province
		// can be picked.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 5:
				Intent intent = new Intent();
				// Each extra is copied only if present: SelectCityActivity omits districtName when
				// the city had no districts, and returns no Intent at all when the province had no
				// cities.
				if(data != null && data.hasExtra("districtName")){
					intent.putExtra("districtName", data.getStringExtra("districtName"));
				}
				if(data != null && data.hasExtra("cityName")){
					intent.putExtra("cityName", data.getStringExtra("cityName"));
				}
				// Example: choosing a province whose city list is empty gives a result that holds
				// only provinceName.
				intent.putExtra("provinceName", provinceName);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			}
		}
	}
}
