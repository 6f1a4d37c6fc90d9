/*
 * Displays one express tracking result that arrives as the serializable info extra. onCreate casts
 * the extra, and closes the screen with a toast when it is missing or of another type. Otherwise
 * it fills the logo, company, order number, search time, state and trace list, then shows the
 * content. No requests are sent from here, so the request callbacks are empty.
 */
package com.mimetec.consumer.activity.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.util.DateUtils;
import com.common.util.ToolsUtil;
import com.common.view.ActivityTitle;
import com.common.view.ToastView;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.tools.apadter.ExpressInfoListAdapter;
import com.mimetec.consumer.activity.tools.bean.SearchOrderData;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.util.ImageUtils;
import com.mimetec.consumer.view.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 
 * ClassName: ExpressInfoActivity 
 * @Description: 快递查询
 */
public class ExpressInfoActivity extends BaseActivity{
	private ActivityTitle acTitle;
	
	private ImageView ivLogo;
	private TextView tvName;
	private TextView tvOrder;
	private TextView tvTime;
	private TextView tvState;
	private ListView listView;
	private ExpressInfoListAdapter adapter;
	
	/**
	 * Assigned only in onCreate, and findView reads it, so findView must not run before the cast.
	 */
	private SearchOrderData info;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.express_info_activity);
		// A value of another type throws ClassCastException. That is caught and logged, so info
		// stays null and the null branch closes the screen.
		try {
			info=(SearchOrderData)getIntent().getSerializableExtra("info");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(info==null){
			ToastView.showToastShort("无效的快递信息");
			finish();
		}else{
			findView();
			listener();
			showContentView();
		}
	}
	/**
	 * 查找控件
	 * void
	 */
	private void findView(){
		contentLayout=findViewById(R.id.express_info_activity_layout);
		errorBtn=(ImageView)findViewById(R.id.express_info_activity_error_img);
		progressBar=(ProgressBar)findViewById(R.id.express_info_activity_progressBar);
		acTitle=(ActivityTitle)findViewById(R.id.layoutTitle);
		// Creates the title's right button through ActivityTitle and sends its clicks to this
		// activity's onClick.
		acTitle.initiBtnTitleRight().setOnClickListener(this);
		ivLogo=(ImageView)findViewById(R.id.express_info_activity_logo);
		tvName=(TextView)findViewById(R.id.express_info_activity_name);
		tvOrder=(TextView)findViewById(R.id.express_info_activity_order);
		tvTime=(TextView)findViewById(R.id.express_info_activity_time);
		tvState=(TextView)findViewById(R.id.express_info_activity_state);
		listView=(ListView)findViewById(R.id.express_info_activity_list);
		
		//填充数据
		if(info!=null){
			ImageLoader.getInstance().displayImage(info.UserPicUrl, ivLogo, ImageUtils.getOptionsCommon());
			tvName.setText(info.Company);
			tvOrder.setText("单号："+info.OrderSN);
			// SearchTime is a long value that DateUtils.long2Date formats with a full
			// date-and-time pattern.
			tvTime.setText("查询时间："+DateUtils.long2Date(info.SearchTime, "yyyy-MM-dd HH:mm:ss"));
			tvState.setText(info.OrderState);
			// Each entry of OrderInfo becomes a list row through ExpressInfoListAdapter.
			adapter=new ExpressInfoListAdapter(this,info.OrderInfo);
			listView.setAdapter(adapter);
		}
		//重新计算listview的高度
		ToolsUtil.setListViewHeightBasedOnChildren(listView,ToolsUtil.dp2px(getResources(), 40.0f));
	}
	
	/**
	 * 监听控件
	 * void
	 */
	private void listener(){
		errorBtn.setOnClickListener(this);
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
			case R.id.express_info_activity_error_img:
				showLoadView();
				break;
			default:
				break;
			}		
	}
}
