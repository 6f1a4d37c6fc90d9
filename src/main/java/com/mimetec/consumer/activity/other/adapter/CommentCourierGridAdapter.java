/*
 * Supplies grid cells that each show the comment text of one CommentCourierInfo, reusing cells
 * through a holder kept in the view tag. setData turns a null list into an empty one, so getCount
 * and getItem can run before any data arrives.
 */
package com.mimetec.consumer.activity.other.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.express.bean.CommentCourierInfo;

import java.util.ArrayList;
import java.util.List;

public class CommentCourierGridAdapter extends BaseAdapter{

	private Context context;
	private List<CommentCourierInfo> list;
	
	public CommentCourierGridAdapter(Context context,List<CommentCourierInfo> list) {
		this.context=context;
		setData(list);
	}
	
	/**
	 * Replaces the backing list without notifying observers, so a visible grid redraws only after
	 * notifyDataSetChanged is called; a null argument gives an empty list and getCount returns 0.
	 */
	public void setData(List<CommentCourierInfo> list) {
		this.list=list;
		if(this.list==null){
			this.list= new ArrayList<CommentCourierInfo>();
		}
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CommentCourierInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder dh = null;
		// A new cell is inflated only when no recycled view is offered, and its holder goes into
		// the tag so later reuse skips findViewById.
		if (convertView == null) {
			dh = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.comment_courier_grid_item, null);
			dh.tvContent = (TextView) convertView
					.findViewById(R.id.comment_courier_grid_item_content);
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}
		
		CommentCourierInfo info=getItem(position);
		// A null entry leaves the text the recycled cell last showed.
		if(info!=null){
			dh.tvContent.setText(info.CommentContent);
		}
		return convertView;
	}

	class DataHolder {
		TextView tvContent;
	}
}
