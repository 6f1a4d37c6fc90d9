/*
 * Lists the cities of one province, read from the bundled cities XML, as the middle step of a
 * province, city, district picker. The province id arrives as the 'pid' extra. Tapping a city
 * stores its name and opens SelectDistrictsActivity under request 6. When that returns RESULT_OK,
 * this activity passes on any districtName, adds cityName and finishes with RESULT_OK. A province
 * with no cities finishes at once with RESULT_OK and no data.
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
import com.mimetec.consumer.activity.tools.apadter.SelectCityListAdapter;
import com.mimetec.consumer.activity.tools.bean.CityInfo;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.view.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class SelectCityActivity extends BaseActivity {

	private SelectCityListAdapter adapter;

	private ListView listView;
	
	/**
	 * Becomes true at the first City whose PID matches, so the next City with a different PID ends
	 * the scan.
	 */
	boolean inMatchingBlock = false;
	
	private String pid;
	
	private String cityName;
	
	/**
	 * Holds this activity so the anonymous item-click listener can start the next screen.
	 */
	private Activity activity;

	/** 创建或激活activity调用 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_area_activity);
		activity = this;
		findView();
		listener();
		// pid must be set before setData, which compares each City's PID attribute with it.
		pid = getIntent().getStringExtra("pid");
		showContentView();
		setData();
		// When no cities match, the result carries no Intent, so SelectProvinceActivity's
		// request-5 handler adds only provinceName.
		if(adapter.getCount() == 0){
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	/** 初始化页面 */
	private void findView() {
		contentLayout = findViewById(R.id.select_area_activity_layout);

		errorBtn = (ImageView) findViewById(R.id.select_area_activity_error_img);

		progressBar = (ProgressBar) findViewById(R.id.select_area_activity_progressBar);

		listView = (ListView) findViewById(R.id.select_area_activity_listview);

		adapter = new SelectCityListAdapter(this, null);
		listView.setAdapter(adapter);
	}
	
	private void setData(){
		List<CityInfo> list = new ArrayList<CityInfo>();
		XmlResourceParser xrp = this.getResources().getXml(R.xml.cities);
		try {
			// Example: City rows with PID 1, 1, 2 and pid "1" add two entries and break at the
			// third; if the matching block is last in the file, the loop ends at END_DOCUMENT
			// instead.
			while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlResourceParser.START_TAG) {
					if ((xrp.getName()).equals("City")) {
						// cities of one province are listed together; stop once that block ends
						if(pid.equals(xrp.getAttributeValue(null, "PID"))){
							inMatchingBlock = true;
							CityInfo info = new CityInfo();
							info.id = xrp.getAttributeValue(null, "ID");
							info.cityName = xrp.getAttributeValue(null, "CityName").toString();
							list.add(info);
						}else if(inMatchingBlock){
							inMatchingBlock = false;
							break;
						}
					}
				}
				xrp.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Also reached after either caught exception, so the parser is closed when parsing stops
		// early, and entries read before the error are kept.
		xrp.close();
		// When nothing matched, the adapter keeps the null data it was created with.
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
				final CityInfo info = adapter.getItem(position);
				if (info != null) {
					Intent intent = new Intent(activity, SelectDistrictsActivity.class);
					intent.putExtra("cid", info.id);
					cityName = info.cityName;
					// Request code 6 is the one onActivityResult handles; cityName is stored first
					// so it is set by the time the result arrives.
					activity.startActivityForResult(intent, 6);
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
			// Only switches to the loading view; the city list is not read again here.
			showLoadView();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as RESULT_CANCELED, leaves this activity open for another
		// choice.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 6:
				Intent intent = new Intent();
				// districtName is absent when SelectDistrictsActivity finished on an empty list
				// without an Intent.
				if(data != null && data.hasExtra("districtName")){
					intent.putExtra("districtName", data.getStringExtra("districtName"));
				}
				intent.putExtra("cityName", cityName);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			}
		}
	}
}
