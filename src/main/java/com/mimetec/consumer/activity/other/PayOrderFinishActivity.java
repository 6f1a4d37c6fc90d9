/*
 * Shows a finished delivery order's courier, waybill number, payment type and price, then lets the
 * user rate the courier and confirm the order. onCreate reads a ProductInfo extra, fills the views
 * through findView and setPrice, wires clicks through listener, and creates an ExpressManager
 * whose responses come back through onSuccess and onError. The rating is entered in
 * CommentCourierActivity and returned through onActivityResult into commentLevel and
 * commentContent, which the submit button sends. A static instance field keeps one such screen
 * open at a time, and a successful final request cancels the order notification and closes the
 * screen.
 */
package com.mimetec.consumer.activity.other;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.common.util.Arith;
import com.common.view.ActivityTitle;
import com.common.view.HorizontalListView;
import com.common.view.ToastView;
import com.mimetec.consumer.CustomSysApp;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.common.ImagePagerActivity;
import com.mimetec.consumer.activity.express.business.ExpressManager;
import com.mimetec.consumer.activity.other.adapter.PayOrderImageListAdapter;
import com.mimetec.consumer.activity.other.bean.ProductInfo;
import com.mimetec.consumer.bean.BaseResBean;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.util.ImageUtils;
import com.mimetec.consumer.view.BaseActivity;
import com.mimetec.consumer.view.QuestionDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PayOrderFinishActivity extends BaseActivity {

	/**
	 * Holds the most recently created screen so that the next onCreate can finish it. onDestroy
	 * clears it only when it still points to this object.
	 */
	private static PayOrderFinishActivity instance = null;
	private ProductInfo productInfo;
	private ExpressManager manager;

	private ImageView ivHead, ivPriceIcon;
	private TextView tvCompany, tvName, tvBrache, tvOrder, tvOrderCount,
			tvOrderPrice, tvOrderPriceYuan, tvOrderLastPrice,
			tvOrderLastPriceYuan, tvMoneyTips, tvPayType;

	private RatingBar rbLevel, rbServiceLevel;

	/**
	 * A value of 0 means the user has not rated yet. It is set only by the result from
	 * CommentCourierActivity.
	 */
	private float commentLevel = 0.0f;

	/**
	 * Stays null until CommentCourierActivity returns a result, and is sent as is with the comment
	 * request.
	 */
	private String commentContent;

	private HorizontalListView photoListView;
	private PayOrderImageListAdapter photoListAdapter;

	private QuestionDialog callDialog;
	private ImageView ivOrderPriceLine;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_order_finish_activity);
		Bundle bundle = getIntent().getExtras();
		productInfo = bundle != null && bundle.containsKey("productInfo") ? (ProductInfo) bundle
				.getSerializable("productInfo") : null;
		// Without the extra there is nothing to show, so the screen closes before any view or
		// manager is set up.
		if (productInfo == null) {
			finish();
			return;
		} else {
			// A previous screen that is still open is finished and replaced, so only the newest
			// order is shown.
			if (instance != null) {
				instance.finish();
				instance = null;
			}
			instance = this;
			findView();
			listener();
			manager = new ExpressManager(this, this);
		}
	}

	private void findView() {
		ActivityTitle acTitle = (ActivityTitle) findViewById(R.id.layoutTitle);
		acTitle.initBtnTitleLeft().setVisibility(View.GONE);
		ivHead = (ImageView) findViewById(R.id.pay_order_finish_activity_head);
		ivPriceIcon = (ImageView) findViewById(R.id.pay_order_finish_activity_price_icon);
		tvName = (TextView) findViewById(R.id.pay_order_finish_activity_name);
		tvCompany = (TextView) findViewById(R.id.pay_order_finish_activity_company);
		tvBrache = (TextView) findViewById(R.id.pay_order_finish_activity_brache);
		tvOrder = (TextView) findViewById(R.id.pay_order_finish_activity_order);
		rbLevel = (RatingBar) findViewById(R.id.pay_order_finish_activity_level);
		tvOrderCount = (TextView) findViewById(R.id.pay_order_finish_activity_amount);
		rbServiceLevel = (RatingBar) findViewById(R.id.pay_order_finish_activity_service_level);
		tvPayType = (TextView) findViewById(R.id.pay_order_finish_activity_paytype);
		tvOrderPrice = (TextView) findViewById(R.id.pay_order_finish_activity_price);
		tvOrderPriceYuan = (TextView) findViewById(R.id.pay_order_finish_activity_price_yuan);
		ivOrderPriceLine = (ImageView) findViewById(R.id.pay_order_finish_activity_price_line);
		tvOrderLastPrice = (TextView) findViewById(R.id.pay_order_finish_activity_last_price);
		tvOrderLastPriceYuan = (TextView) findViewById(R.id.pay_order_finish_activity_last_price_yuan);
		tvMoneyTips = (TextView) findViewById(R.id.pay_order_finish_activity_yhj_tips);
		photoListView = (HorizontalListView) findViewById(R.id.pay_order_finish_activity_photo);
		// PicUrl is a comma-separated list, and each part becomes one thumbnail. The adapter gets
		// this activity as its click listener, which is how photo taps reach onClick.
		if (TextUtils.isEmpty(productInfo.PicUrl)) {
			photoListView.setVisibility(View.GONE);
		} else {
			photoListView.setVisibility(View.VISIBLE);
			photoListAdapter = new PayOrderImageListAdapter(
					this,
					productInfo.PicUrl.split(","),
					this);
			photoListView.setAdapter(photoListAdapter);
		}

		ImageLoader.getInstance().displayImage(productInfo.UserPicUrl, ivHead,
				ImageUtils.getOptionsHead90());
		tvName.setText(productInfo.CourierName);
		tvCompany.setText(productInfo.CompanyName);
		tvBrache.setText(productInfo.BranchName);
		rbLevel.setRating(productInfo.GoodPraise);
		tvOrderCount.setText(productInfo.OrderCount + "单");
		tvOrder.setText("快递单号："
				+ productInfo.TransportOrderCode);
		tvPayType.setText("您选择的是线上支付：");
		// PayType 1 keeps the default online-payment label. Types 2 and 3 replace it, and any
		// other value also keeps the online label.
		if (productInfo.PayType == 2){
			tvPayType.setText("您已线下支付：");
		}else if(productInfo.PayType == 3){
			tvPayType.setText("您已选择到付：");
		}

		setPrice(productInfo.Money, productInfo.Discount);
	}

	/**
	 * Prints whole amounts without a decimal part. For example, 12.0 shows as 12 and 12.5 stays
	 * 12.5. With no discount, the price is shown in gold alone. With a discount, the original
	 * price turns gray with a line drawn over it, and the final price and a savings note are
	 * shown.
	 */
	private void setPrice(float price, float discount) {
		int temp = (int) price;
		if (temp == price) {
			tvOrderPrice.setText(String.valueOf(temp));
		} else {
			tvOrderPrice.setText(String.valueOf(price));
		}
		if (discount == 0) {
			ivPriceIcon.setVisibility(View.GONE);
			tvOrderPrice.setTextColor(getResources().getColor(R.color.gold));
			tvOrderPriceYuan.setTextColor(getResources().getColor(R.color.gold));
			ivOrderPriceLine.setVisibility(View.GONE);
			tvOrderLastPrice.setVisibility(View.GONE);
			tvOrderLastPriceYuan.setVisibility(View.GONE);
			tvMoneyTips.setVisibility(View.GONE);
		} else {
			ivPriceIcon.setVisibility(View.VISIBLE);
			tvOrderPrice.setTextColor(getResources().getColor(
					android.R.color.darker_gray));
			tvOrderPriceYuan.setTextColor(getResources().getColor(
					android.R.color.darker_gray));
			ivOrderPriceLine.setVisibility(View.VISIBLE);
			// Both values are clamped so the display stays sensible. With price 10 and discount
			// 15, the final price becomes 0 (not -5) and the saving shown is capped at 10.
			float moneyTips = discount;
			float finalMoney = Arith.sub(price, discount);
			if (finalMoney < 0) {
				finalMoney = 0f;
			}
			if (moneyTips > price) {
				moneyTips = price;
			}
			temp = (int) finalMoney;
			if (temp == finalMoney) {
				tvOrderLastPrice.setText(String.valueOf(temp));
			} else {
				tvOrderLastPrice.setText(String.valueOf(finalMoney));
			}
			tvOrderLastPrice.setVisibility(View.VISIBLE);
			tvOrderLastPriceYuan.setVisibility(View.VISIBLE);
			// The savings note is shown only for a positive saving. If the discount is negative,
			// the note stays hidden.
			if (moneyTips > 0) {
				temp = (int) moneyTips;
				if (temp == moneyTips) {
					tvMoneyTips
							.setText("哥来了" + "为您节省了" + temp + "元费用");
				} else {
					tvMoneyTips.setText("哥来了" + "为您节省了"
							+ moneyTips + "元费用");
				}
				tvMoneyTips.setVisibility(View.VISIBLE);
			}
		}
	}

	private void listener() {
		findViewById(R.id.pay_order_finish_activity_submit_btn)
				.setOnClickListener(this);
		findViewById(R.id.pay_order_finish_activity_call)
		.setOnClickListener(this);

		findViewById(R.id.pay_order_finish_activity_service_layout)
		.setOnClickListener(this);

		// The top rating bar shows the courier's existing praise score. The bar the user fills in
		// is rbServiceLevel, and it is opened through its surrounding layout.
		rbLevel.setOnClickListener(this);
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {

		switch (bRequest.reqTypeInt) {
		// courier comment request
		case ExpressManager.REQ_TYPEINT_COMMENT_COURIER:
			BaseResBean resbean = (BaseResBean) object;
			if (resbean != null && resbean.isSuccess()) {
				// For online payment with a rating, the comment is the only request sent, so its
				// result closes the screen. For other pay types, the confirmPay response in the
				// order status case below closes the screen instead.
				if (this.commentLevel > 0
						&& productInfo.PayType == 1) {
					requestOnSuccess(resbean, "评价成功");
					clearNotific();
					finish();
				}
			} else {
				if (this.commentLevel > 0
						&& productInfo.PayType == 1) {
					requestOnError(resbean, "评价失败");
				}
			}
			break;
		// order status request
		case 2015081613:
			resbean = (BaseResBean) object;
			if (resbean != null && resbean.isSuccess()) {
				requestOnSuccess(resbean, "订单状态保存成功");
				clearNotific();
				finish();
			} else {
				requestOnError(resbean, "订单状态保存失败");
			}
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		BaseResBean resbean;
		switch (bRequest.reqTypeInt) {
		case ExpressManager.REQ_TYPEINT_COMMENT_COURIER:
			resbean = (BaseResBean) object;
			if (this.commentLevel > 0
					&& productInfo.PayType == 1) {
				requestOnError(resbean, "评价失败");
			}
			break;
		case 2015081613:
			resbean = (BaseResBean) object;
			requestOnError(resbean, "订单状态保存失败");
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
		// The check keeps a newer screen, which has already replaced this one in instance, from
		// being cleared.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Calling is done in two steps. This button only opens a confirmation dialog, and the
		// dialog's OK button, handled further down, places the call.
		case R.id.pay_order_finish_activity_call:
			if (productInfo == null
					|| TextUtils.isEmpty(productInfo.CourierPhone)) {
				ToastView.showToastShort("无效的电话号码！");
			} else {
				callDialog = new QuestionDialog(this, this, "您确定拨打电话"
						+ productInfo.CourierPhone + "吗？", null,
						getPhoneWidthPixels());
				callDialog.show();
			}
			break;
		case R.id.pay_order_finish_activity_submit_btn:
			// A rating of 0 or less means no comment was given. Online payment then just closes.
			// Other pay types confirm payment with Money minus Discount, e.g. 20 - 5 = 15, and 0 when
			// the discount exceeds the price, as the screen shows.
			if (commentLevel <= 0) {
				if (productInfo.PayType == 1) {
					clearNotific();
					finish();
				} else {
					manager.confirmPay(productInfo.PayType,
							productInfo.OrderSN, Math.max(0f, Arith.sub(
									productInfo.Money, productInfo.Discount)));
				}
			} else {
				if (productInfo.PayType == 1) {
					manager.commentCourier(true, productInfo.CourierId,
							commentLevel, commentContent);
				} else {
					manager.commentCourier(false, productInfo.CourierId,
							commentLevel, commentContent);
					manager.confirmPay(productInfo.PayType,
							productInfo.OrderSN, Math.max(0f, Arith.sub(
									productInfo.Money, productInfo.Discount)));
				}
			}
			break;
		case R.id.pay_order_finish_activity_service_level:
		case R.id.pay_order_finish_activity_service_layout:
			// The current rating and text are passed in so an earlier comment can be edited.
			// Request code 1 matches the branch in onActivityResult.
			Intent intent = new Intent(this, CommentCourierActivity.class);
			intent.putExtra("commentContent", commentContent);
			intent.putExtra("commentLevel", commentLevel);
			startActivityForResult(intent, 1);
			break;
		case R.id.pay_order_image_listview_item_photo:
			// The tag holds the tapped thumbnail's position, which the list adapter is expected to
			// set.
			int position = (Integer)v.getTag();
			viewPics(position);
			break;
		case R.id.tips_dialog_ok:
			// The phone number is checked again here because the dialog can be confirmed some time
			// after it was opened.
			callDialog.dismiss();
			if(productInfo == null || TextUtils.isEmpty(productInfo.CourierPhone)){
				ToastView.showToastShort("无效的电话号码！");
			}else{
				Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + productInfo.CourierPhone));  
				startActivity(intent1);
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// the back key is swallowed on this screen
		case KeyEvent.KEYCODE_BACK:
			// Returning true without calling super keeps the back key from closing the screen. The
			// screen then closes only through the submit flow or when a newer instance replaces
			// it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void viewPics(int index) {
		try {
			Intent intent = new Intent(this, ImagePagerActivity.class);
			ArrayList<String> temp = new ArrayList<String>();
			// Empty parts, such as those produced by a trailing or doubled comma, are dropped
			// before the list is passed to the pager.
			for (String pic : productInfo.PicUrl.split(",")) {
				if(!TextUtils.isEmpty(pic)){
					temp.add(pic);
				}
			}
			intent.putStringArrayListExtra("url", temp);
			intent.putExtra("image_index", index);
			startActivityForResult(intent, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 is handled. A cancelled comment screen leaves the earlier rating and
		// text as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
					commentContent = data.getStringExtra("commentContent");
					this.commentLevel = data.getFloatExtra("commentLevel", 0);
					// Updates the visible stars so they match the value the submit button will
					// send.
					rbServiceLevel.setRating(commentLevel);
					break;
			}
		}
	}

	private void clearNotific() {
		NotificationManager mNotificationManager = CustomSysApp
				.getInstance().getNotificationManager();

		if (mNotificationManager != null) {
			// Clears the notification posted with tag "order_pay" and id 2. When the application
			// has no notification manager, this step is skipped.
			mNotificationManager.cancel("order_pay", 2);
		}
	}
}
