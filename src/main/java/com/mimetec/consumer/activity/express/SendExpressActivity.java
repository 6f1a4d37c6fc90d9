/*
 * Builds and submits a courier pickup order. The screen collects a sender address, a receiver
 * address, an optional company or courier and an optional pickup note, then sends them with the
 * device location through ExpressManager. On creation it starts a network location request and
 * asks for saved default addresses. Choices made on child screens come back through
 * onActivityResult, keyed by three request codes. addOrder submits only when both address ids are
 * set and a location fix exists; without a fix it restarts location, and onLocationChanged sends
 * the order once a fix arrives while the progress dialog is showing.
 */
package com.mimetec.consumer.activity.express;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.common.view.ToastView;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.MainFragment;
import com.mimetec.consumer.activity.address.bean.AddressInfo;
import com.mimetec.consumer.activity.express.bean.AddOrderResBean;
import com.mimetec.consumer.activity.express.bean.BrandInfo;
import com.mimetec.consumer.activity.express.bean.DefaultAddressData;
import com.mimetec.consumer.activity.express.bean.DefaultAddressInfo;
import com.mimetec.consumer.activity.express.bean.DefaultAddressInfoResBean;
import com.mimetec.consumer.activity.express.bean.FocusCourierInfo;
import com.mimetec.consumer.activity.express.business.ExpressManager;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.util.ShareConf;
import com.mimetec.consumer.view.BaseActivity;
import com.mimetec.consumer.view.ProDialog;

import java.io.Serializable;

/**
 * 寄快递
 */
public class SendExpressActivity extends BaseActivity implements
		AMapLocationListener {
	private Button submitBtn;
	private TextView tvFjrNoSet;// 发件人未设置
	private TextView tvSjrNoSet;// 收件人未设置
	private TextView tvFjr;// 发件人信息
	private TextView tvFjrAddress;// 发件人地址
	private TextView tvSjr;// 收件人信息
	private TextView tvSjrAddress;// 收件人地址
	private LinearLayout courierLayout;
	private TextView tvPoint;
	private TextView tvWord;// 取件吱声
	private LinearLayout wordLayout;// 取件吱声布局

	/**
	 * Ids of the chosen sender and receiver addresses, set by setAddress or setDefaultAddress;
	 * addOrder refuses to submit while either is empty, and updateBtnState enables the button only
	 * when both are set.
	 */
	private String SendAddressId;
	private String ReceiptAddressId;

	/** 地址返回请求 */
	private static final int REQUEST_ADDRESS = 3;
	/** 指定公司或快递员返回请求 */
	private static final int REQUEST_POINT = 1;
	/** 取件吱声返回请求 */
	private static final int REQUEST_WORD = 2;

	/** 快递员ID */
	private String courierId;
	/** 快递员名称 */
	private String courierName;
	/** 快递员电话 */
	private String courierMobile;
	/** 公司ID */
	private String companyId;
	/** 公司名称 */
	private String companyName;

	private ExpressManager manager;
	/**
	 * Replaced by a new instance in addOrder when location is requested again, so later calls act
	 * on whichever proxy is current.
	 */
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Created on the first submit that has no fix; while it is showing, onLocationChanged treats a
	 * submit as waiting and places the order.
	 */
	public ProDialog mProDialog;
	/**
	 * Stay 0 until onLocationChanged receives a fix with error code 0; addOrder reads the pair (0,
	 * 0) as no fix yet.
	 */
	private double longitude;
	private double latitude;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_express_activity);
		// GPS is turned off, so only the "lbs" provider is used, with a 20 * 1000 = 20,000 ms
		// interval; this activity receives the callbacks.
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(false);
		mLocationManagerProxy.requestLocationData(
				"lbs", 20 * 1000, -1, this);
		// Optional preselected company or courier from the launching screen; these are read before
		// findView, which uses them to decide whether the point row is shown.
		courierId = getIntent().getStringExtra("courierId");
		courierName = getIntent().getStringExtra("courierName");
		courierMobile = getIntent().getStringExtra("courierMobile");
		companyId = getIntent().getStringExtra("companyId");
		companyName = getIntent().getStringExtra("companyName");
		findView();
		listener();
		manager = new ExpressManager(this, this);
		// The reply is handled as REQ_TYPEINT_EXPRESS_DEFAULT_ADDRESS in onSuccess/onError. It may fill in both
		// addresses from the saved defaults.
		manager.defaultAddressInfo();
	}

	private void findView() {
		// These three are assigned to fields declared in BaseActivity; its showLoadView,
		// showContentView and showErrorView are called in this class.
		contentLayout = findViewById(R.id.send_express_activity_layout);
		errorBtn = (ImageView) findViewById(R.id.send_express_activity_error_img);
		progressBar = (ProgressBar) findViewById(R.id.send_express_activity_progressBar);

		tvFjrNoSet = (TextView) findViewById(R.id.send_express_activity_fjr_noset);
		tvSjrNoSet = (TextView) findViewById(R.id.send_express_activity_sjr_noset);
		tvFjr = (TextView) findViewById(R.id.send_express_activity_fjr);
		tvFjrAddress = (TextView) findViewById(R.id.send_express_activity_fjr_address);
		tvSjr = (TextView) findViewById(R.id.send_express_activity_sjr);
		tvSjrAddress = (TextView) findViewById(R.id.send_express_activity_sjr_address);
		tvWord = (TextView) findViewById(R.id.send_express_activity_take_aword);
		tvPoint = (TextView) findViewById(R.id.send_express_activity_point);
		courierLayout = (LinearLayout) findViewById(R.id.send_express_activity_courier_layout);
		wordLayout = (LinearLayout) findViewById(R.id.send_express_activity_word_layout);
		// The note row stays hidden until a non-empty note comes back from TakeAWordActivity.
		wordLayout.setVisibility(View.GONE);
		submitBtn = (Button) findViewById(R.id.send_express_activity_btn);
		// The point row shows only when a company or courier id was passed. Each non-empty name or
		// phone is followed by two spaces; for example, company "A" and courier "B" give "A  B  ".
		if (TextUtils.isEmpty(courierId) && TextUtils.isEmpty(companyId)) {
			courierLayout.setVisibility(View.GONE);
		} else {
			String point = "";
			if (!TextUtils.isEmpty(companyName)) {
				point = point + companyName + "  ";
			}
			if (!TextUtils.isEmpty(courierName)) {
				point = point + courierName + "  ";
			}
			if (!TextUtils.isEmpty(courierMobile)) {
				point = point + courierMobile + "  ";
			}
			tvPoint.setText(point);
			courierLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Every click target routes to onClick, which tells them apart by view id.
	 */
	private void listener() {
		findViewById(R.id.send_express_activity_fjr_layout)
				.setOnClickListener(this);
		findViewById(R.id.send_express_activity_sjr_layout)
				.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		findViewById(R.id.send_express_activity_specified)
				.setOnClickListener(this);
		findViewById(R.id.send_express_activity_takeword)
				.setOnClickListener(this);
		errorBtn.setOnClickListener(this);
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		// Replies are told apart by the request type set in ExpressManager.
		switch (bRequest.reqTypeInt) {
		case ExpressManager.REQ_TYPEINT_ADD_ORDER:
			AddOrderResBean resbean = (AddOrderResBean) object;
			// An order counts as placed only when the reply exists, reports success and carries a
			// non-empty OrderId.
			if (resbean == null || !resbean.isSuccess() || resbean.data == null
					|| TextUtils.isEmpty(resbean.data.OrderId)) {
				requestOnError(resbean, "下单失败");
				break;
			}
			requestOnSuccess(resbean, "下单成功");
			// The new order id goes into a static field of MainFragment, and two content URIs are
			// notified so their observers can refresh before this screen closes.
			MainFragment.orderId = resbean.data.OrderId;
			getContentResolver().notifyChange(ShareConf.URI_REFLESH_TOP_LIST,
					null);
			getContentResolver().notifyChange(
					ShareConf.URI_SEND_EXPRESS_SUCCESS, null);
			finish();
			break;
		case ExpressManager.REQ_TYPEINT_EXPRESS_DEFAULT_ADDRESS:
			DefaultAddressInfoResBean daiResBean = (DefaultAddressInfoResBean) object;
			// On failure the error view is shown; tapping its image reloads the defaults through
			// onClick.
			if (daiResBean == null || !daiResBean.isSuccess()) {
				requestOnError(daiResBean, "查询失败");
				showErrorView();
				break;
			}
			// The data may be null; setDefaultAddress then changes nothing, but the content view
			// is still shown.
			setDefaultAddress(daiResBean.data);
			showContentView();
			break;

		default:
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case ExpressManager.REQ_TYPEINT_ADD_ORDER:
			AddOrderResBean resbean = (AddOrderResBean) object;
			requestOnError(resbean, "下单失败");
			break;
		case ExpressManager.REQ_TYPEINT_EXPRESS_DEFAULT_ADDRESS:
			DefaultAddressInfoResBean daiResBean = (DefaultAddressInfoResBean) object;
			requestOnError(daiResBean, "查询失败");
			showErrorView();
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
		// Stops updates on the current proxy and releases it when the screen goes away.
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both address rows open the same picker with REQUEST_ADDRESS; the "type" extra (1 sender,
		// 2 receiver) comes back in the result and tells setAddress which side to fill.
		case R.id.send_express_activity_fjr_layout:// 发件人
			Intent intent = new Intent(SendExpressActivity.this,
					ExpressAddressActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, REQUEST_ADDRESS);
			break;
		case R.id.send_express_activity_sjr_layout:// 收件人
			intent = new Intent(SendExpressActivity.this,
					ExpressAddressActivity.class);
			intent.putExtra("type", 2);
			startActivityForResult(intent, REQUEST_ADDRESS);
			break;
		case R.id.send_express_activity_specified:// 指定公司或快递员
			intent = new Intent(SendExpressActivity.this, PointActivity.class);
			startActivityForResult(intent, REQUEST_POINT);
			break;
		case R.id.send_express_activity_takeword:// 取件吱声
			intent = new Intent(SendExpressActivity.this,
					TakeAWordActivity.class);
			startActivityForResult(intent, REQUEST_WORD);
			break;
		case R.id.send_express_activity_btn:// 提交
			addOrder();
			break;
		// Retry after a failed default-address load: show the loading state and ask again.
		case R.id.send_express_activity_error_img:
			showLoadView();
			manager.defaultAddressInfo();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so the previous choices stay.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_POINT:
				pointCompanyOrMan(data);
				break;
			case REQUEST_WORD:
				// An empty note leaves the earlier note and the row's visibility unchanged.
				String word = data.getStringExtra("data");
				if (!TextUtils.isEmpty(word)) {
					tvWord.setText(word);
					wordLayout.setVisibility(View.VISIBLE);
				}
				break;
			case REQUEST_ADDRESS:
				setAddress(data);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * AddressName holds a JSON object with province, city and district names. The province is
	 * dropped when it equals the city: province "P", city "C", district "D" and detail "X" give
	 * "PCDX", while province and city both "C" give "CDX". Any exception is printed, and the
	 * screen is left unchanged because the fields are only set afterwards.
	 */
	private void setAddress(Intent data) {
		try {
			// A missing type defaults to 1, the sender. A type other than 1 or 2 fills no field,
			// but the button state is still refreshed.
			int type = data.getIntExtra("type", 1);// 1发件人 2.收件人
			AddressInfo address = (AddressInfo) data
					.getSerializableExtra("data");
			JSONObject json = JSONObject.parseObject(address.AddressName);
			String pName = "";
			if (json.containsKey("ProvincesName")
					&& !TextUtils.isEmpty(json.getString("ProvincesName"))) {
				pName = json.getString("ProvincesName");
			}
			String cName = "";
			if (json.containsKey("CityName")
					&& !TextUtils.isEmpty(json.getString("CityName"))) {
				cName = json.getString("CityName");
			}
			String aName = cName;
			if (!TextUtils.equals(pName, cName)) {
				aName = pName + cName;
			}
			if (json.containsKey("DistrictName")
					&& !TextUtils.isEmpty(json.getString("DistrictName"))) {
				aName = aName + json.getString("DistrictName");
			}
			aName = aName + address.AddressDetail;
			if (type == 1) {
				SendAddressId = address.addressId;
				tvFjr.setText(address.LinkMan + " | " + address.LinkPhone);
				tvFjrAddress.setText(aName);
				tvFjrNoSet.setVisibility(View.GONE);
			} else if (type == 2) {
				ReceiptAddressId = address.addressId;
				tvSjr.setText(address.LinkMan + " | " + address.LinkPhone);
				tvSjrAddress.setText(aName);
				tvSjrNoSet.setVisibility(View.GONE);
			}
			updateBtnState();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 下单 */
	private void addOrder() {
		// Checks run in order: sender, then receiver, then location; only the first failing check
		// acts.
		if (TextUtils.isEmpty(SendAddressId)) {
			ToastView.showToastShort("请选择寄件地址");
		} else if (TextUtils.isEmpty(ReceiptAddressId)) {
			ToastView.showToastShort("请选择收件地址");
		} else if (longitude == 0 && latitude == 0) {
			if (mProDialog == null) {
				mProDialog = new ProDialog(this);
				mProDialog.setMessage("定位中……");
				mProDialog.setCancelable(false);
			}
			mProDialog.show();
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
			mLocationManagerProxy = LocationManagerProxy.getInstance(this);
			mLocationManagerProxy.requestLocationData(
					"lbs", 20 * 1000, -1, this);
		} else {
			// The note is sent as shown and is an empty string when none was chosen; courier or
			// company fields may be null.
			manager.addOrder(SendAddressId, ReceiptAddressId, courierId,
					courierName, companyId, companyName, tvWord.getText()
							.toString(), latitude, longitude);
		}
	}

	/**
	 * A FocusCourierInfo picks a particular courier: it clears companyId but keeps the company
	 * name for display. A BrandInfo picks only a company and clears all courier fields. Any other
	 * value leaves the fields as they were, but the text is still rebuilt.
	 */
	private void pointCompanyOrMan(Intent intent) {
		try {
			Serializable serializ = intent
					.getSerializableExtra("data");
			if (serializ instanceof FocusCourierInfo) {
				FocusCourierInfo info = (FocusCourierInfo) serializ;
				courierId = info.CourierId;
				courierName = info.CourierName;
				courierMobile = info.CourierPhone;
				companyId = null;
				companyName = info.Company;
			} else if (serializ instanceof BrandInfo) {
				BrandInfo info = (BrandInfo) serializ;
				courierId = null;
				courierName = null;
				courierMobile = null;
				companyId = info.BrandId;
				companyName = info.BrandName;
			}

			String point = "";
			if (!TextUtils.isEmpty(companyName)) {
				point = point + companyName + "  ";
			}
			if (!TextUtils.isEmpty(courierName)) {
				point = point + courierName + "  ";
			}
			if (!TextUtils.isEmpty(courierMobile)) {
				point = point + courierMobile + "  ";
			}
			// An empty result leaves the old text and the row's visibility as they were.
			if (!TextUtils.isEmpty(point)) {
				tvPoint.setText(point);
				courierLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * SendInfo and ReceiptInfo are JSON strings parsed into DefaultAddressInfo. Each side is
	 * applied only when it has an AddressId, so one side can be prefilled without the other. A
	 * parse exception skips the rest, including the button update.
	 */
	private void setDefaultAddress(DefaultAddressData info) {
		if (info != null) {
			try {
				if (!TextUtils.isEmpty(info.SendInfo)) {
					DefaultAddressInfo send = JSON.parseObject(info.SendInfo,
							DefaultAddressInfo.class);
					if (send != null && !TextUtils.isEmpty(send.AddressId)) {
						SendAddressId = send.AddressId;
						tvFjr.setText(send.LinkMan + " | " + send.LinkPhone);
						// The same province-equals-city rule as setAddress, applied to the parsed
						// fields directly.
						if (TextUtils.equals(send.ProvincesName, send.CityName)) {
							tvFjrAddress.setText(send.CityName
									+ send.DistrictName + send.DetailAddress);
						} else {
							tvFjrAddress.setText(send.ProvincesName
									+ send.CityName + send.DistrictName
									+ send.DetailAddress);
						}
						tvFjrNoSet.setVisibility(View.GONE);
					}
				}
				if (!TextUtils.isEmpty(info.ReceiptInfo)) {
					DefaultAddressInfo receipt = JSON.parseObject(
							info.ReceiptInfo, DefaultAddressInfo.class);
					if (receipt != null
							&& !TextUtils.isEmpty(receipt.AddressId)) {
						ReceiptAddressId = receipt.AddressId;
						tvSjr.setText(receipt.LinkMan + " | "
								+ receipt.LinkPhone);
						if (TextUtils.equals(receipt.ProvincesName,
								receipt.CityName)) {
							tvSjrAddress.setText(receipt.CityName
									+ receipt.DistrictName
									+ receipt.DetailAddress);
						} else {
							tvSjrAddress.setText(receipt.ProvincesName
									+ receipt.CityName + receipt.DistrictName
									+ receipt.DetailAddress);
						}
						tvSjrNoSet.setVisibility(View.GONE);
					}
				}
				updateBtnState();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 更新提交按钮状态 */
	private void updateBtnState() {
		// The button is enabled only when both ids are non-empty; clearing either disables it
		// again.
		if (TextUtils.isEmpty(ReceiptAddressId)
				|| TextUtils.isEmpty(SendAddressId)) {
			submitBtn.setEnabled(false);
		} else {
			submitBtn.setEnabled(true);
		}
	}

	/**
	 * The plain Android callbacks are left empty; only the AMap callback below handles a fix.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Success means error code 0. The first good fix stops updates and releases the proxy, so
		// the coordinates are not refreshed afterwards.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
			longitude = amapLocation.getLongitude();
			latitude = amapLocation.getLatitude();
			// The dialog is showing only when addOrder is waiting for a fix, so the order is sent
			// here just in that case.
			if (mProDialog != null && mProDialog.isShowing()) {
				mProDialog.dismiss();
				manager.addOrder(SendAddressId, ReceiptAddressId, courierId,
						courierName, companyId, companyName, tvWord.getText()
								.toString(), latitude, longitude);
			}
		} else {
			// A failed fix is reported only when a submit is waiting; otherwise it is ignored and
			// the proxy keeps running.
			if (mProDialog != null && mProDialog.isShowing()) {
				ToastView.showToastShort("定位失败");
				mProDialog.dismiss();
			}
		}
	}
}
