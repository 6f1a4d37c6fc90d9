/*
 * Feeds a list view with district rows, each showing a district's name and id from the layout's
 * two text views. One list is shared by every method: setData replaces it, addData extends it,
 * removeData and clearData shrink it, and getCount, getItem and getView read it. Only clearData
 * calls notifyDataSetChanged itself, so callers of the other changing methods must refresh the
 * view.
 */
package com.mimetec.consumer.activity.tools.apadter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.tools.bean.DistrictInfo;
import com.mimetec.consumer.view.BasePullListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectDistrictListAdapter extends BasePullListAdapter {
	private Context context = null;
	private List<DistrictInfo> list = null;
	
	public SelectDistrictListAdapter(Context context, List<DistrictInfo> list) {
		this.context = context;
		setData(list);
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void setData(List list) {
		// Keeps the caller's list object rather than a copy, so later addData or removeData calls
		// change that list too; null becomes an empty list so getCount returns 0.
		this.list = list;
		if (this.list==null) {
			this.list = new ArrayList<DistrictInfo>();
		}
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void addData(List list) {
		if (list!=null) this.list.addAll(list);
	}
	
	public void removeData(int position) {
		// Negative positions are ignored; a position at or past the end throws
		// IndexOutOfBoundsException from List.remove.
		if (position>=0) list.remove(position);
	}
	
	public void clearData() {
		list.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public DistrictInfo getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder dh = null;
		// Only a new row is inflated and has its text views looked up; a recycled row gets them
		// back from its tag.
		if (convertView==null) {
			dh = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.select_area_listview_item, null);
			dh.tvName = (TextView) convertView.findViewById(R.id.select_area_listview_item_name);
			dh.tvId = (TextView) convertView.findViewById(R.id.select_area_listview_item_id);
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}
		
		DistrictInfo info = list.get(position);
		if (info!=null) {
			dh.tvName.setText(info.districtName);
			dh.tvId.setText(info.id);
		}
		
		return convertView;
	}
	
	class DataHolder {
		TextView tvName;
		TextView tvId;
	}
}
