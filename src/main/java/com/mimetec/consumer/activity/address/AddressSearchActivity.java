/*
 * Lets the user pick a nearby place and returns it to the caller as the activity result. Each
 * search, refresh, retry or scroll to the list's end first asks AMap for one network location fix.
 * The fix handler stores province, city and district and swaps in a fresh location proxy. It then
 * starts an asynchronous POI search, using the typed text or, if the box is empty, the street.
 * Results replace the list on page 1 and are appended after that, with pageNow counting the next
 * page to fetch.
 */
package com.mimetec.consumer.activity.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.Query;
import com.common.view.ToastView;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.address.adapter.AddressSearchListAdapter;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.view.BaseActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址搜索列表
 * 
 * @see com.mimetec.consumer.activity.address.adapter.AddressSearchListAdapter
 * 
 */
public class AddressSearchActivity extends BaseActivity implements
		AMapLocationListener, OnPoiSearchListener {

	/**
	 * 搜索列表数据Adapter
	 *
	 */
	private AddressSearchListAdapter adapter; // 适配器
	
	/**
	 * PullToRefreshListView
	 */
	private PullToRefreshListView pullListView;
	/**
	 * Inner list taken from pullListView; it holds the adapter and handles item clicks.
	 */
	private ListView listView;
	
	/**
	 * 搜索编辑框
	 */
	private EditText eTserarch;
	/* 高德定位 */
	private LocationManagerProxy mLocationManagerProxy;
	/* 搜索参数 */
	private Query query;

	/**
	 * 页数
	 */
	private int pageNow = 1;
	/**
	 * Lets the anonymous listeners below pass this activity where `this` would mean the listener
	 * itself.
	 */
	private AddressSearchActivity activity;

	private RefleshListObserver refleshListObserver;
	/**
	 * 省
	 */
	private String province;
	/**
	 * 市
	 */
	private String cityName;
	/**
	 * 区
	 */
	private String district;
	/**
	 * 街道
	 */
	private String street;
	/**
	 * Province, city and district joined into one string, rebuilt on each successful fix and
	 * returned with whichever item is tapped.
	 */
	private String addressName;
	/**
	 * A one-element JSON array holding an object with province, city and district, returned
	 * alongside addressName.
	 */
	private String addressNameJson;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.address_search_list_view);

		init();
		// Location is requested right away, so the first list shows up without user input,
		// searched by street because the box is still empty.
		finview();
		listener();
	}

	private void init() {
		refleshListObserver = new RefleshListObserver(new Handler());
	}

	private void finview() {
		contentLayout = findViewById(R.id.address_search_view_layout);
		progressBar = (ProgressBar) findViewById(R.id.address_serarch_list_activity_progressBar);
		errorBtn = (ImageView) findViewById(R.id.address_serarch_list_activity_error_img);
		
		eTserarch = (EditText) findViewById(R.id.address_manager_activity_search);

		/* PullToRefreshListView */
		pullListView = (PullToRefreshListView) findViewById(R.id.address_serarch_list_activity_listview);
		listView = pullListView.getRefreshableView();
		/* PullToRefreshListView Adapter */
		List<PoiItem> list = new ArrayList<PoiItem>();
		// Starts empty; onPoiSearched fills it through setData or addData.
		adapter = new AddressSearchListAdapter(this, list);
		listView.setAdapter(adapter);

		/* 高德定位 */
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// 只使用网络定位
		mLocationManagerProxy.setGpsEnable(false);
		// 网络定位，间隔60秒，最小距离-1.0f
		mLocationManagerProxy.requestLocationData(
				LocationProviderProxy.AMapNetwork, 60 * 1000, -1, this);
	}

	private void listener() {
		errorBtn.setOnClickListener(this);
		pullListView.setOnRefreshListener(refleshListenter);
		pullListView.setOnLastItemVisibleListener(listItemVisibleListener);

		// 点击列表监听，确认所选地址，返回地址页面
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The picked place's snippet becomes addressDetail, while addressName and
				// addressNameJson come from the most recent fix, not from the item.
				PoiItem info = adapter.getItem(position);
				if (info != null) {
					Intent intent = new Intent();
					intent.putExtra("addressName", addressName);
					intent.putExtra("addressNameJson", addressNameJson);
					intent.putExtra("addressDetail", info.getSnippet());
					AddressSearchActivity.this.setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
		
		eTserarch.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action is handled and consumed; other actions return
				// false so the default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) { 
					InputMethodManager imm = (InputMethodManager) eTserarch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(AddressSearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					// Page is reset so the results replace the list instead of being appended.
					pageNow = 1;
					// No search starts here; the fix handler runs it with whatever text is in the
					// box when the fix arrives.
					mLocationManagerProxy.requestLocationData(
							LocationProviderProxy.AMapNetwork, 60 * 1000, -1,
							activity);
					return true;
				}
				return false;
			}
		});
		
		eTserarch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, including deleting all text, resets to page 1 and requests a fix, so
				// the list follows the text as it is typed.
				pageNow = 1;
				mLocationManagerProxy.requestLocationData(
						LocationProviderProxy.AMapNetwork, 60 * 1000, -1,
						activity);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		this.getContentResolver().unregisterContentObserver(refleshListObserver);
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		int reqTypeInt = bRequest.reqTypeInt;
		switch (reqTypeInt) {
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		int reqTypeInt = bRequest.reqTypeInt;
		switch (reqTypeInt) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location updates are stopped and the proxy released so no callbacks arrive after the
		// activity is gone.
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_serarch_list_activity_error_img:
			// Tapping the error image is the retry path and runs the same fix-then-search flow.
			showLoadView();
			mLocationManagerProxy.requestLocationData(
					LocationProviderProxy.AMapNetwork, 60 * 1000, -1,
					AddressSearchActivity.this);
			break;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// An error code of 0 means the fix succeeded; a null location or any other code shows a
		// toast and the error view.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			// 取到地址信息后停止定位，换一个新的定位对象供之后的搜索、翻页和刷新使用
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
			mLocationManagerProxy = LocationManagerProxy.getInstance(this);

			// The city code limits the POI search to the located city.
			String cityCode = amapLocation.getCityCode();
			province = amapLocation.getProvince();
			cityName = amapLocation.getCity();
			district = amapLocation.getDistrict();
			street = amapLocation.getStreet();
			JsonArray addressArray = new JsonArray();
			JsonObject addressObject = new JsonObject();
			// The object goes in before its properties are set, which works because the array
			// keeps a reference to it, not a copy.
			addressArray.add(addressObject);
			addressObject.addProperty("province", province);
			addressObject.addProperty("city", cityName);
			addressObject.addProperty("district", district);
			// For example, province "A", city "B" and district "C" give "ABC".
			addressName = province + cityName + district;
			addressNameJson = addressArray.toString();
			// 开始搜索
			query = new PoiSearch.Query("".equals(eTserarch.getText().toString()) ? street : eTserarch.getText().toString(), "", cityCode);
			query.setPageSize(10);// 设置每页最多返回多少条poiitem
			query.setPageNum(pageNow);// 设置查询页码
			PoiSearch poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			// Results come back asynchronously in onPoiSearched.
			poiSearch.searchPOIAsyn();
		} else {
			ToastView.showToastShort("定位失败");
			showErrorView();
		}
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode) {

	}

	@Override
	public void onPoiSearched(PoiResult poiResult, int rCode) {
		// A failed search (nonzero code, no result) shows the error view, whose tap retries.
		if (rCode != 0 || poiResult == null) {
			// The pull-to-refresh spinner is stopped on failure too, or it would keep spinning.
			pullListView.onRefreshComplete();
			showErrorView();
			return;
		}
		// Appends only when a later page is asked for and the list already has items; for example,
		// the first search shows page 1 and sets pageNow to 2, then reaching the end fetches page
		// 2 and appends it, leaving pageNow at 3.
		if (pageNow > 1 && adapter.getCount() > 0) {
			adapter.addData(poiResult.getPois());
		} else {
			adapter.setData(poiResult.getPois());
		}
		adapter.notifyDataSetChanged();
		// pageNow goes up only on success, so a failed page is fetched again on the next request.
		pageNow++;
		pullListView.onRefreshComplete();
		showContentView();
	}
	
	// 刷新顶部监听
	private OnRefreshListener<ListView> refleshListenter = new OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// listview_footer_more is a view field declared outside this class; it is shown while
			// the new results load.
			listview_footer_more.setVisibility(View.VISIBLE);
			// Updates are stopped and the proxy destroyed and replaced before the new request, in
			// that order, and the page is reset so the refresh replaces the list.
			mLocationManagerProxy.removeUpdates(activity);
			mLocationManagerProxy.destroy();
			mLocationManagerProxy = LocationManagerProxy.getInstance(activity);
			pageNow = 1;
			mLocationManagerProxy.requestLocationData(
					LocationProviderProxy.AMapNetwork, 60 * 1000, -1,
					activity);
		}
	};

	// 刷新底部监听
	private OnLastItemVisibleListener listItemVisibleListener = new OnLastItemVisibleListener() {
		// 滑动到listview最后一项
		@Override
		public void onLastItemVisible() {
			listview_footer_more.setVisibility(View.VISIBLE);
			// pageNow is not reset here, so the results for the next page are appended to the
			// list.
			mLocationManagerProxy.requestLocationData(
					LocationProviderProxy.AMapNetwork, 60 * 1000, -1,
					AddressSearchActivity.this);
		}
	};

	/**
	 * 停止定位
	 */
	public void deactivate() {
		// Same stop and release steps as onDestroy.
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
	}

	/**
	 * Only passes changes on to ContentObserver; onPause unregisters the instance made in init.
	 */
	class RefleshListObserver extends ContentObserver {
		public RefleshListObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
		}
	}

}
