/*
 * Adapts a list of map search results (PoiItem) to list rows, showing each result's title,
 * snippet, longitude and latitude. setData and addData change the backing list without refreshing
 * the view, so callers notify the adapter themselves; only clearData refreshes on its own. getView
 * reuses recycled rows through a DataHolder stored as the row's tag.
 */
package com.mimetec.consumer.activity.address.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.mimetec.consumer.R;
import com.mimetec.consumer.view.BasePullListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddressSearchListAdapter extends BasePullListAdapter{
	private Context context;
	private List<PoiItem> list;
	public AddressSearchListAdapter(Context context,List<PoiItem> list){
		this.context = context;
		setData(list);
	}
	@Override
	public void setData(List data) {
		// A null list is swapped for an empty one, so getCount, addData and clearData can use the
		// list without null checks.
		list = data;
		if(list == null)
			list = new ArrayList<PoiItem>();
	}
	@Override
	public void addData(List data) {
		if(data != null)
			list.addAll(data);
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
	public PoiItem getItem(int position) {
		// Subtracts one, so getItem(1) returns the first result; positions passed here run from 1
		// to getCount().
		return list.get(position - 1);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder dh = null;
		PoiItem info = null;
		// A fresh row is inflated once and its four TextViews are cached in a DataHolder tag, so
		// reused rows skip findViewById.
		if(convertView == null){
			dh = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.address_search_listview_item, null);
			dh.tvName = (TextView) convertView.findViewById(R.id.address_search_listview_item_name);
			dh.tvDetail = (TextView) convertView.findViewById(R.id.address_search_listview_item_detail);
			dh.tvLongitude = (TextView) convertView.findViewById(R.id.address_search_listview_item_longitude);
			dh.tvLatitude = (TextView) convertView.findViewById(R.id.address_search_listview_item_latitude);
			convertView.setTag(dh);
		}else{
			dh = (DataHolder) convertView.getTag();
		}
		if(list != null && list.size() > 0){
			info = list.get(position);
			dh.tvName.setText(info.getTitle());
			dh.tvDetail.setText(info.getSnippet());
			dh.tvLongitude.setText(String.valueOf(info.getLatLonPoint().getLongitude()));
			dh.tvLatitude.setText(String.valueOf(info.getLatLonPoint().getLatitude()));
		}
		return convertView;
	}
	
	class DataHolder{
		/**地址名字*/
		TextView tvName;
		/**地址详情*/
		TextView tvDetail;
		/**经度*/
		TextView tvLongitude;
		/**纬度*/
		TextView tvLatitude;
	}
}
