/*
 * Shows one express order's details. onCreate reads the orderId extra, wires the views and asks
 * ToolsManager for that order's detail. The reply comes back through onSuccess or onError, and the
 * branch is chosen by reqTypeInt. A successful detail fills the sender, receiver, courier,
 * company, memo, order code and fee rows, and is kept in orderDetail. The query link then passes
 * that code and company to searchOrder; a successful search opens ExpressInfoActivity and stores
 * the result in search history. The error image repeats the detail request.
 */
package com.mimetec.consumer.activity.tools;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.view.ToastView;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.tools.bean.OrderDetail;
import com.mimetec.consumer.activity.tools.bean.OrderDetailResBean;
import com.mimetec.consumer.activity.tools.bean.SearchOrderResBean;
import com.mimetec.consumer.activity.tools.business.ToolsManager;
import com.mimetec.consumer.db.dao.SearchOrderDao;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.view.BaseActivity;

/**
 * 
 * ClassName: ExpressDetailActivity 
 * @Description: 快递详情
 */
public class ExpressDetailActivity extends BaseActivity{
	private TextView tvTitle;
	private TextView tvQuery;//快递查询
	private TextView tvFjr;
	private TextView tvFjrAddress;
	private TextView tvSjr;
	private TextView tvSjrAddress;
	private TextView tvPoint;
	private TextView tvCompany;
	private TextView tvTakeAWord;
	private TextView tvOrder;
	private TextView tvFee;
	//数据管理
	private ToolsManager manager;
	
	/**
	 * Comes from the launching intent and is reused by the error-image retry, so it must stay set
	 * for the life of the screen.
	 */
	private String orderId;
	/**
	 * Stays null until a detail load succeeds; onClick refuses the query link while it is null.
	 */
	private OrderDetail orderDetail;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.express_detail_activity);
		orderId=getIntent().getStringExtra("orderId");
		// findView must run before listener because listener reads errorBtn, which findView
		// assigns. Both run before the request, because the reply handlers write into these views.
		findView();
		listener();
		//订单详情管理者
		manager=new ToolsManager(this, this);
		//加载订单详情
		manager.getOrderDetail(orderId);
	}
	/**
	 * 查找控件
	 * void
	 */
	private void findView(){
		// contentLayout, errorBtn and progressBar are inherited rather than declared here, and
		// they are assigned before any state switch.
		contentLayout=findViewById(R.id.express_detail_activity_layout);
		errorBtn=(ImageView)findViewById(R.id.express_detail_activity_error_img);
		progressBar=(ProgressBar)findViewById(R.id.express_detail_activity_progressBar);
		tvTitle=(TextView)findViewById(R.id.tv_TitleName);
		tvQuery=(TextView)findViewById(R.id.express_detail_activity_query);
		tvFjr=(TextView)findViewById(R.id.express_detail_activity_fjr);
		tvFjrAddress=(TextView)findViewById(R.id.express_detail_activity_fjr_address);
		tvSjr=(TextView)findViewById(R.id.express_detail_activity_sjr);
		tvSjrAddress=(TextView)findViewById(R.id.express_detail_activity_sjr_address);
		tvPoint=(TextView)findViewById(R.id.express_detail_activity_point);
		tvCompany=(TextView)findViewById(R.id.express_detail_activity_company);
		tvTakeAWord=(TextView)findViewById(R.id.express_detail_activity_take_aword);
		tvOrder=(TextView)findViewById(R.id.express_detail_activity_order);
		tvFee=(TextView)findViewById(R.id.express_detail_activity_fee);
		//设置标题
		String title=getIntent().getStringExtra("title");
		tvTitle.setText(title);
	}
	/**
	 * 监听控件
	 * void
	 */
	private void listener(){
		errorBtn.setOnClickListener(this);
		findViewById(R.id.iBtn_Back).setOnClickListener(this);
		findViewById(R.id.express_detail_activity_query).setOnClickListener(this);
	}
	/**
	 * 刷新页面
	 * @param info
	 * void
	 */
	private void refleshUI(OrderDetail info){
		// A null detail leaves every row as laid out.
		if(info!=null){
			tvFjr.setText(info.SendMan+" | "+info.SendManPhone);
			tvFjrAddress.setText(info.SendAddress+info.SendAddressDetail);
			tvSjr.setText(info.ReceiptMan+" | "+info.ReceiptManPhone);
			tvSjrAddress.setText(info.ReceiptAddress+info.ReceiptAddressDetail);
			// Name and phone each get two trailing spaces and are skipped when empty. For example,
			// a name "A" with no phone gives "A  ", so the courier row is hidden only when both
			// are empty.
			String point="";
			point=TextUtils.isEmpty(info.ExecuteCourierName)?"":info.ExecuteCourierName+"  ";
			point=point+(TextUtils.isEmpty(info.ExecuteCourierPhone)?"":info.ExecuteCourierPhone+"  ");
			if(TextUtils.isEmpty(point)){
				findViewById(R.id.express_detail_activity_point_layout).setVisibility(View.GONE);
			}else{
				tvPoint.setText(point);
			}
			if(TextUtils.isEmpty(info.ExecuteCompanyName)){
				findViewById(R.id.express_detail_activity_company_layout).setVisibility(View.GONE);
			}else{
				tvCompany.setText(info.ExecuteCompanyName);
			}
			if(!TextUtils.isEmpty(info.Memo)){
				tvTakeAWord.setText(info.Memo);
			}else{
				findViewById(R.id.express_detail_activity_take_aword_layout).setVisibility(View.GONE);
			}
			// The fee is the raw OrderPrice with 元 appended; for example, 12.5 shows as 12.5元.
			tvOrder.setText(info.TransportOrderCode);
			tvFee.setText(info.OrderPrice+"元");
		}
	}
	
	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
			//订单详情
			case ToolsManager.REQ_TYPEINT_GET_ORDER_DETAIL:
				OrderDetailResBean resbean=(OrderDetailResBean)object;
				// A null bean, an unsuccessful flag and null data all count as failure and lead to
				// the error state.
				if(resbean!=null&&resbean.isSuccess()&&resbean.data!=null){
					refleshUI(resbean.data);
					// Stored after refleshUI so that the query click can reuse the transport code
					// and company name.
					orderDetail=resbean.data;
					// The query link appears only when both the transport code and the company
					// name are present, since these are the two arguments searchOrder gets.
					if(!TextUtils.isEmpty(orderDetail.TransportOrderCode)&&!TextUtils.isEmpty(orderDetail.ExecuteCompanyName)){
						tvQuery.setVisibility(View.VISIBLE);
					}
					showContentView();
				}else{
					requestOnError(resbean, "订单详情加载失败");
					showErrorView();
				}
				break;
			//快递查询
			case ToolsManager.REQ_TYPEINT_SEARCH_ORDER:
				SearchOrderResBean searchResbean=(SearchOrderResBean)object;
				if(searchResbean!=null&&searchResbean.isSuccess()&&searchResbean.data!=null){
					Intent intent=new Intent(this, ExpressInfoActivity.class);
					// The result travels as an extra, and ExpressInfoActivity reads it back with
					// getSerializableExtra.
					intent.putExtra("info",searchResbean.data);
					startActivity(intent);
					//保存查询历史
					SearchOrderDao.addSearchHistory(searchResbean.data);
				}else{
					requestOnError(searchResbean, "快递详情查询失败");
				}
				break;
			default:
				break;
		}		
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
			//订单详情
			case ToolsManager.REQ_TYPEINT_GET_ORDER_DETAIL:
				// Unlike onSuccess, no fields are checked here. A detail failure always shows the
				// error state, while a search failure only reports.
				OrderDetailResBean resbean=(OrderDetailResBean)object;
				requestOnError(resbean, "订单详情加载失败");
				showErrorView();
				break;
			//快递查询
			case ToolsManager.REQ_TYPEINT_SEARCH_ORDER:
				SearchOrderResBean searchResbean=(SearchOrderResBean)object;
				requestOnError(searchResbean, "快递详情查询失败");
				break;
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
			case R.id.iBtn_Back:
				finish();
				break;
			case R.id.express_detail_activity_query:
				// Guards clicks that come before any detail has loaded, since the call below reads
				// fields of orderDetail.
				if(orderDetail==null){
					ToastView.showToastShort("无效的订单信息");
					return;
				}
				manager.searchOrder(orderDetail.TransportOrderCode,orderDetail.ExecuteCompanyName);
				break;
			case R.id.express_detail_activity_error_img:
				// Shows the loading state and repeats the same request; its reply again lands in
				// onSuccess or onError.
				showLoadView();
				manager.getOrderDetail(orderId);
				break;
			default:
				break;
			}		
	}
}
