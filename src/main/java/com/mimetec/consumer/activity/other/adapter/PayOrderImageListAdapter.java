/*
 * Backs a list of images named by URL strings, each shown through Universal Image Loader with the
 * rounded-corner options from ImageUtils. Every photo view shares one click listener given by the
 * caller. Each bind tags the photo with its position, so that listener can tell which image was
 * tapped. The array is used directly and must be non-null before getCount runs.
 */
package com.mimetec.consumer.activity.other.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mimetec.consumer.R;
import com.mimetec.consumer.util.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PayOrderImageListAdapter extends BaseAdapter {

	private Context mContext;
	private String[] list;
	private View.OnClickListener clickHandler;

	public PayOrderImageListAdapter(Context mContext, String[] list,View.OnClickListener listener) {
		this.mContext = mContext;
		this.list = list;
		this.clickHandler=listener;
	}

	/**
	 * Swaps the array without notifying observers; a bound list redraws only after
	 * notifyDataSetChanged.
	 */
	public void setList(String[] list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public String getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Passes no recycled view and no parent, so a fresh layout is always inflated for the given
	 * position.
	 */
	public View getNewView(int position){
		return getView(position, null, null);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		  DataHolder  holder = null;
		  if (convertView == null) {
			  holder = new DataHolder();
			  convertView = LayoutInflater.from(mContext).inflate(R.layout.pay_order_image_listview_item,null);
			  holder.photo= (ImageView) convertView.findViewById(R.id.pay_order_image_listview_item_photo);
			  holder.photo.setOnClickListener(clickHandler);
			  convertView.setTag(holder);
	      }else{
	    	  holder = (DataHolder) convertView.getTag();
	      }
		  // The position tag is reset on every bind, recycled views included, so the shared
		  // listener reads the current index and not the one first bound.
		  holder.photo.setTag(position);
		  String pic=getItem(position);
		  ImageLoader.getInstance().displayImage(pic,holder.photo, ImageUtils.getOptionsCorner());
		  return convertView;
	}
	
	class DataHolder{
		ImageView photo;
	}

}
