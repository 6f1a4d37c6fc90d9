package com.mimetec.consumer.activity.other.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mimetec.consumer.activity.other.view.ImpressionListViewItem;
import com.mimetec.consumer.view.BasePullListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 快递员主页列表：快递员资料行和印象行，每行由ImpressionListViewItem按数据类型显示
 */
public class ImpressionListAdapter extends BasePullListAdapter {

	private Context context;
	private List<Object> data;

	public ImpressionListAdapter(Context context, List<Object> data) {
		this.context = context;
		setData(data);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setData(List data) {
		this.data = data != null ? data : new ArrayList<Object>();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addData(List data) {
		if (data != null) {
			this.data.addAll(data);
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new ImpressionListViewItem(context);
		}
		((ImpressionListViewItem) convertView).refreshUI(getItem(position));
		return convertView;
	}
}
