/*
 * Shows a list of SearchOrderInfo entries, one row per entry with its time and content text. The
 * list comes from the constructor or setData. getView inflates a row only when ListView offers no
 * recycled view, and keeps the looked-up TextViews in a HolderData stored as the row's tag.
 */
package com.mimetec.consumer.activity.tools.apadter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.tools.bean.SearchOrderInfo;

import java.util.ArrayList;
import java.util.List;

public class ExpressInfoListAdapter extends BaseAdapter {
	private List<SearchOrderInfo> list;

	private Context context;

	public ExpressInfoListAdapter(Context context, List<SearchOrderInfo> list) {
		this.context = context;
		setData(list);
	}

	/**
	 * Keeps the caller's list by reference and does not call notifyDataSetChanged, so the caller
	 * must. A null list becomes an empty one, so getCount returns 0 instead of throwing.
	 */
	public void setData(List<SearchOrderInfo> list) {
		this.list = list;
		if (this.list == null) {
			this.list = new ArrayList<SearchOrderInfo>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SearchOrderInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HolderData holder;
		if (convertView == null) {
			holder = new HolderData();
			convertView =  LayoutInflater.from(context).inflate(R.layout.express_order_info_listview_item, null);

			holder.tvTime = (TextView) convertView
					.findViewById(R.id.express_order_info_listview_item_time);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.express_order_info_listview_item_content);

			convertView.setTag(holder);
		} else {
			// A recycled row always carries the HolderData set when it was inflated, so this cast
			// holds.
			holder = (HolderData) convertView.getTag();
		}

		SearchOrderInfo info = getItem(position);
		// A null entry leaves the recycled row's previous time and content on screen.
		if (info != null) {
			holder.tvTime.setText(info.time);
			holder.tvContent.setText(info.content);
		}
		return convertView;
	}

	/**
	 * Caches the two TextViews so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	class HolderData {
		TextView tvTime;// 时间
		TextView tvContent;//内容
	}
}
