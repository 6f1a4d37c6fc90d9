package com.mimetec.consumer.activity.common.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.mimetec.consumer.R;
import com.mimetec.consumer.util.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图片选择网格：缩略图加勾选框，点击交给OnItemClickClass，勾选由调用者处理
 */
public class ImgsAdapter extends BaseAdapter {

	private Context context;
	private List<String> data;
	private OnItemClickClass onItemClickClass;
	// 每个位置一个固定的格子，调用者按位置记住勾选框
	private SparseArray<View> viewMap = new SparseArray<View>();

	public ImgsAdapter(Context context, List<String> data, OnItemClickClass onItemClickClass) {
		this.context = context;
		this.data = data;
		this.onItemClickClass = onItemClickClass;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = viewMap.get(position);
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.imgs_adapter_item, parent, false);
			ImageView imageView = (ImageView) view.findViewById(R.id.imgs_adapter_item_img);
			final CheckBox checkBox = (CheckBox) view.findViewById(R.id.imgs_adapter_item_check);
			ImageLoader.getInstance().displayImage("file://" + data.get(position), imageView,
					ImageUtils.getOptionsCommon());
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onItemClickClass != null) {
						onItemClickClass.OnItemClick(v, position, checkBox);
					}
				}
			});
			viewMap.put(position, view);
		}
		return view;
	}

	public interface OnItemClickClass {
		public void OnItemClick(View v, int Position, CheckBox checkBox);
	}
}
