/*
 * Fills a grid with one text cell per MemoInfo, showing its MemoContent. The list is set through
 * setData, and each cell's TextView is cached in a DataHolder on the recycled view.
 */
package com.mimetec.consumer.activity.express.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.express.bean.MemoInfo;

import java.util.ArrayList;
import java.util.List;

public class TakeAWorkGridAdapter extends BaseAdapter {
	
	private List<MemoInfo> list;

	private Context context;
	
	public TakeAWorkGridAdapter(Context context, List<MemoInfo> list) {
		this.context = context;
		setData(list);
	}

	/**
	 * Stores the list reference, null becoming an empty list, and does not refresh the grid.
	 */
	public void setData(List<MemoInfo> list) {
		this.list = list;
		if (this.list == null) {
			this.list = new ArrayList<MemoInfo>();
		}
	}

	public int getCount() {
		return list.size();
	}

	public MemoInfo getItem(int position) {
		return list.get(position);
	}

	/**
	 * Every cell reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder dh = null;
		if (convertView == null) {
			dh = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.take_a_word_grid_item, null);
			dh.tvContent = (TextView) convertView.findViewById(R.id.take_a_word_grid_item_content);
			
			convertView.setTag(dh);
		}
		else {
			dh = (DataHolder) convertView.getTag();
		}

		MemoInfo info = getItem(position);
		// A null entry leaves a recycled cell showing the previous memo's text.
		if (info != null) {
			dh.tvContent.setText(info.MemoContent);
		}
		return convertView;
	}

	class DataHolder {
		TextView tvContent;
	}

}
