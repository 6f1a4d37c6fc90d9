/*
 * Lists the districts of one city, read from the bundled districts XML, as the last step of the
 * province, city, district picker. The city id arrives as the 'cid' extra and is compared with
 * each District's CID attribute, and matching entries fill the list. Tapping a district finishes
 * with RESULT_OK and its name under 'districtName'. A city with no districts finishes at once with
 * RESULT_OK and no data.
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
import com.mimetec.consumer.activity.tools.apadter.SelectDistrictListAdapter;
import com.mimetec.consumer.activity.tools.bean.DistrictInfo;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.view.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class SelectDistrictsActivity extends BaseActivity {

	private SelectDistrictListAdapter adapter;

	private ListView listView;
	
	/**
	 * Set at the first matching District, so the next District with another CID stops the scan.
	 */
	boolean inMatchingBlock = false;
	
	private String cid;
	

	/** 创建或激活activity调用 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_area_activity);

		findView();
		listener();
		// cid must be read before setData, which compares it with every District's CID.
		cid = getIntent().getStringExtra("cid");
		showContentView();
		setData();
		// When the list is empty, SelectCityActivity receives null data and returns only cityName.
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

		adapter = new SelectDistrictListAdapter(this, null);
		listView.setAdapter(adapter);
	}
	
	private void setData(){
		List<DistrictInfo> list = new ArrayList<DistrictInfo>();
		XmlResourceParser xrp = this.getResources().getXml(R.xml.districts);
		try {
			// Example: District rows with CID 7, 7, 9 and cid "7" collect two entries and break on
			// the third; a matching block at the end of the file ends at END_DOCUMENT instead.
			while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlResourceParser.START_TAG) {
					if ((xrp.getName()).equals("District")) {
						// districts of one city are listed together; stop once that block ends
						if(cid.equals(xrp.getAttributeValue(null, "CID"))){
							inMatchingBlock = true;
							DistrictInfo info = new DistrictInfo();
							info.id = xrp.getAttributeValue(null, "ID");
							info.districtName = xrp.getAttributeValue(null, "DistrictName").toString();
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
		// Also runs after a caught parse or I/O error, and whatever was collected before the error
		// is kept.
		xrp.close();
		// With no match the adapter keeps the null data it was built with.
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
				final DistrictInfo info = adapter.getItem(position);
				if (info != null) {
					Intent intent = new Intent();
					// SelectCityActivity copies this extra into its own result under the same key.
					intent.putExtra("districtName", info.districtName);
					setResult(Activity.RESULT_OK, intent);
					finish();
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
			// Only shows the loading view; the districts are not parsed again.
			showLoadView();
			break;

		default:
			break;
		}
	}
}
