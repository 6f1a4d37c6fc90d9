/*
 * Shows a list of CityInfo entries, each row giving the city name and its id in two TextViews. The
 * list comes from the constructor, setData or addData. getView reuses rows through a DataHolder
 * stored as the row's tag.
 */
package com.mimetec.consumer.activity.tools.apadter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.tools.bean.CityInfo;
import com.mimetec.consumer.view.BasePullListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectCityListAdapter extends BasePullListAdapter {
	private List<CityInfo> list;

	private Context context;

	public SelectCityListAdapter(Context context, List<CityInfo> list) {
		this.context = context;
		setData(list);
	}

	/**
	 * The raw List matches the superclass method. A null list becomes an empty one, so getCount
	 * returns 0.
	 */
	@Override
	public void setData(@SuppressWarnings("rawtypes") List list) {
		this.list = list;
		if (this.list == null) {
			this.list = new ArrayList<CityInfo>();
		}
	}

	/**
	 * Appends into the held list, possibly the caller's own, and does not notify the list view.
	 */
	@Override
	public void addData(@SuppressWarnings("rawtypes") List list) {
		if (list != null)
			this.list.addAll(list);
	}

	/**
	 * Only negative positions are skipped. An index past the end still throws, and there is no
	 * refresh.
	 */
	public void removeData(int position) {
		if (position >= 0)
			list.remove(position);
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
	public CityInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DataHolder dh;
		if (convertView == null) {
			dh = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.select_area_listview_item, null);

			dh.tvName = (TextView) convertView.findViewById(R.id.select_area_listview_item_name);
			dh.tvId = (TextView) convertView.findViewById(R.id.select_area_listview_item_id);
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}

		// Reads the list directly rather than through getItem. Both return the same entry.
		CityInfo info = list.get(position);
		// A null entry leaves the recycled row's previous name and id on screen.
		if (info != null) {
			dh.tvName.setText(info.cityName);
			dh.tvId.setText(info.id);
		}

		return convertView;
	}

	class DataHolder {
		TextView tvId;//id
		TextView tvName; //名称
	}
}
