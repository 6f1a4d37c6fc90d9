/*
 * Drives the home screen: an AMap 2D map showing nearby courier and branch markers, a pager of the
 * user's unfinished orders, and a countdown panel for a just-sent order. A location fix from
 * LocationManagerProxy feeds the map's my-location layer, stores the city in CityName, and
 * triggers the courier and branch requests. Dragging the camera re-requests couriers around the
 * new centre. ExpressManager and ToolsManager return results to onSuccess and onError, switched on
 * reqTypeInt. Three content observers registered in onAttach refresh the order list, start the
 * countdown or stop it, and countDownHandler applies the countdown messages to the panel.
 */
package com.mimetec.consumer.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.common.util.CollectionsUtils;
import com.common.view.ToastView;
import com.mimetec.consumer.CustomSysApp;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.express.SendExpressActivity;
import com.mimetec.consumer.activity.express.adpater.MainTopListAdapter;
import com.mimetec.consumer.activity.express.bean.CheckOpenResBean;
import com.mimetec.consumer.activity.express.bean.GetCountResBean;
import com.mimetec.consumer.activity.express.bean.NearBranchInfo;
import com.mimetec.consumer.activity.express.bean.NearBranchListResBean;
import com.mimetec.consumer.activity.express.bean.NearCourierInfo;
import com.mimetec.consumer.activity.express.bean.NearCourierListResBean;
import com.mimetec.consumer.activity.express.bean.TopListInfo;
import com.mimetec.consumer.activity.express.bean.TopListResBean;
import com.mimetec.consumer.activity.express.business.ExpressManager;
import com.mimetec.consumer.activity.express.view.MainTopListView;
import com.mimetec.consumer.activity.other.ImpressionActivity;
import com.mimetec.consumer.activity.other.MenuLeftActivity;
import com.mimetec.consumer.activity.other.MenuRightActivity;
import com.mimetec.consumer.activity.tools.ExpressQueryActivity;
import com.mimetec.consumer.activity.tools.business.ToolsManager;
import com.mimetec.consumer.bean.BaseResBean;
import com.mimetec.consumer.bean.ShareInfo;
import com.mimetec.consumer.receiver.PushGeTuiReceiver;
import com.mimetec.consumer.task.CountDownTask;
import com.mimetec.consumer.util.BusinessHttp;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.util.ImageUtils;
import com.mimetec.consumer.util.RequestTask;
import com.mimetec.consumer.util.ShareConf;
import com.mimetec.consumer.view.ProDialog;
import com.mimetec.consumer.view.QuestionDialog;
import com.mimetec.consumer.view.TipsDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面名称: 首页<br>
 */
public class MainFragment extends Fragment implements
		BusinessHttp.ResultCallback, View.OnClickListener, AMap.OnMapClickListener,LocationSource,AMapLocationListener,
		AMap.OnCameraChangeListener, AMap.OnMarkerClickListener,AMap.InfoWindowAdapter {

	/**
	 * Compared with each top-list entry and with a cancelled order id to decide whether the
	 * countdown panel belongs to that order; being static, it is shared by every instance of the
	 * fragment.
	 */
	public static String orderId;// 当前的订单ID(用于倒计时)
	/**
	 * Cast from the attached Activity in onAttach, so the host must be a MainActivity or a
	 * ClassCastException is thrown; it supplies the error and success handlers and the screen
	 * width for dialogs.
	 */
	private MainActivity activity;

	private MapView mapView;
	private TextView tvAmount;
	private TextView tvTime;
	private ViewPager viewPager;
	private View countDownView;

	private List<MainTopListView> viewList = new ArrayList<MainTopListView>();
	private MainTopListAdapter adapter;
	private AMap aMap;
	private UiSettings mUiSettings;

	/**
	 * Set by onMarkerClick and cleared by the next onCameraChangeFinish, so the camera move that
	 * follows a marker tap does not refetch couriers.
	 */
	private boolean isClickMarkder = false;
	/**
	 * Courier markers currently drawn; the courier handler removes them from the map before
	 * drawing the new set.
	 */
	private List<Marker> markers = new ArrayList<Marker>();
	/**
	 * Branch markers currently drawn; the branch handler removes and clears them before redrawing.
	 */
	private List<Marker> branchMarkers = new ArrayList<Marker>();
	/**
	 * Courier data behind the markers, searched by the id decoded from a marker title in
	 * renderCourier.
	 */
	private List<NearCourierInfo> couriers = new ArrayList<NearCourierInfo>();
	/**
	 * Branch data behind the markers, searched by renderBranch; while it is empty, each location
	 * fix also requests branches.
	 */
	private List<NearBranchInfo> branches = new ArrayList<NearBranchInfo>();
	/**
	 * Marker whose info window was last opened by a tap; onMapClick hides that window and clears
	 * the field.
	 */
	private Marker currentMarker;

	private ToolsManager toolsManager;
	private CountDownTask countDownTask;

	private ExpressManager manager;
	private RefleshTopListObserver refleshTopListObserver;
	private SendExpressSuccessObserver sendExpressSuccessObserver;
	private StopCountDownObserver stopCountDownObserver;

	/**
	 * Three states: -1 not yet checked, 0 city not served, 1 city served; it caches the checkOpen
	 * answer so later send taps skip the request.
	 */
	private int isOpen = -1;

	/**
	 * Shown while the send button waits for a first fix; onLocationChanged reads its showing state
	 * to decide whether to go on to checkOpen.
	 */
	public ProDialog mProDialog;
	/**
	 * Shown only for the locate button; it never triggers checkOpen.
	 */
	public ProDialog localeProDialog;
	/**
	 * Becomes true only after a successful bind response, so each onResume retries the bind until
	 * then.
	 */
	private boolean hasBindPush = false;

	/**
	 * Set before the order-list request and cleared when it returns, fails or cannot start; while
	 * true, queryOrderList sends nothing.
	 */
	private boolean isQuerying = false;// 防止重复查询未完成订单......

	// 高德地图....
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Callback the map hands to activate; forwarding fixes to it moves the blue dot, and
	 * deactivate sets it to null.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * Empty until the first good fix; it gates the send flow and the camera-drag courier refresh.
	 */
	private String CityName;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored so the observers and callbacks can use the host after onAttach returns.
		this.activity = (MainActivity) activity;
		// The observers are created and registered here, once, before any view exists; onDestroy
		// unregisters them.
		refleshTopListObserver = new RefleshTopListObserver(handler);
		sendExpressSuccessObserver = new SendExpressSuccessObserver(handler);
		stopCountDownObserver = new StopCountDownObserver(handler);
		// Passing true for notifyForDescendants also delivers changes for URIs beneath each
		// registered one.
		activity.getContentResolver().registerContentObserver(
				ShareConf.URI_REFLESH_TOP_LIST, true, refleshTopListObserver);
		activity.getContentResolver()
				.registerContentObserver(ShareConf.URI_SEND_EXPRESS_SUCCESS, true,
						sendExpressSuccessObserver);
		activity.getContentResolver().registerContentObserver(
				ShareConf.URI_REFLESH_STOP_COUNT_DOWN, true,
				stopCountDownObserver);
		// Both managers receive this fragment as the result callback, so their responses come back
		// through onSuccess and onError.
		manager = new ExpressManager(activity, this);
		toolsManager = new ToolsManager(activity, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout params come from the container the
		// fragment manager adds it to.
		View convertView = inflater
				.inflate(R.layout.main_fragment, null);
		findView(convertView, savedInstanceState);
		listener(convertView);
		return convertView;
	}

	/**
	 * 查找控件
	 * 
	 * @param convertView
	 */
	private void findView(View convertView, Bundle savedInstanceState) {
		// 查找地图
		mapView = (MapView) convertView.findViewById(R.id.main_fragment_map);
		// MapView must get its own lifecycle calls; this one and those in onResume, onPause,
		// onSaveInstanceState and onDestroy forward them.
		mapView.onCreate(savedInstanceState);
		// setUpMap runs only while aMap is unset, that is, the first time a view is built for this
		// fragment instance.
		if (aMap == null) {
			aMap =  mapView.getMap();
			mUiSettings = aMap.getUiSettings();
			setUpMap();
		}
		// 查找ViewPager
		viewPager = (ViewPager) convertView.findViewById(R.id.main_fragment_pager);
		tvAmount = (TextView) convertView.findViewById(R.id.main_fragment_count_down_amount);
		tvTime = (TextView) convertView.findViewById(R.id.main_fragment_count_down_time);
		countDownView = convertView.findViewById(R.id.main_fragment_count_down_layout);
	}

	/**
	 * 设置高德地图
	 */
	private void setUpMap() {
		//定义了一个位置资源
		aMap.setLocationSource(this);
		//显示定位按钮并启用定位蓝点
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		// setLocationSource(this) makes the map call activate and deactivate on this fragment to
		// start and stop fixes.
		aMap.setMyLocationStyle(new MyLocationStyle());
		// Enabling the my-location layer is what makes the map call activate, which starts the
		// first location request.
		aMap.setMyLocationEnabled(true);
		//禁用地图Zoom控件
		mUiSettings.setZoomControlsEnabled(false);
		//设置地图缩放级别
		aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
		aMap.setOnMapClickListener(this);
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setInfoWindowAdapter(this);
	}

	/**
	 * 添加监听
	 * 
	 * @param convertView
	 */
	private void listener(View convertView) {
		convertView.findViewById(R.id.main_fragment_send).setOnClickListener(this);
		convertView.findViewById(R.id.main_fragment_query).setOnClickListener(this);
		convertView.findViewById(R.id.main_fragment_left_btn).setOnClickListener(this);
		convertView.findViewById(R.id.main_fragment_right_btn).setOnClickListener(this);
		convertView.findViewById(R.id.main_fragment_map_dw).setOnClickListener(this);
		// Returning true consumes every touch on the countdown panel, so taps and drags there do
		// not reach the views behind it.
		countDownView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// The bind needs both a push client id from the receiver and a logged-in uid; if either is
		// missing it waits for a later resume.
		if(!hasBindPush){
			if(!TextUtils.isEmpty(PushGeTuiReceiver.clientid)){
				if(!TextUtils.isEmpty(ShareInfo.getUid())){
					manager.bindClient(PushGeTuiReceiver.clientid);
				}
			}
		}
		// The order list is refetched on every resume, subject to the isQuerying guard.
		queryOrderList();
	}

	/**
	 * 执行查询未完成订单
	 */
	private void queryOrderList() {
		// A logged-out user gets no request; the pager is simply hidden.
		if (TextUtils.isEmpty(ShareInfo.getUid())) {
			viewPager.setVisibility(View.GONE);
		} else {
			if (!isQuerying) {
				isQuerying = true;
				// A null task means the request was never started, so the flag is cleared again or
				// no later query could run.
				RequestTask task = manager.getTopList();
				if (task == null) {
					isQuerying = false;
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops and destroys the location proxy, so the next activate call or button tap builds a
		// fresh one.
		deactivate();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any exception from the map or from unregistering is printed and swallowed, so the
		// countdown is still stopped below.
		try {
			mapView.onDestroy();
			activity.getContentResolver().unregisterContentObserver(
					refleshTopListObserver);
			activity.getContentResolver().unregisterContentObserver(
					sendExpressSuccessObserver);
			activity.getContentResolver().unregisterContentObserver(
					stopCountDownObserver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (countDownTask != null) {
			// Only the task's stop flag is set here; the reference itself is kept.
			countDownTask.stop = true;
		}
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		// Each case casts the response bean to the type its request produces; a null bean counts
		// as a failure only where a case checks for it.
		switch (bRequest.reqTypeInt) {
		case ExpressManager.REQ_TYPEINT_BIND_CLIENT:// 推送绑定
			BaseResBean baseResBean = (BaseResBean) object;
			if (baseResBean != null) {
				if (baseResBean.isSuccess()) {
					hasBindPush = true;
				}
			}
			break;
		case ExpressManager.REQ_TYPEINT_TOP_LIST:// 获取订单数据
			TopListResBean topListResBean = (TopListResBean) object;
			if (topListResBean != null) {
				if (topListResBean.isSuccess()) {
					// An empty list hides the pager but leaves the previous topListInfo in place
					// for the countdown handler.
					if (CollectionsUtils.isEmpty(topListResBean.data)) {
						viewPager.setVisibility(View.GONE);
					} else {
						topListInfo = topListResBean.data;
						createViewPager();
					}
				}
			}
			// Cleared for every outcome of the top-list response, including an unsuccessful bean.
			isQuerying = false;
			break;
		case ToolsManager.REQ_TYPEINT_CANCEL_ORDER:// 取消订单
			baseResBean = (BaseResBean) object;
			if (baseResBean != null && baseResBean.isSuccess()) {
				activity.requestOnSuccess(baseResBean, "取消成功");
				// The guard is reset before requerying so the refreshed list is fetched even if an
				// earlier query is still marked running.
				isQuerying = false;
				queryOrderList();
				// reqTypeStr is compared with orderId; when they match, the cancelled order is the
				// one being counted down, so its task stops and the panel hides.
				if (!TextUtils.isEmpty(bRequest.reqTypeStr)) {
					if (TextUtils.equals(bRequest.reqTypeStr, orderId)) {
						if (countDownTask != null) {
							countDownTask.stop = true;
							countDownTask = null;
						}
						countDownView.setVisibility(View.GONE);
					}
				}
			} else {
				activity.requestOnError(baseResBean, "取消失败");
			}
			break;
		case ExpressManager.REQ_TYPEINT_GET_COUNT:// 获取数量
			GetCountResBean gcresbean = (GetCountResBean) object;
			if (gcresbean != null) {
				if (gcresbean.isSuccess()) {
					// Shows the count from the response in the countdown panel, replacing the
					// placeholder text set when the countdown began.
					tvAmount.setText(String.valueOf(gcresbean.data.Count));
				}
			}
			break;
		case ExpressManager.REQ_TYPEINT_CHECK_OPEN: // 判断城市是否开通服务
			CheckOpenResBean resbean = (CheckOpenResBean) object;
			if (resbean != null && resbean.isSuccess() && resbean.data != null) {
				// Stored so later send taps reuse the answer; a value other than 0 or 1 is stored
				// but shows nothing.
				isOpen = resbean.data.Success;// 0：未开 1：开通
				if (isOpen == 0) {
					new TipsDialog(
							activity,
							"您所在的城市还未开通服务，我们将尽快覆盖，您可以先使用快递黄页拨打企业电话呼叫快递",
							null, activity.getPhoneWidthPixels()).show();
				} else if (isOpen == 1) {
					Intent intent = new Intent(activity,
							SendExpressActivity.class);
					activity.startActivity(intent);
				}
			} else {
				activity.requestOnError(resbean, "城市校验失败!");
			}
			break;
		case ExpressManager.REQ_TYPEINT_NEAR_COURIER_LIST: // 获取附近快递员
			NearCourierListResBean nclResBean = (NearCourierListResBean) object;
			if (nclResBean != null && nclResBean.isSuccess()) {
				if (nclResBean.data != null) {
					// The previous courier markers are taken off the map before the new set is
					// drawn, and the data list is swapped to match.
					for (Marker marker : markers) {
						if (marker != null) {
							marker.remove();
						}
					}
					couriers.clear();
					couriers.addAll(nclResBean.data);
					for (NearCourierInfo info : nclResBean.data) {
						if(info != null){
							MarkerOptions markerOption = new MarkerOptions();
							LatLng position = new LatLng(info.Latitude,info.Longitude);
							markerOption.position(position);
							markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_address));
							// The title encodes id plus kind, which getInfoWindow and
							// renderCourier decode; for example, CourierId "42" becomes "42_1".
							markerOption.title(info.CourierId + "_1");
							Marker marker = aMap.addMarker(markerOption);
							if(marker !=null){
								markers.add(marker);
							}
						}
					}
				}
			} else {
				activity.requestOnError(nclResBean, "快递员查询失败");
			}
			break;
		case ExpressManager.REQ_TYPEINT_NEAR_BRANCH_LIST: // 获取附近网点
			NearBranchListResBean nblResBean = (NearBranchListResBean) object;
			if (nblResBean != null && nblResBean.isSuccess()) {
				if (nblResBean.data != null) {
					// Data and markers are both replaced, so renderBranch always searches the same
					// set that is on screen.
					branches.clear();
					branches.addAll(nblResBean.data);
					for (Marker marker : branchMarkers) {
						if (marker != null) {
							marker.remove();
						}
					}
					branchMarkers.clear();
					for (NearBranchInfo info : nblResBean.data) {
						if(info != null){
							MarkerOptions markerOption = new MarkerOptions();
							LatLng position = new LatLng(info.Latitude,info.Longitude);
							markerOption.position(position);
							markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_house));
							// Branch titles end in "_2"; for example, BranchId "7" becomes "7_2".
							markerOption.title(info.BranchId + "_2");
							Marker marker = aMap.addMarker(markerOption);
							if(marker !=null){
								branchMarkers.add(marker);
							}
						}
					}
				}
			} else {
				activity.requestOnError(nblResBean, "网点查询失败");
			}
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		// Only the top-list failure clears isQuerying; the other failures just report through the
		// activity.
		switch (bRequest.reqTypeInt) {
		case ExpressManager.REQ_TYPEINT_TOP_LIST:// 获取订单数据
			TopListResBean topListResBean = (TopListResBean) object;
			activity.requestOnError(topListResBean, "订单查询失败");
			isQuerying = false;
			break;
		case ToolsManager.REQ_TYPEINT_CANCEL_ORDER:// 取消订单
			BaseResBean baseResBean = (BaseResBean) object;
			activity.requestOnError(baseResBean, "取消失败");
			break;
		case ExpressManager.REQ_TYPEINT_CHECK_OPEN:
			CheckOpenResBean resbean = (CheckOpenResBean) object;
			activity.requestOnError(resbean, "城市校验失败!");
			break;
		case ExpressManager.REQ_TYPEINT_NEAR_COURIER_LIST:
			NearCourierListResBean nclResBean = (NearCourierListResBean) object;
			activity.requestOnError(nclResBean, "快递员查询失败");
			break;
		case ExpressManager.REQ_TYPEINT_NEAR_BRANCH_LIST:
			NearBranchListResBean nblResBean = (NearBranchListResBean) object;
			activity.requestOnError(nblResBean, "网点查询失败");
			break;
		}
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		// No pre-request work; null is returned for every request.
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_fragment_left_btn: // 打开左侧菜单栏
			// The menu opens only when CustomSysApp.showLogin returns false.
			if (!CustomSysApp.showLogin(activity)) {
				Intent intent = new Intent(activity, MenuLeftActivity.class);
				activity.startActivity(intent);
			}
			break;
		case R.id.main_fragment_right_btn: { // 打开右侧菜单栏
			Intent intent = new Intent(activity, MenuRightActivity.class);
			activity.startActivity(intent);
			break;
		}
		case R.id.main_fragment_map_dw: // 定位
			if (localeProDialog == null) {
				localeProDialog = new ProDialog(activity);
				localeProDialog.setMessage("定位中...");
				localeProDialog.setCancelable(false);
			}
			if (!localeProDialog.isShowing()) {
				localeProDialog.show();
				if (mAMapLocationManager == null) {
					mAMapLocationManager = LocationManagerProxy.getInstance(activity);
				}
				// Earlier updates are removed before requesting again, so this fragment is not
				// registered twice; updates come at most every 2000 ms and 10 m.
				mAMapLocationManager.removeUpdates(this);
				mAMapLocationManager.requestLocationData("lbs", 2*1000, 10, this);
			}
			break;
		case R.id.main_fragment_send:
			if (!CustomSysApp.showLogin(activity)) {// 发送快件
				// Without a city, the service check cannot run, so a fix is requested first and
				// onLocationChanged continues into checkOpen while mProDialog is showing.
				if (TextUtils.isEmpty(CityName)) {
					if (mProDialog == null) {
						mProDialog = new ProDialog(activity);
						mProDialog.setMessage("定位中...");
						mProDialog.setCancelable(false);
					}
					if (!mProDialog.isShowing()) {
						mProDialog.show();
						if (mAMapLocationManager == null) {
							mAMapLocationManager = LocationManagerProxy.getInstance(activity);
						} else {
							mAMapLocationManager.removeUpdates(this);
						}
						// Same 2000 ms interval, but with -1 as the distance argument instead of
						// 10.
						mAMapLocationManager.requestLocationData("lbs", 2*1000, -1, this);
					}
				} else {
					// 校验城市是否开通服务
					if (isOpen == -1) {// 尚未校验
						manager.checkOpen(CityName);
					} else if (isOpen == 0) {
						new TipsDialog(
								activity,
								"您所在的城市还未开通服务，我们将尽快覆盖，您可以先使用快递黄页拨打企业电话呼叫快递",
								null, activity.getPhoneWidthPixels()).show();
					} else if (isOpen == 1) {
						Intent intent = new Intent(activity,
								SendExpressActivity.class);
						activity.startActivity(intent);
					}
				}
			}
			break;
		case R.id.main_fragment_query: { // 快递查询
			Intent intent = new Intent(activity, ExpressQueryActivity.class);
			// The "index" extra of 2 is passed to ExpressQueryActivity.
			intent.putExtra("index", 2);
			activity.startActivity(intent);
			break;
		}
		case R.id.main_fragment_tips_view_previous:// 上一张
		case R.id.main_fragment_tips_view_next:// 下一张
			try {
				// The tag is the target page index, clamped to the pages present; for example, -1
				// becomes 0, and 5 with three pages becomes 2; a missing tag throws and is caught
				// below.
				int position = (Integer) v.getTag();
				if (position < 0) {
					position = 0;
				} else if (position > viewList.size() - 1) {
					position = viewList.size() - 1;
				}
				viewPager.setCurrentItem(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.main_fragment_tips_view_cancel:// 取消订单
			// The tag holds the order shown on that page; the confirm button sends cancelOrder,
			// and the result returns in the CANCEL_ORDER case.
			final TopListInfo info = (TopListInfo) v.getTag();
			if (info != null) {
				cancelDialog = new QuestionDialog(activity, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cancelDialog.dismiss();
						toolsManager.cancelOrder(info.OrderId);
					}
				}, "确定取消该订单？", null, activity.getPhoneWidthPixels());
				cancelDialog.show();
			}
			break;
		}
	}

	/**
	 * Always false, so the fragment never consumes a key press.
	 */
	public boolean onKeyDown() {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// *************************** 地图监听回调方法 *******************************
	@Override
	public void onMapClick(LatLng point) {
		// Tapping bare map closes the info window opened by the last marker tap.
		if (currentMarker != null) {
			currentMarker.hideInfoWindow();
			currentMarker = null;
		}
	}

	/**
	 * The android.location callbacks do nothing; only the AMapLocation overload below acts on
	 * fixes.
	 */
	@Override
	public void onLocationChanged(Location location) {}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// An error code of 0 marks a usable fix; anything else only shows the failure toast.
		if (aLocation != null && aLocation.getAMapException().getErrorCode() == 0) {
			if (mListener != null) {
				mListener.onLocationChanged(aLocation);
			}
			CityName = aLocation.getCity();
			// Couriers are requested at every good fix; branches are requested only while none are
			// loaded.
			manager.getNearByCourierList(aLocation.getLongitude(),aLocation.getLatitude(),CityName);
			if(CollectionsUtils.isEmpty(branches)){
				manager.getNearByBranchList(CityName);
			}
			// Updates stop after the first good fix, so every locate or send tap is a one-shot
			// request.
			mAMapLocationManager.removeUpdates(this);
			if(mProDialog !=null && mProDialog.isShowing()){
				// A showing mProDialog means the fix was requested by the send button, so the
				// service check continues from here.
				manager.checkOpen(CityName);
			}
		} else {
			ToastView.showToastShort("定位失败！");
		}
		// Both waiting dialogs are closed whether the fix succeeded or failed.
		if (mProDialog != null && mProDialog.isShowing()) {
			mProDialog.dismiss();
		}
		if (localeProDialog != null && localeProDialog.isShowing()) {
			localeProDialog.dismiss();
		}
	}

	
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// Updates start only when no proxy exists; if the locate button already made one, the
		// listener is just stored and that request's fixes reach it.
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(activity);
			mAMapLocationManager.requestLocationData("lbs", 2*1000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		// Clearing the listener first means a fix arriving during teardown is not forwarded to the
		// map.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// Before the first fix there is no city, so camera moves request nothing.
		if (!TextUtils.isEmpty(CityName)) {
			// Returning false from onMarkerClick lets the map handle the tap, and the camera move
			// that follows ends here; the flag skips that single refetch.
			if (isClickMarkder) {// 点击结束,不请求
				isClickMarkder = false;
			} else {// 拖拽结束
				try {
					// The target is the new map centre, so dragging the map loads couriers around
					// the spot now in view.
					LatLng mTarget = aMap.getCameraPosition().target;
					manager.getNearByCourierList(mTarget.longitude, mTarget.latitude, CityName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Remembered so onMapClick can close this marker's info window later.
		currentMarker = marker;
		isClickMarkder = true;
		return false;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Views whose title is missing or has neither suffix return null.
		View view = null;
		String title = marker.getTitle();
		if(!TextUtils.isEmpty(title)){
			// Local codes: 2 renders a courier window and 1 a branch window; "_1" titles are
			// couriers and "_2" titles are branches.
			int type = 1;//1：网点 2：快递员
			if(title.endsWith("_1")){// 快递员
				view = LayoutInflater.from(activity).inflate(R.layout.custom_user_info_window, null);
				type = 2;
			}else if(title.endsWith("_2")){// 网点
				view = LayoutInflater.from(activity).inflate(R.layout.custom_map_info_window, null);
				type = 1;
			}
			if(view !=null){
				if(type ==2){
					renderCourier(marker,view);	
				}else if(type ==1){
					renderBranch(marker,view);
				}
			}
		}
		return view;
	}
	
	public void renderBranch(Marker marker, View view) {
		try {
			// Removing "_2" restores the id, for example "7_2" gives "7", which is matched against
			// BranchId in branches.
			String branchId = marker.getTitle().replace("_2", "");
			if (!TextUtils.isEmpty(branchId)) {
				NearBranchInfo branch = null;
				for (NearBranchInfo info : branches) {
					if (info != null && TextUtils.equals(info.BranchId, branchId)) {
						branch = info;
						break;
					}
				}
				if (branch != null) {
					ImageView ivLogo = (ImageView) view.findViewById(R.id.custom_map_info_window_logo);
					TextView tvCompany = (TextView) view.findViewById(R.id.custom_map_info_window_company);
					TextView tvBranch = (TextView) view.findViewById(R.id.custom_map_info_window_branch);
					TextView tvPhone = (TextView) view.findViewById(R.id.custom_map_info_window_phone);
					// The logo is loaded through the shared ImageLoader with the common display
					// options.
					ImageLoader.getInstance().displayImage(branch.BranchLog,ivLogo, ImageUtils.getOptionsCommon());
					tvCompany.setText(branch.BranchName);
					tvPhone.setText(branch.BranchPhone);
					tvBranch.setText(branch.BranchAddress);
					 View layout = view.findViewById(R.id.custom_info_window_layout);
					 layout.setTag(branch);
					 layout.setOnClickListener(new View.OnClickListener() {
								
								@Override
					        		public void onClick(View v) {
									 // The branch is read back from the layout tag set just above,
									 // and the call happens only after the confirm dialog.
									 final NearBranchInfo branch = (NearBranchInfo) v.getTag();
									 if(branch !=null){
									callDialog = new QuestionDialog(
												activity,new View.OnClickListener() {
													
													@Override
													public void onClick(View v) {
														callDialog.dismiss();
														if (branch != null && !TextUtils.isEmpty(branch.BranchPhone)) {
															// ACTION_CALL dials the "tel:" URI directly; it is
															// started from the fragment.
															Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + branch.BranchPhone));
															startActivity(intent);
														} else {
															ToastView.showToastShort("无效的电话号码！");
														}
													}
												}, "您确定拨打电话"+ branch.BranchPhone + "吗？", null,activity.getPhoneWidthPixels());
									callDialog.show();
									 }
								}
							});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void renderCourier(Marker marker, View view) {
		try {
			// Removing "_1" restores the courier id, for example "42_1" gives "42", which is
			// matched against CourierId in couriers.
			String curid = marker.getTitle().replace("_1", "");
			if (!TextUtils.isEmpty(curid)) {
				NearCourierInfo curier = null;
				for (NearCourierInfo info : couriers) {
					if (info != null && TextUtils.equals(info.CourierId, curid)) {
						curier = info;
						break;
					}
				}
				if (curier != null) {
					ImageView ivHead = (ImageView) view.findViewById(R.id.custom_user_info_window_head);
					TextView tvName = (TextView) view.findViewById(R.id.custom_user_info_window_name);
					TextView tvCompany = (TextView) view.findViewById(R.id.custom_user_info_window_company);
					TextView tvAMount = (TextView) view.findViewById(R.id.custom_user_info_window_amount);
					RatingBar rbLevel = (RatingBar) view.findViewById(R.id.custom_user_info_window_level);
					ImageLoader.getInstance().displayImage(curier.UserPicUrl,ivHead, ImageUtils.getOptionsHead90());
					tvName.setText(curier.CourierName);
					tvCompany.setText(curier.Company);
					// Shows the count followed by the order-unit character.
					tvAMount.setText(curier.RobOrderCount + "单");
					rbLevel.setRating(curier.GoodPraise);
					View layout = view.findViewById(R.id.custom_info_window_layout);
					layout.setTag(curier);
					layout.setOnClickListener(new View.OnClickListener() {
						
						@Override
			        		public void onClick(View v) {
							 // The tag holds the courier, whose id goes to ImpressionActivity as
							 // the "courierId" extra.
							 NearCourierInfo curier = (NearCourierInfo) v.getTag();
							 if(curier != null){
								 Intent intent = new Intent(activity,ImpressionActivity.class);
								 intent.putExtra("courierId",curier.CourierId);
								 activity.startActivity(intent);
							 }
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Kept as fields so the inner confirm listeners can dismiss the dialog that contains them.
	 */
	private QuestionDialog callDialog;
	private QuestionDialog cancelDialog;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		};
	};

	@SuppressLint("HandlerLeak")
	private Handler countDownHandler = new Handler() {

		// Applies messages from the CountDownTask built with this handler: 1 is a tick, 2
		// refreshes the courier count, and 3 means no courier took the order.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// obj carries the seconds as an Integer; after showing them, the cached top list
				// is checked, and an OrderState above 0 for orderId ends the countdown.
				int time = (Integer) msg.obj;
				tvTime.setText("等待" + time + "秒");
				if (!CollectionsUtils.isEmpty(topListInfo)) {
					for (TopListInfo info : topListInfo) {
						if (info != null) {
							if (TextUtils.equals(info.OrderId, orderId)) {
								if (info.OrderState > 0) {// 已抢单
									if (countDownTask != null) {
										countDownTask.stop = true;
										countDownTask = null;
									}
									countDownView.setVisibility(View.GONE);
								}
								break;
							}
						}
					}
				}
				break;
			// Refreshes the count for the current order; with no orderId it does nothing.
			case 2:// 刷新在线快递员数量
				if (!TextUtils.isEmpty(orderId)) {
					manager.getCount(orderId);
				}
				break;
			// The task is stopped and dropped and the panel hidden before the dialog, so no
			// further ticks update it.
			case 3:// 无快递员抢单
				if (countDownTask != null) {
					countDownTask.stop = true;
					countDownTask = null;
				}
				countDownView.setVisibility(View.GONE);
				TipsDialog dialog = new TipsDialog(activity,
						"您附近的快递员比较忙碌，我们将在快递员抢单之后通知您", null,
						activity.getPhoneWidthPixels());
				dialog.show();
				break;
			}
		};
	};

	/** 刷新订单列表观察者 **/
	class RefleshTopListObserver extends ContentObserver {

		public RefleshTopListObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// A logged-out user only gets the pager hidden; otherwise the guard is reset so the
			// notified refresh runs even if a query looks pending.
			if (TextUtils.isEmpty(ShareInfo.getUid())) {
				viewPager.setVisibility(View.GONE);
			} else {
				isQuerying = false;
				queryOrderList();
			}
		}
	}

	/**
	 * Holds the last non-empty order list; createViewPager builds pages from it, and
	 * countDownHandler reads it to spot a taken order.
	 */
	private List<TopListInfo> topListInfo;

	/**
	 * 创建viewpager
	 */
	private void createViewPager() {
		try {
			// The pages are rebuilt from scratch on every call, and a new adapter is installed so
			// the pager drops the old views.
			viewList.clear();
			if (topListInfo == null) {
				topListInfo = new ArrayList<TopListInfo>();
			}
			for (int i = 0; i < topListInfo.size(); i++) {
				TopListInfo info = topListInfo.get(i);
				// Each page is given this fragment, whose onClick handles the previous, next and
				// cancel ids.
				MainTopListView view = new MainTopListView(activity, this);
				// The page gets its index and the total, for example 0 of 3, for its navigation
				// controls.
				view.reflesh(info, i, topListInfo.size());
				viewList.add(view);
			}
			adapter = null;
			adapter = new MainTopListAdapter(viewList);
			viewPager.setAdapter(adapter);

			// The pager hides when there are no orders or the user has logged out meanwhile.
			if (viewList.isEmpty() || TextUtils.isEmpty(ShareInfo.getUid())) {// 没有订单显示
				viewPager.setVisibility(View.GONE);
			} else {// 有订单时
				viewPager.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 发送快件成功 **/
	class SendExpressSuccessObserver extends ContentObserver {

		public SendExpressSuccessObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Any running countdown is stopped first, so only one task feeds countDownHandler at a
			// time.
			if (countDownTask != null) {
				countDownTask.stop = true;
				countDownTask = null;
			}
			countDownTask = new CountDownTask(countDownHandler);
			countDownTask.start();
			// Placeholder texts are shown until the first tick and count response replace them.
			tvAmount.setText(R.string.main_fragment_tips1);
			tvTime.setText(R.string.main_fragment_tips3);
			countDownView.setVisibility(View.VISIBLE);
		}
	}

	/** 停止倒计时 **/
	class StopCountDownObserver extends ContentObserver {

		public StopCountDownObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// The stop flag is set and the reference dropped before the toast, so later ticks
			// cannot reopen the panel.
			if (countDownTask != null) {
				countDownTask.stop = true;
				countDownTask = null;
			}
			ToastView.showToastShort("快递员已接单");
			countDownView.setVisibility(View.GONE);
		}
	}
}
