/*
 * Lets the user add or edit one address: contact name, phone, region, street detail and, for type
 * "1", a default flag. The intent extras choose the mode: type selects the address kind and the
 * phone rule, and mtype "2" with an addressInfo extra fills the form from a saved address and
 * shows the delete button. The region comes from the province picker (request 10) or the search
 * screen (request 1) and is kept as a one-object JSON array in addressNameJson. Submit validates
 * the form, then asks the location proxy for a fix, and the save is sent only from
 * onLocationChanged using that fix. onSuccess and onError handle the delete and save results, and
 * a success returns RESULT_OK and closes the screen.
 */
package com.mimetec.consumer.activity.address;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.common.util.ToolsUtil;
import com.common.view.ToastView;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.address.bean.AddressInfo;
import com.mimetec.consumer.activity.address.bean.AddressOperateResBean;
import com.mimetec.consumer.activity.address.business.AddressManager;
import com.mimetec.consumer.activity.tools.SelectProvinceActivity;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.view.BaseActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * 添加收信地址
 * 
 * @ClassName: AddressAddActivity.java
 */
public class AddressAddActivity extends BaseActivity implements AMapLocationListener {

	private TextView tvAddressName, tvtitle,tvDel;
	private EditText tvLinkMan, tvLinkPhone, tvAddressdetail;
	private CheckBox defaultCheckBox;
	private Button btSubmit;
	private ImageButton iBtnBack;
	/**
	 * type "2" hides the default checkbox and the location button and accepts a mobile or a
	 * landline number, while type "1" requires a mobile number; mtype "2" turns on edit mode.
	 */
	private String type,mtype;// 地址类型，商户地址or送货地址
	private ImageView ivContacts, ivLocation;// 位置，通信录
	private String LinkMan, linkPhone;// 联系电话，联系人
	/**
	 * addressNameJson is the region sent on save, shaped like
	 * [{"province":"A","city":"B","district":"C"}], and is rebuilt in that form by the edit branch
	 * and the picker result.
	 */
	private String provinceName, cityName, districtName, addressName, addressNameJson, addressDetail;// 地址
	private AddressInfo addressInfo;
	/**
	 * Starts as "" from init for a new address; the edit branch replaces it with the stored id,
	 * and both save and delete send it.
	 */
	private String addressId;// 编辑地址时的
	/**
	 * Loaded from the stored address when editing, but always overwritten by the new fix in
	 * onLocationChanged before the save is sent.
	 */
	private Double longitude, latitude;
	/**
	 * Replaced with a fresh instance after each successful fix, so onDestroy releases whichever
	 * instance is current.
	 */
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Sends the delete and save requests; their results come back to onSuccess and onError, keyed
	 * by AddressManager's request type constants.
	 */
	private AddressManager manager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Either extra may be absent; a null value matches neither "1" nor "2", so the
		// type-specific branches are skipped.
		type = getIntent().getStringExtra("type");
		mtype = getIntent().getStringExtra("mtype");
		
		addressInfo = (AddressInfo) getIntent().getSerializableExtra("addressInfo");
		// The layout must be set before finview looks up views, and init must run before finview
		// because finview overwrites the "" addressId that init sets.
		manager = new AddressManager(this, this);
		setContentView(R.layout.address_add_activity);
		init();
		finview();
		listener();
	}

	private void finview() {
		tvLinkMan = (EditText) findViewById(R.id.address_add_activity_linkman);
		tvLinkPhone = (EditText) findViewById(R.id.address_add_activity_linkphone);
		tvAddressName = (TextView) findViewById(R.id.address_add_activity_addressname);
		tvAddressdetail = (EditText) findViewById(R.id.address_add_activity_addressdetail);
		ivContacts = (ImageView) findViewById(R.id.address_add_activity_contacts_btn);
		ivLocation = (ImageView) findViewById(R.id.address_add_activity_localtion);
		btSubmit = (Button) findViewById(R.id.address_add_activity_submit_btn);
		defaultCheckBox = (CheckBox) findViewById(R.id.address_add_activity_default_checkbox);
		iBtnBack = (ImageButton) findViewById(R.id.address_activity_iBtn_Back);
		tvDel = (TextView) findViewById(R.id.address_activity_iTextTitleRight);
		tvtitle = (TextView) findViewById(R.id.address_activity_tv_TitleName);
		
		// A receipt address gets its own title, has no default flag and no search-by-location
		// entry.
		if ("2".equals(type)) {// 收货地址
			tvtitle.setText(this.getResources().getString(R.string.address_receipt_add_activity_title));
			defaultCheckBox.setVisibility(View.GONE);
			ivLocation.setVisibility(View.GONE);
		} 
		
		//编辑状态加载地址数据
		if("2".equals(mtype)&&addressInfo!=null){
			tvDel.setVisibility(View.VISIBLE);
			tvDel.setOnClickListener(this);
			addressId = addressInfo.addressId;
			longitude = Double.valueOf(addressInfo.Longitude);
			latitude = Double.valueOf(addressInfo.Latitude);
			linkPhone = addressInfo.LinkPhone;
			if(addressInfo.LinkMan!=null){
				tvLinkMan.setText(addressInfo.LinkMan);
			}
			if(addressInfo.LinkPhone!=null){
				tvLinkPhone.setText(addressInfo.LinkPhone);
			}
			if(addressInfo.AddressName!=null){
				String province = "";
				String city = "";
				String district = "";
				// Malformed AddressName text, or valid JSON that is not an object, falls back to
				// the empty jo, which gives three empty names.
				JsonParser parser = new JsonParser();  //创建JSON解析器
				JsonObject jo = new JsonObject(); 
				try {
					JsonElement el = parser.parse(addressInfo.AddressName);  //创建JsonElement  
					if(el.isJsonObject()){	
						jo = el.getAsJsonObject(); // 如果是对象
					}
				} catch (JsonParseException e) {
				}
				if(jo.get("ProvincesName")!=null){
					// toString of a JSON string keeps its quotes, so replace strips them, e.g.
					// "\"A\"" becomes A; a quote inside the value is removed too.
					province = jo.get("ProvincesName").toString().replace("\"","");
				}
				if(jo.get("CityName")!=null){
					city = jo.get("CityName").toString().replace("\"","");
				}
				if(jo.get("DistrictName")!=null){
					district = jo.get("DistrictName").toString().replace("\"","");
				}
				 // The region is rebuilt in the picker's JSON shape so that a save without
				 // re-picking still sends the stored region.
				 JsonArray ja = new JsonArray();
				 JsonObject aname = new JsonObject();
				 ja.add(aname);
				 
				 aname.addProperty("province", province);
				 aname.addProperty("city", city);
				 aname.addProperty("district", district);
				 addressNameJson = ja.toString();
				 // A province name containing 市 is left off the display, e.g. province "X市", city
				 // "", district "Y" shows just "Y"; the JSON still holds all three.
				 if(province.indexOf("市")>=0){
					 tvAddressName.setText(city+district);
				 }else{
					 tvAddressName.setText(province+city+district);
				 }
				 
			}
			
			if(addressInfo.AddressDetail!=null){
				tvAddressdetail.setText(addressInfo.AddressDetail);
			}
			
			// "0" unchecks the box and any other non-null value checks it; a null isDefault leaves
			// the layout's initial state.
			if(addressInfo.isDefault!=null){
				if("0".equals(addressInfo.isDefault)){
					defaultCheckBox.setChecked(false);
				}else{
					defaultCheckBox.setChecked(true);
				}
			}
		}
	}

	private void init() {
		addressId = "";
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// GPS is turned off; submit asks for "lbs" (network) fixes only.
		mLocationManagerProxy.setGpsEnable(false);
	}

	private void listener() {
		ivContacts.setOnClickListener(this);
		ivLocation.setOnClickListener(this);
		btSubmit.setOnClickListener(this);
		iBtnBack.setOnClickListener(this);
		// The region text acts as a button that opens the province picker.
		tvAddressName.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case AddressManager.REQ_TYPEINT_DEL_ADDR:// 删除地址
			AddressOperateResBean cbean = (AddressOperateResBean)object;
			if(cbean!=null&&cbean.isSuccess()){
				ToastView.showToastShort(R.string.del_success);
				Intent intent = new Intent();
				// The deleted id is returned under "data" so the caller can act on the removed
				// entry.
				intent.putExtra("data", addressId);
				setResult(RESULT_OK, intent);
				finish();
			}else{
				// A message from the server bean takes precedence, and the fixed failure text is
				// shown only when there is none; the screen stays open.
				if(cbean!=null&&!TextUtils.isEmpty(cbean.getMsgInfo())){
					ToastView.showToastShort(cbean.getMsgInfo());
				}else{
					ToastView.showToastShort(R.string.del_fail);
				}
			}
			break;
		case AddressManager.REQ_TYPEINT_OPERATE_ADDR:// 设置或更改地址
			AddressOperateResBean bean = (AddressOperateResBean)object;
			if(bean!=null&&bean.isSuccess()){
				ToastView.showToastShort(R.string.save_success);
				// A save success returns RESULT_OK with no data, so the caller only learns that
				// something changed.
				setResult(RESULT_OK);
				finish();
			}else{
				if(bean!=null&&!TextUtils.isEmpty(bean.getMsgInfo())){
					ToastView.showToastShort(bean.getMsgInfo());
				}else{
					ToastView.showToastShort(R.string.save_fail);
				}
				
				
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		AddressOperateResBean resBean;
		switch (bRequest.reqTypeInt) {
		case AddressManager.REQ_TYPEINT_DEL_ADDR:// 删除地址
			AddressOperateResBean cBean = (AddressOperateResBean)object;
			if(cBean!=null&&!TextUtils.isEmpty(cBean.getMsgInfo())){
				ToastView.showToastShort(cBean.getMsgInfo());
			}else{
				ToastView.showToastShort(R.string.del_fail);
			}
			break;
			
		case AddressManager.REQ_TYPEINT_OPERATE_ADDR:// 设置或更改地址
			 resBean = (AddressOperateResBean)object;
			if(resBean!=null&&!TextUtils.isEmpty(resBean.getMsgInfo())){
				ToastView.showToastShort(resBean.getMsgInfo());
			}else{
				ToastView.showToastShort(R.string.save_fail);
			}
			
			break;

		default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops updates and releases the proxy, which may be the fresh instance created in
		// onLocationChanged.
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.address_activity_iBtn_Back:
			finish();
			break;
		case R.id.address_activity_iTextTitleRight://删除地址
			delAddress();
			break;
		case R.id.address_add_activity_contacts_btn:// 进入通讯录读取电话
			// Request code 0; the picked contact's name and phone numbers are read in
			// onActivityResult.
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI), 0);
			break;
		case R.id.address_add_activity_addressname:// 选择城市
			// Request code 10; the province, city and district come back as extras.
			startActivityForResult(
					new Intent(AddressAddActivity.this, SelectProvinceActivity.class), 10);
			break;
		case R.id.address_add_activity_localtion:// 搜索地址
			intent = new Intent(this, AddressSearchActivity.class);
			// Request code 1; the search screen returns the display name, the region JSON and the
			// detail.
			startActivityForResult(intent, 1);
			break;
		case R.id.address_add_activity_submit_btn:// 提交
			addSendAddress();
			break;
		}
	}

	
	
	/**
	 * @Description:删除地址
	  @return void
	 */
	private void delAddress(){
		// The delete button is shown only in edit mode, so the id here comes from addressInfo.
		manager.delAddr(addressId);
		
	}
	// 检测地址有效性
	private void addSendAddress() {
		// Checks run in a fixed order: contact name, phone presence, phone format by type, region,
		// detail; the first failure shows a toast and stops.
		if (TextUtils.isEmpty(tvLinkMan.getText())) {
			ToastView.showToastShort(R.string.address_add_activity_fill_linkman);
			return;
		} else if (TextUtils.isEmpty(tvLinkPhone.getText())) {
			ToastView.showToastShort(R.string.address_add_activity_fill_linkphone);
			return;
		} else {
			// Type "1" must be a mobile number, type "2" may be a mobile or a landline, and any
			// other type skips the format check.
			if ("1".equals(type)){ // 手机号验证
				if (ToolsUtil.isMobileNO(tvLinkPhone.getText().toString())!=true){
					ToastView.showToastShort(R.string.login_activity_wrong_mobileno);
					return;
				}
			} else if ("2".equals(type)) { // 收货地址直接验证号码为手机或者电话号码
				if (ToolsUtil.isMobileNO(tvLinkPhone.getText().toString())!=true 
						&&ToolsUtil.isTelePhone(tvLinkPhone.getText().toString())!=true){
					ToastView.showToastShort("电话号码有误");
					return;
				}
			}
				
			if (TextUtils.isEmpty(tvAddressName.getText())) {
				ToastView.showToastShort(R.string.address_add_activity_fill_addressname);
				return;
			} else if (TextUtils.isEmpty(tvAddressdetail.getText())) {
				ToastView.showToastShort(R.string.address_add_activity_fill_addressdetail);
				return;
			} else {// 调用位置服务获取经纬度
				// Only location updates are requested here, every 60 * 1000 ms; the save itself is
				// sent from onLocationChanged once a fix arrives.
				mLocationManagerProxy.requestLocationData("lbs",
						60 * 1000, -1, this);
			}

		}
	}

	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored, so every branch below can assume a result intent.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0: // 联系人
                    ContentResolver contentResolver = getContentResolver();
                    Uri contactData = data.getData();
                    @SuppressWarnings("deprecation")
                    Cursor cursor = managedQuery(contactData, null, null, null, null);
                    cursor.moveToFirst();
                    LinkMan = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    String contactId = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Contacts._ID));
                    Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
                    tvLinkMan.setText(LinkMan);
                    // Each row overwrites the phone field, so for a contact with two numbers the
                    // one returned last is shown.
                    while (phone.moveToNext()) {
                        linkPhone = phone
                                .getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        tvLinkPhone.setText(linkPhone);

                    }
                    phone.close();
                    break;

                case 1: // 地图定位地址
                    // addressNameJson is taken as returned, while the two text fields change only
                    // when the returned value is non-empty.
                    addressName = data.getStringExtra("addressName");
                    addressNameJson = data.getStringExtra("addressNameJson");
                    addressDetail = data.getStringExtra("addressDetail");
                    if (!TextUtils.isEmpty(addressName)) {
                        tvAddressName.setText(addressName);
                    }
                    if (!TextUtils.isEmpty(addressDetail)) {
                        tvAddressdetail.setText(addressDetail);
                    }
                    break;
                case 10://选择省市
                	 
                	 // A missing city or district, or an empty one, becomes "" so that the
                	 // concatenations below never show "null".
                	 provinceName = data.getStringExtra("provinceName");
                	 if(data.hasExtra("cityName")){
                		 cityName = data.getStringExtra("cityName");	 
                	 }else{
                		 cityName="";
                	 }
                	 if(data.hasExtra("districtName")){
                		 districtName = data.getStringExtra("districtName");	 
                	 }else{
                		 districtName="";
                	 }
                	 if(TextUtils.isEmpty(districtName)){
                		 districtName = "";
                	 }
                	 if(TextUtils.isEmpty(cityName)){
                		 cityName = "";
                	 }
                	 // A province equal to its city is blanked to avoid repeating it, e.g. "A",
                	 // "A", "B" stores province "" and shows "AB".
                	 if(TextUtils.equals(provinceName, cityName)){
                		 provinceName="";
                	 }
                	 // If all three names are empty, the region JSON and the text stay as they
                	 // were.
                	 if (!TextUtils.isEmpty(provinceName + cityName + districtName)) {
                		 
                		 JsonArray ja = new JsonArray();
                         JsonObject aname = new JsonObject();
                         ja.add(aname);
                         
                         aname.addProperty("province", provinceName);
                         aname.addProperty("city", cityName);
                         aname.addProperty("district", districtName);
                         addressNameJson = ja.toString();
                		 
                		 if(provinceName.indexOf("市")>=0){
                			 tvAddressName.setText(cityName + districtName);
                		 }else{
                			 tvAddressName.setText(provinceName + cityName + districtName);
                		 }
                         
                     }
                     break;
                default:
                    break;
            }
        }
    }

    /**
     * Left empty; only the AMapLocation overload below reacts to fixes.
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
        // An error code of 0 marks a usable fix; anything else, or a null location, takes the
        // failure branch.
        if (amapLocation != null
                && amapLocation.getAMapException().getErrorCode() == 0) {
            // Removing the updates and destroying the proxy makes one fix lead to at most one save
            // request; a fresh proxy serves a later submit, e.g. after a failed save.
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
            mLocationManagerProxy = LocationManagerProxy.getInstance(this);
            longitude = amapLocation.getLongitude();
            latitude = amapLocation.getLatitude();
            // The save reads the form as it is now, with the checkbox sent as 1 or 0 and the new
            // fix's coordinates.
            manager.operateAddress(addressId, addressNameJson,
					tvLinkMan.getText().toString(),
					defaultCheckBox.isChecked() ? 1 : 0,
					longitude, latitude, 
					tvLinkPhone.getText().toString(), type,
					tvAddressdetail.getText().toString());

        } else {
        	// Updates are not removed on failure, so a later good fix from the same request still
        	// sends the save.
        	ToastView.showToastShort("定位失败,无法进行提交");
            showErrorView();
        }
        
    }
}
