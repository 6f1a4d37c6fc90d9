/*
 * Binds a list of MessageData records to rows of a pull-to-refresh list, showing each message's
 * title and content. setData installs the backing list and swaps null for an empty list, so
 * getCount, addData and clearData never see null. addData appends a further page of records.
 * getView reuses row views through a holder stored in each view's tag.
 */
package com.mimetec.consumer.activity.leftmenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.leftmenu.bean.MessageData;
import com.mimetec.consumer.view.BasePullListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BasePullListAdapter {

	private Context context;
	// 数据列表
	private List<MessageData> list;

	public MessageListAdapter(Context context, List<MessageData> list) {
		this.context = context;
		setData(list);
	}

	@Override
	public void setData(List list) {
		// Stores the caller's list object itself rather than a copy, so addData and clearData
		// change that same list.
		this.list = list;
		if (this.list == null) {
			this.list = new ArrayList<MessageData>();
		}
	}

	@Override
	public void addData(List list) {
		if (list != null) {
			// Unlike clearData, this method does not call notifyDataSetChanged, so new rows show
			// only once the caller notifies the adapter.
			this.list.addAll(list);
		}
	}

	public void clearData() {
		this.list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MessageData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder dh;
		// Only a new row is inflated and has its text views looked up; a recycled row gets the
		// same holder back from its tag.
		if (convertView == null) {
			dh = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.message_listview_item, null);
			dh.tvTitle = (TextView) convertView
					.findViewById(R.id.message_listview_item_title);
			dh.tvContent = (TextView) convertView
					.findViewById(R.id.message_listview_item_comtent);
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}
		MessageData message = getItem(position);
		// A null entry skips binding, so a reused row keeps the text it last showed.
		if (message != null) {
			dh.tvTitle.setText(message.Title);
			dh.tvContent.setText(message.Content);
		}
		return convertView;
	}

	class DataHolder {
		TextView tvTitle, tvContent;
	}
}
