/*
 * Shows a courier order with its price, can load usable coupons into a wheel picker, and starts
 * online payment through Alipay or WeChat. onCreate reads a serialized ProductInfo from the
 * intent, keeps one live screen in a static field, watches the pay-finish URI, and for PayType 1
 * asks LeftMenuManager for coupons, whose reply arrives in onSuccess or onError by request type. A
 * wheel change runs setYHJ, then setPrice, which writes the static price that pay() and the Alipay
 * call send. Alipay results come back on mHandler, and the WeChat request is built and sent when
 * handler gets message 99.
 */
package com.mimetec.consumer.activity.other;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.PayResult;
import com.common.util.Arith;
import com.common.util.CollectionsUtils;
import com.common.util.DateUtils;
import com.common.util.http.NetUtils;
import com.common.view.ActivityTitle;
import com.common.view.HorizontalListView;
import com.common.view.ToastView;
import com.common.view.scollerpicker.ArrayWheelAdapter;
import com.common.view.scollerpicker.OnWheelChangedListener;
import com.common.view.scollerpicker.WheelView;
import com.mimetec.consumer.CustomSysApp;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.common.ImagePagerActivity;
import com.mimetec.consumer.activity.leftmenu.bean.PayInfo;
import com.mimetec.consumer.activity.leftmenu.bean.PayInfoResBean;
import com.mimetec.consumer.activity.leftmenu.bean.RewardInfo;
import com.mimetec.consumer.activity.leftmenu.bean.RewardResBean;
import com.mimetec.consumer.activity.leftmenu.business.LeftMenuManager;
import com.mimetec.consumer.activity.other.adapter.PayOrderImageListAdapter;
import com.mimetec.consumer.activity.other.bean.ProductInfo;
import com.mimetec.consumer.alipay.AlipayUtil;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.util.ImageUtils;
import com.mimetec.consumer.util.ShareConf;
import com.mimetec.consumer.view.BaseActivity;
import com.mimetec.consumer.view.QuestionDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class PayOrderActivity extends BaseActivity {
	
	/**
	 * The screen that is open now. A new onCreate finishes the previous one, so only one pay
	 * screen stays open.
	 */
	private static PayOrderActivity instance;

	/**
	 * Static and replaced in each onCreate. setPrice also writes the chosen discount into it.
	 */
	public static ProductInfo productInfo;
	private PayOrderImageListAdapter photoListAdapter;
	
	private RelativeLayout yhjListLayout;
	private LinearLayout yhjLayout;
	private ImageView ivPriceIcon;
	private TextView tvOrderPriceYuan;
	private ImageView ivOrderPriceLine;
	private TextView tvOrderLastPrice;
	private TextView tvOrderLastPriceYuan;
	private TextView tvYhj;
	private TextView tvYhjTime;
	private WheelView wheelView;
	private CustomArrayAdapter adapter;
	
	private LeftMenuManager manager;
	private PayFinishObserver payFinishObserver;
	private ImageView ivHead;
	private TextView tvName;
	private TextView tvCompany;
	private TextView tvBrache;
	private TextView tvOrder;
	private RatingBar rbLevel;
	private TextView tvOrderCount;
	private TextView tvPayType;
	private TextView tvOrderPrice;
	private HorizontalListView photoListView;
	
	private QuestionDialog callDialog;
	
	/**
	 * Set from the server's pay-info reply. genPayReq reads it later on the WeChat path.
	 */
	public static PayInfo payInfo;
	private AlipayUtil alipay;//支付宝

	// weixin
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	/**
	 * Created in onCreate and filled by genPayReq just before sendPayReq.
	 */
	PayReq req;
	
	/**
	 * Non-null coupons in server order. Wheel item n maps to index n-1, because wheel item 0 is
	 * the "no coupon" entry.
	 */
	private List<RewardInfo> rewardList;
	/**
	 * -1 means no coupon is chosen, and pay() then sends "0" as the coupon id.
	 */
	private int rewardIndex = -1;
	
	/**
	 * The amount actually charged: the full price, or the price after the discount with a floor of
	 * 0.01.
	 */
	public static float price	;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_order_activity);
		Bundle bundle = getIntent().getExtras();
		// A missing bundle or key gives null, and the screen finishes at once without registering
		// the observer or the manager.
		productInfo = bundle != null && bundle.containsKey("productInfo") ? (ProductInfo)bundle.getSerializable("productInfo") : null;
		if(productInfo == null) {
			finish();
		} else {
			// The old screen is finished and dropped before this one takes its place. Its later
			// onDestroy sees instance != itself and leaves the new reference alone.
			if(instance != null) {
				instance.finish();
				instance = null;
			}
			instance = this;
			findView();
			listener();
			msgApi.registerApp("YOUR_WX_APP_ID");
			req = new PayReq();
			payFinishObserver = new PayFinishObserver(handler);
			// With notifyForDescendants true, a change on this URI or any URI under it finishes
			// the screen through PayFinishObserver.
			getContentResolver().registerContentObserver(ShareConf.URI_PAY_ORDER_FINISH, true, payFinishObserver);
			manager = new LeftMenuManager(this, this);
			// Only PayType 1 loads coupons, and the content is shown once that reply arrives.
			// Other types hide the coupon picker and show the content at once.
			if(productInfo.PayType == 1) {
				manager.getCouponsUseList(productInfo.Money);
			} else {
				yhjListLayout.setVisibility(View.GONE);
				showContentView();
			}
		}
	}
	
	private void findView() {
		ActivityTitle acTitle = (ActivityTitle)findViewById(R.id.layoutTitle);
		acTitle.initBtnTitleLeft().setVisibility(View.GONE);
		// These are inherited view fields. listener() hooks errorBtn so it can retry the coupon
		// load.
		contentLayout = findViewById(R.id.pay_order_activity_layout);
		errorBtn = (ImageView) findViewById(R.id.pay_order_activity_error_img);
		progressBar = (ProgressBar) findViewById(R.id.pay_order_activity_progressBar);
		
		ivHead = (ImageView) findViewById(R.id.pay_order_activity_head);
		ivPriceIcon = (ImageView) findViewById(R.id.pay_order_activity_price_icon);
		tvName = (TextView) findViewById(R.id.pay_order_activity_name);
		tvCompany = (TextView) findViewById(R.id.pay_order_activity_company);
		tvBrache = (TextView) findViewById(R.id.pay_order_activity_brache);
		tvOrder = (TextView) findViewById(R.id.pay_order_activity_order);
		rbLevel = (RatingBar) findViewById(R.id.pay_order_activity_level);
		tvOrderCount = (TextView) findViewById(R.id.pay_order_activity_amount);
		tvPayType = (TextView) findViewById(R.id.pay_order_activity_paytype);
		tvOrderPrice = (TextView) findViewById(R.id.pay_order_activity_price);
		tvOrderPriceYuan = (TextView) findViewById(R.id.pay_order_activity_price_yuan);
		ivOrderPriceLine = (ImageView) findViewById(R.id.pay_order_activity_price_line);
		tvOrderLastPrice = (TextView) findViewById(R.id.pay_order_activity_last_price);
		tvOrderLastPriceYuan = (TextView) findViewById(R.id.pay_order_activity_last_price_yuan);
		yhjLayout = (LinearLayout) findViewById(R.id.pay_order_activity_yhj_layout);
		yhjListLayout = (RelativeLayout) findViewById(R.id.pay_order_activity_yhj_list_layout);
		tvYhj = (TextView) findViewById(R.id.pay_order_activity_yhj);
		tvYhjTime = (TextView) findViewById(R.id.pay_order_activity_yhj_time);
		wheelView = (WheelView) findViewById(R.id.pay_order_activity_wheel);
		photoListView = (HorizontalListView) findViewById(R.id.pay_order_activity_photo);
		// PicUrl holds comma-separated image URLs. The photo strip is hidden when it is empty.
		if(TextUtils.isEmpty(productInfo.PicUrl)) {
			photoListView.setVisibility(View.GONE);
		} else {
			photoListView.setVisibility(View.VISIBLE);
			photoListAdapter = new PayOrderImageListAdapter(this, productInfo.PicUrl.split(","), this);
			photoListView.setAdapter(photoListAdapter);
		}
		ImageLoader.getInstance().displayImage(productInfo.UserPicUrl, ivHead, ImageUtils.getOptionsHead90());
		tvName.setText(productInfo.CourierName);
		tvCompany.setText(productInfo.CompanyName);
		tvBrache.setText(productInfo.BranchName);
		rbLevel.setRating(productInfo.GoodPraise);
		tvOrderCount.setText(productInfo.OrderCount + "单");
		tvOrder.setText("快递单号："+productInfo.TransportOrderCode);
		// This is the online-payment text. PayType 2 and 3 replace it below.
		tvPayType.setText("您选择的是线上支付：");
		if (productInfo.PayType == 2) {
			tvPayType.setText("您已线下支付：");
		} else if (productInfo.PayType == 3) {
			tvPayType.setText("您已选择到付：");
		}
		
		// Starts with no coupon: the full price and a hidden coupon line.
		setPrice(productInfo.Money, 0);
		setYHJ(0);
	}
	/**
	 * 设置价格显示
	 * @param money
	 * @param discount 优惠金额
	 */
	private void setPrice(float money, float discount) {
		// Whole amounts drop the decimal part, so 12.0 shows "12" and 12.5 shows "12.5".
		int t = (int)money;
		if(t == money) {
			tvOrderPrice.setText(String.valueOf(t));
		} else {
			tvOrderPrice.setText(String.valueOf(money));
		}
		// With no discount, the original price turns gold, the strike line and final price are
		// hidden, and the full money becomes the charge.
		if(discount == 0) {
			productInfo.Discount = 0;
			ivPriceIcon.setVisibility(View.GONE);
			tvOrderPrice.setTextColor(getResources().getColor(R.color.gold));
			tvOrderPriceYuan.setTextColor(getResources().getColor(R.color.gold));
			ivOrderPriceLine.setVisibility(View.GONE);
			tvOrderLastPrice.setVisibility(View.GONE);
			tvOrderLastPriceYuan.setVisibility(View.GONE);
			price = money;
		} else {
			productInfo.Discount = discount;
			// Arith.sub subtracts the coupon, so 10 - 3 shows a final "7". A coupon of 10 on a
			// price of 5 gives -5, which is raised to 0.01.
			price = Arith.sub(money, discount);
			if(price <= 0.01f) {
				price = 0.01f;
			}
			ivPriceIcon.setVisibility(View.VISIBLE);
			tvOrderPrice.setTextColor(getResources().getColor(android.R.color.darker_gray));
			tvOrderPriceYuan.setTextColor(getResources().getColor(android.R.color.darker_gray));
			ivOrderPriceLine.setVisibility(View.VISIBLE);
			t = (int)price;
			if(t == price) {
				tvOrderLastPrice.setText(String.valueOf(t));
			} else {
				tvOrderLastPrice.setText(String.valueOf(price));
			}
			tvOrderLastPrice.setVisibility(View.VISIBLE);
			tvOrderLastPriceYuan.setVisibility(View.VISIBLE);
			float finalMoney = price;
			if(finalMoney < 0) {
				finalMoney = 0;
			}
			t = (int)finalMoney;
			if(t == finalMoney) {
				tvOrderLastPrice.setText(String.valueOf(t));
			} else {
				tvOrderLastPrice.setText(String.valueOf(finalMoney));
			}
			tvOrderLastPrice.setVisibility(View.VISIBLE);
			tvOrderLastPriceYuan.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 设置当前选中优惠卷信息
	 * @param index
	 */
	private void setYHJ(int index) {
		// index is the wheel position, and 0 clears the coupon. Position 2 selects
		// rewardList.get(1).
		if(index == 0) {
			yhjLayout.setVisibility(View.GONE);
			rewardIndex = -1;
			setPrice(productInfo.Money, 0);
		} else {
			// An index past the list or a null entry changes nothing: the previous coupon and
			// price stay.
			if(rewardList != null && rewardList.size() > index - 1) {
				RewardInfo info = rewardList.get(index - 1);
				if(info != null) {
					rewardIndex = index - 1;
					yhjLayout.setVisibility(View.VISIBLE);
					if((int)info.CouponMoney == info.CouponMoney) {
						tvYhj.setText("已使用" + (int)info.CouponMoney + "元优惠卷");
					} else {
						tvYhj.setText("已使用" + info.CouponMoney + "元优惠卷");
					}
					tvYhjTime.setText(DateUtils.long2Date(info.ValidityTime, "yyyy年MM月dd日") + "到期");
					setPrice(productInfo.Money, info.CouponMoney);
				}
			}
		}
	}

	/**
	 * Each click goes to this activity's onClick.
	 */
	private void listener() {
		findViewById(R.id.pay_order_activity_ali_btn).setOnClickListener(this);
		findViewById(R.id.pay_order_activity_wx_btn).setOnClickListener(this);
		findViewById(R.id.pay_order_activity_call).setOnClickListener(this);
		errorBtn.setOnClickListener(this);
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		// Dispatches on the request type. The first case parses the coupon list (RewardResBean)
		// and the second parses the pay info.
		switch (bRequest.reqTypeInt) {
		case 2015081708:
			RewardResBean resbean = (RewardResBean)object;
			if(resbean != null && resbean.isSuccess()) {
				if (!CollectionsUtils.isEmpty(resbean.data)) {
					yhjListLayout.setVisibility(View.VISIBLE);
					// Each successful reply builds a new list. The labels are built in step, with
					// "不使用优惠卷" first, so label n+1 describes rewardList[n].
					rewardList = new ArrayList<RewardInfo>();
					List<String> temps = new ArrayList<String>();
					temps.add("不使用优惠卷");
					for(RewardInfo info : resbean.data) {
						if(info == null) {
							continue;
						}
						rewardList.add(info);
						if((int)info.CouponMoney == info.CouponMoney) {
							temps.add((int)info.CouponMoney + "元抵用券（"+DateUtils.long2Date(info.ValidityTime, "yyyy年MM月dd日")+"到期）");
						} else {
							temps.add(info.CouponMoney + "元抵用券（"+DateUtils.long2Date(info.ValidityTime, "yyyy年MM月dd日")+"到期）");
						}
					}
					adapter = new CustomArrayAdapter(this, temps.toArray(new String[temps.size()]));
					wheelView.setViewAdapter(adapter);
					wheelView.addChangingListener(new OnWheelChangedListener() {
						@Override
						public void onChanged(WheelView wheel, int oldValue, int newValue) {
							setYHJ(newValue);
						}
					});
				} else {
					yhjListLayout.setVisibility(View.GONE);
				}
				// The content is shown whether or not any coupons came back. A failed reply shows
				// the error view instead, whose image retries.
				showContentView();
			} else {
				requestOnError(resbean, "加载失败！");
				showErrorView();
			}
			break;
		case 2015081709:
			// Per the inline comments, 1 takes the Alipay branch and any other value goes to
			// WeChat.
			int paytype = bRequest.reqTypeInt2;//支付类型
			PayInfoResBean piResBean = (PayInfoResBean)object;
			if(piResBean != null && piResBean.isSuccess() && piResBean.data != null) {
				payInfo = piResBean.data;
				if(paytype == 1) {//支付宝支付
					if(alipay == null) {
						// Created once and reused. Its results are delivered to mHandler.
						alipay = new AlipayUtil(this, mHandler);
					}
					// Charges the discounted price from setPrice, with the order code and callback
					// URL taken from the server reply.
					alipay.pay("示例快递-"+productInfo.CourierName, "示例快递-"+productInfo.CourierName, price,piResBean.data.OrderCode, piResBean.data.ReBackUrl);
				} else {//微信支付
					// The WeChat request is built and sent from handler's case 99, where its
					// exceptions are caught.
					handler.sendEmptyMessage(99);
				}
			} else {
				requestOnError(piResBean, "支付失败");
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		// A failed coupon load switches to the retryable error view. A failed pay-info request
		// only reports the error and leaves the screen usable.
		switch (bRequest.reqTypeInt) {
		case 2015081708:
			RewardResBean resbean = (RewardResBean)object;
			requestOnError(resbean, "加载失败！");
			showErrorView();
			break;
		case 2015081709:
			PayInfoResBean piResBean = (PayInfoResBean)object;
			requestOnError(piResBean, "支付失败");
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
		// The static is cleared only if it still points here, so a replaced screen does not wipe
		// the newer one.
		if(instance == this) {
			instance = null;
		}
		// The observer exists only if onCreate got a ProductInfo.
		if(payFinishObserver != null) {
			getContentResolver().unregisterContentObserver(payFinishObserver);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_order_activity_call:
			if(productInfo != null && !TextUtils.isEmpty(productInfo.CourierPhone)) {
				callDialog = new QuestionDialog(this, this, "您确定拨打电话"+productInfo.CourierPhone+"吗？", null, getPhoneWidthPixels());
				callDialog.show();
			} else {
				ToastView.showToastShort("无效的电话号码！");
			}
			break;
		// The confirm button of the QuestionDialog, which received this activity as its listener.
		case R.id.tips_dialog_ok:
			callDialog.dismiss();
			if(productInfo != null && !TextUtils.isEmpty(productInfo.CourierPhone)) {
				// ACTION_CALL dials at once instead of opening the dialer, and it needs the
				// CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+productInfo.CourierPhone));
				startActivity(intent);
			} else {
				ToastView.showToastShort("无效的电话号码！");
			}
			break;
		case R.id.pay_order_activity_ali_btn:
			pay(1);
			break;
		case R.id.pay_order_activity_wx_btn:
			pay(2);
			break;
		// The error view appears only after a failed coupon load, so the retry repeats that
		// request.
		case R.id.pay_order_activity_error_img:
			showLoadView();
			manager.getCouponsUseList(productInfo.Money);
			break;
		case R.id.pay_order_image_listview_item_photo://查看大图
			// The tapped photo's tag is read as its Integer position.
			int position = (Integer)v.getTag();
			viewPics(position);
			break;
		default:
			break;
		}
	}
	/**
	 * 支付
	 * @param type 支付类型 1.支付宝支付 2.微信支付
	 */
	private void pay(int type) {
		// Any exception, for example from looking up the coupon or the IP, ends in a "支付失败" toast.
		try{
			RewardInfo reward = null;
			if(rewardIndex >= 0) {
				reward = rewardList.get(rewardIndex);
			}
			String ip = NetUtils.getIpAddress(this);
			// The payment request needs the device IP. Without one, only a network toast is shown.
			if(TextUtils.isEmpty(ip)) {
				ToastView.showToastShort("网络连接异常，请检查网络是否可用");
			} else {
				manager.payOrderOnLine(type, price, (reward == null ? "0" : reward.CouponsId), productInfo.OrderSN, ip);
			}
		}catch (Exception e) {
			ToastView.showToastShort("支付失败");
		}
	}
	
	/**
	 * Wheel labels in sans-serif at size 18.
	 */
	private class CustomArrayAdapter extends ArrayWheelAdapter<String> {

		private String[] items;

		public CustomArrayAdapter(Context context, String[] items) {
			super(context, items);

			this.items = items;
			setTextSize(18);
			setTextColor(context.getResources().getColor(R.color.common_textview_black));
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public CharSequence getItemText(int index) {
			// Returns null instead of throwing when the index is out of range.
			return index >= 0 && index < items.length ? items[index] : null;
		}
	}
	
	//==========支付宝相关start==========
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// what 1 carries Alipay's raw result string. The status that shows the success toast opens
		// PayOrderFinishActivity with the same productInfo, clears the notification and finishes.
		// Every other status shows a toast and keeps the screen open.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastView.showToastShort("支付成功！");
					Intent intent = new Intent(PayOrderActivity.this, PayOrderFinishActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("productInfo", productInfo);
					intent.putExtras(bundle);
					startActivity(intent);
					clearNotific();
					finish();
				} else if(TextUtils.equals(resultStatus, "8000")){
					ToastView.showToastShort("支付结果确认中……");
				} else if(TextUtils.equals(resultStatus, "6001")){
					ToastView.showToastShort("支付取消！");
				}else if(TextUtils.equals(resultStatus, "6002")){
					ToastView.showToastShort("网络连接错误！");
				} else {
					ToastView.showToastShort("支付失败！");
				}
				break;
			}
			default:
				break;
			}
		};
	};
	//=========支付宝相关end========
	
	//========微信支付start======
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		// Also the handler the pay-finish observer is delivered on. 99 builds and sends the WeChat
		// request, and -99 only reports a failure.
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case -99:
				ToastView.showToastShort("微信支付失败");
				break;
			case 99:
				try {
					genPayReq();
					sendPayReq();
				} catch (Exception e) {
					ToastView.showToastShort("微信支付失败");
				}
				break;
			}
		}
	};
	
	/**
	 * Only passes the key event on to the parent class.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Empty pieces of PicUrl are dropped before paging. The tapped index is passed on unchanged
	 * with request code 2.
	 */
	private void viewPics(int index) {
		try{
			Intent intent = new Intent(this, ImagePagerActivity.class);
			List<String> temp = new ArrayList<String>();
			for(String pic : productInfo.PicUrl.split(",")) {
				if(!TextUtils.isEmpty(pic)) {
					temp.add(pic);
				}
			}
			intent.putStringArrayListExtra("url", (ArrayList<String>) temp);
			intent.putExtra("image_index", index);
			startActivityForResult(intent, 2);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * The prepay id, nonce, timestamp and sign are read from the server's ReBack data. A failure
	 * here is caught in handler's case 99.
	 */
	private void genPayReq() {

		req.appId = "YOUR_WX_APP_ID";
		req.partnerId = "YOUR_WX_PARTNER_ID";
		
		req.prepayId = payInfo.ReBack.getString("prepayid");
		req.packageValue = "Sign=WXPay";
		req.nonceStr = payInfo.ReBack.getString("noncestr");
		req.timeStamp = payInfo.ReBack.getString("timestamp");
		req.sign = payInfo.ReBack.getString("sign");
	}

	private void sendPayReq() {

		msgApi.registerApp("YOUR_WX_APP_ID");
		// false means the request could not be handed to WeChat. true does not mean the payment is
		// done.
		boolean sendReq = msgApi.sendReq(req);
		if (!sendReq) {
			Toast.makeText(this, "微信支付失败", Toast.LENGTH_SHORT).show();
		}
	}

	//=======微信支付end=======
	
	
	class PayFinishObserver extends ContentObserver {
		/**
		 * Callbacks are posted to the given handler.
		 */
		public PayFinishObserver(Handler handler) {
			super(handler);
		}

		/**
		 * selfChange is ignored: any notified change clears the notification and closes the
		 * screen.
		 */
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			clearNotific();
			finish();
		}
	}
	
	/**
	 * Cancels the notification with tag "order_pay" and id 2, if the app's manager is available.
	 */
	private void clearNotific(){
		NotificationManager mNotificationManager = CustomSysApp.getInstance().getNotificationManager();
		  if(mNotificationManager != null)
		  {
			  mNotificationManager.cancel("order_pay", 2);
		  }
	}
	
}
