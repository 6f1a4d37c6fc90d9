/*
 * Shows followed couriers in rows that swipe sideways to reveal a delete action. Each row is a
 * horizontal scroll view whose content part is sized to the screen width less 10 dp, so the action
 * part sits past the right edge until scrolled. On release, onTouch snaps the row fully open or
 * closed by a one-third threshold and closes the row that was open before, which is tracked in
 * oldViewHolder. The point and delete buttons carry the row position as a tag and go to the
 * caller's click handler.
 */
package com.mimetec.consumer.activity.express.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.ToolsUtil;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.express.bean.FocusCourierInfo;
import com.mimetec.consumer.util.ImageUtils;
import com.mimetec.consumer.view.BasePullListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PointCourierViewListAdapter extends BasePullListAdapter implements View.OnTouchListener {
	
	private List<FocusCourierInfo> list;

	private Context context;
	private View.OnClickListener clickHandler;
	
	/**
	 * The holder of the row last snapped open; only one row is kept open, and it is not cleared
	 * when that row closes.
	 */
	private DataHolder oldViewHolder;
	private int mScreentWidth;
	
	public PointCourierViewListAdapter(Context context, int screentWidth, List<FocusCourierInfo> list,
			View.OnClickListener clickHandler) {
		this.context = context;
		this.clickHandler = clickHandler;
		// Content width is the given screen width less 10 dp; for example 1080 pixels with 10 dp
		// worth 30 pixels gives 1050.
		this.mScreentWidth = screentWidth - ToolsUtil.dp2px(context.getResources(), 10.0F);
		setData(list);
	}

	/**
	 * Stores the list reference itself and turns null into an empty list; no refresh is triggered.
	 */
	@SuppressWarnings("unchecked")
	public void setData(List list) {
		this.list = list;
		if (this.list == null) {
			this.list = new ArrayList<FocusCourierInfo>();
		}
	}

	/**
	 * Appends and ignores null; the caller must refresh the view.
	 */
	@SuppressWarnings("unchecked")
	public void addData(List list) {
		if(list != null){
			this.list.addAll(list);
		}
	}

	/**
	 * Negative positions are skipped, while a position past the end throws from List.remove.
	 */
	public void removeData(int position) {
		if (position >= 0) {
			list.remove(position);
		}
	}

	public void clearData() {
		list.clear();
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public FocusCourierInfo getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder dh = null;
		if (convertView == null) {
			dh = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.point_courier_listview_item, null);
			dh.sv = (HorizontalScrollView) convertView.findViewById(R.id.point_courier_listview_item_hsv);
			dh.contentLayout = (LinearLayout) convertView.findViewById(R.id.point_courier_listview_item_content_layout);
			dh.actionLayout = (LinearLayout) convertView.findViewById(R.id.point_courier_listview_item_action_layout);
			dh.ivHead = (ImageView) convertView.findViewById(R.id.point_courier_listview_item_head);
			dh.tvName = (TextView) convertView.findViewById(R.id.point_courier_listview_item_name);
			dh.tvMobile = (TextView) convertView.findViewById(R.id.point_courier_listview_item_mobile);
			dh.tvBranch = (TextView) convertView.findViewById(R.id.point_courier_listview_item_branche);
			dh.pointBtn = (ImageView) convertView.findViewById(R.id.point_courier_listview_item_point);
			dh.delBtn = (ImageView) convertView.findViewById(R.id.point_courier_listview_item_delete);
			
			dh.pointBtn.setOnClickListener(clickHandler);
			dh.delBtn.setOnClickListener(clickHandler);
			// The touch listener sits on the row root, and onTouch reads the row's holder back
			// from its tag.
			convertView.setOnTouchListener(this);
			convertView.setTag(dh);
		}
		else {
			dh = (DataHolder) convertView.getTag();
			// A recycled row may have been swiped open for another courier.
			dh.sv.scrollTo(0, 0);
		}
		
		// Both buttons share the same position tag so the outer handler can tell which row was
		// tapped, and the view's id tells which button.
		dh.pointBtn.setTag(position);
		dh.delBtn.setTag(position);

		FocusCourierInfo info = getItem(position);
		if (info != null) {
			ImageLoader.getInstance().displayImage(info.UserPicUrl, dh.ivHead, ImageUtils.getOptionsHead90());
			dh.tvName.setText(info.CourierName);
			dh.tvMobile.setText(info.CourierPhone);
			dh.tvBranch.setText(info.OnLineStore);
		}
		
        // Set on every bind, so each row, recycled or new, keeps the content at the computed
        // width.
        ViewGroup.LayoutParams lp = dh.contentLayout.getLayoutParams();  
        lp.width = mScreentWidth;  
        
		return convertView;
	}

	class DataHolder {
		HorizontalScrollView sv;
		LinearLayout contentLayout;
		LinearLayout actionLayout;
		ImageView ivHead;
		TextView tvName;
		TextView tvMobile;
		TextView tvBranch;
		ImageView pointBtn;
		ImageView delBtn;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean ret  =false;
    	// Only ACTION_UP is handled and consumed; down and move events return false so the scroll
    	// view can still follow the drag.
    	switch (event.getAction()) {
        case MotionEvent.ACTION_UP: // 隐藏、显示ACTION
        	DataHolder viewHolder = (DataHolder) view.getTag();
            int scrollX = viewHolder.sv.getScrollX();
            int actionW = viewHolder
                    .actionLayout.getWidth();
            // With an action width of 300 the threshold is 100: a release at scrollX 80 snaps
            // closed, one at 150 snaps fully open to 300.
            if (scrollX < actionW / 3) { //隐藏
                viewHolder.sv.smoothScrollTo(0, 0);
            } else {//显示
                viewHolder.sv
                        .smoothScrollTo(actionW, 0);
                // Closing the previous row keeps at most one row open; the same row released twice
                // is not closed by its own snap.
                if (null != oldViewHolder
                        && oldViewHolder != viewHolder) {
                	oldViewHolder.sv.smoothScrollTo(
                            0, 0);
                }
                oldViewHolder = viewHolder;
            }
            ret = true;
        }
		return ret;
	}

}
