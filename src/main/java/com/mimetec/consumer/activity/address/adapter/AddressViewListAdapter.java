/*
 * Adapts a list of saved delivery addresses to rows showing contact name, phone, a
 * province-city-district line and the street detail, plus an edit icon. The edit icon of every row
 * shares one click handler given at construction, and each bind writes the row's position into the
 * icon's tag so the handler can look up the address. setData, addData and removeData(int) leave
 * refreshing to the caller, while removeData(String) and clearData call notifyDataSetChanged
 * themselves.
 */
package com.mimetec.consumer.activity.address.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.address.bean.AddressInfo;
import com.mimetec.consumer.view.BasePullListAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class AddressViewListAdapter extends BasePullListAdapter{
	private Context context;
	private List<AddressInfo> list;
	private View.OnClickListener clickHandler;
	
	public AddressViewListAdapter(Context context,List<AddressInfo> list,View.OnClickListener clickHandler){
		this.context = context;
		this.clickHandler = clickHandler;
		setData(list);
	}
	@Override
	public void setData(List data) {
		// Null becomes an empty list, so later calls never meet a null list.
		list = data;
		if(list == null)
			list = new ArrayList<AddressInfo>();
	}
	@Override
	public void addData(List data) {
		if(data != null)
			list.addAll(data);
	}
	public void removeData(int position){
		// Negative positions are ignored, and the view is not refreshed here.
		if(position >= 0)
			list.remove(position);
	}
	public void removeData(String addressId){
		if(list != null){
			// Removes only the first address whose id matches; the break is needed because
			// removing inside a for-each loop and then continuing would throw
			// ConcurrentModificationException.
			for(AddressInfo address : list){
				if(address != null && TextUtils.equals(address.addressId, addressId)){
					list.remove(address);
					break;
				}
			}
			// Refreshes even when no address matched.
			notifyDataSetChanged();
		}
	}
	public void clearData(){
		list.clear();
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public AddressInfo getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder dh = null;
		AddressInfo info = null;
		if(convertView == null){
			dh = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.address_manager_listview_item, null);
			dh.tvLinkMan = (TextView) convertView.findViewById(R.id.address_manager_listview_item_linkman);
			dh.tvLinkPhone = (TextView) convertView.findViewById(R.id.address_manager_listview_item_linkphone);
			dh.tvAddressName = (TextView) convertView.findViewById(R.id.address_manager_listview_item_addressname);
			dh.tvAddressDetail = (TextView) convertView.findViewById(R.id.address_manager_listview_item_addressdetail);
			dh.ivEdit = (ImageView) convertView.findViewById(R.id.address_manager_listview_item_edit);
			dh.ivEdit.setOnClickListener(clickHandler);
			convertView.setTag(dh);
		}else{
			dh = (DataHolder) convertView.getTag();
		}
		// Rows alternate background: positions 0, 2 and 4 get commonBackground, and 1, 3 and 5 get
		// white.
		if(position % 2 == 0){
			convertView.setBackgroundColor(context.getResources().getColor(R.color.commonBackground));
		}else{
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		// Rewritten on every bind because recycled rows keep their old tag; the shared click
		// handler reads this position.
		dh.ivEdit.setTag(position);
		
		info = getItem(position);
		if(info != null){
			dh.tvLinkMan.setText(info.LinkMan);
			dh.tvLinkPhone.setText(info.LinkPhone);
			if(info.AddressName != null){
				String province = "";
				String city = "";
				String district = "";
				
				// AddressName holds JSON; if parsing fails or the result is not an object, jo
				// stays empty and all three parts stay empty strings.
				JsonParser parser = new JsonParser();
				JsonObject jo=new JsonObject();
				try {
					JsonElement el = parser.parse(info.AddressName);
					if(el.isJsonObject()){  
					    jo = el.getAsJsonObject();  
					}
				} catch (JsonParseException e) {
				}
				if(jo.get("ProvincesName") != null){
					// toString on a JSON string keeps its quotes, so they are stripped; for
					// example "X" becomes X.
					province = jo.get("ProvincesName").toString().replace("\"", "");
				}
				if(jo.get("CityName") != null){
				    city = jo.get("CityName").toString().replace("\"", "");
				}
				if(jo.get("DistrictName") != null){
		            district = jo.get("DistrictName").toString().replace("\"", "");
				}
				
				// When province and city are the same name it is shown once: province P, city P
				// and district D give PD instead of PPD.
				if(TextUtils.equals(province, city)){
					dh.tvAddressName.setText(city + district);
				}else{
					dh.tvAddressName.setText(province + city + district);
				}
			}
			dh.tvAddressDetail.setText(info.AddressDetail);
		}
		return convertView;
	}
	
	class DataHolder{
		/**收货人*/
		TextView tvLinkMan;
		/**联系电话*/
		TextView tvLinkPhone;
		/**地址名称（省市县）*/
		TextView tvAddressName;
		/**详细地址*/
		TextView tvAddressDetail;
		/**编辑图标*/
		ImageView ivEdit;
	}
}
