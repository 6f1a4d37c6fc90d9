/*
 * Lists past waybill queries as rows that slide left to reveal a delete button. getView binds each
 * SearchOrderHistory row and hooks the row to onTouch. It also stamps the row position on the
 * delete button and on the row layout, so the shared click handler can tell which item was tapped.
 * onTouch runs on finger lift and either snaps the row back or opens it fully. oldViewHolder
 * remembers the last opened row, so this path leaves at most one row open.
 */
package com.mimetec.consumer.activity.tools.apadter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.DateUtils;
import com.common.util.ToolsUtil;
import com.mimetec.consumer.R;
import com.mimetec.consumer.db.table.SearchOrderHistory;
import com.mimetec.consumer.util.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 查运单的订单列表
 */
public class ExpressQueryOrderListAdapter extends BaseAdapter implements
		View.OnTouchListener {
	private List<SearchOrderHistory> list;

	private Context context;

	/**
	 * Shared by every row's delete button and row layout. It receives the tapped view, whose tag
	 * holds the row position.
	 */
	private View.OnClickListener clickHandler;
	/**
	 * Width given to each row's content area. Filling this width pushes the action layout past the
	 * right edge, where it can only be reached by scrolling.
	 */
	private int mScreentWidth;
	/**
	 * Holder of the row last slid open by onTouch, or null. Holders move with recycled views, so
	 * it may now be showing a different item.
	 */
	private DataHolder oldViewHolder;

	public ExpressQueryOrderListAdapter(Context context, int screentWidth,
			List<SearchOrderHistory> list, View.OnClickListener clickHandler) {
		this.context = context;
		this.clickHandler = clickHandler;
		// Example: a passed width of 1080 with ToolsUtil.dp2px returning 30 gives content rows
		// 1050 wide.
		this.mScreentWidth = screentWidth
				- ToolsUtil.dp2px(context.getResources(), 10);
		setData(list);
	}

	public void setData(List<SearchOrderHistory> list) {
		this.list = list;
		if (this.list == null) {
			this.list = new ArrayList<SearchOrderHistory>();
		}
	}

	/**
	 * Appends into the same list held since setData, which may be the caller's own list. It does
	 * not notify, so the caller must call notifyDataSetChanged.
	 */
	public void addData(List<SearchOrderHistory> list) {
		if (list != null)
			this.list.addAll(list);
	}

	/**
	 * Only negative positions are rejected. An index at or past getCount still throws
	 * IndexOutOfBoundsException from the list, and nothing is notified here.
	 */
	public void removeData(int position) {
		if (position >= 0)
			list.remove(position);
	}

	/**
	 * Unlike addData and removeData, this refreshes the list view itself.
	 */
	public void clearData() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SearchOrderHistory getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.express_query_order_listview_item, null);

			dh.sv = (HorizontalScrollView) convertView
					.findViewById(R.id.express_query_order_listview_item_hsv);
			dh.layout = (LinearLayout) convertView
					.findViewById(R.id.express_query_order_listview_item_layout);
			dh.contentLayout = (LinearLayout) convertView
					.findViewById(R.id.express_query_order_listview_item_content_layout);
			dh.actionLayout = (LinearLayout) convertView
					.findViewById(R.id.express_query_order_listview_item_action_layout);
			dh.tvName = (TextView) convertView
					.findViewById(R.id.express_query_order_listview_item_name);
			dh.tvOrder = (TextView) convertView
					.findViewById(R.id.express_query_order_listview_item_order);
			dh.tvTime = (TextView) convertView
					.findViewById(R.id.express_query_order_listview_item_time);
			dh.ivLogo = (ImageView) convertView
					.findViewById(R.id.express_query_order_listview_item_logo);
			dh.delBtn = (ImageView) convertView
					.findViewById(R.id.express_query_order_listview_item_delete);

			dh.delBtn.setOnClickListener(clickHandler);
			dh.layout.setOnClickListener(clickHandler);
			convertView.setOnTouchListener(this);
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}

		// Tags are set on every bind, not only at inflation, because a recycled row still holds
		// the position of the item it showed before.
		dh.delBtn.setTag(position);
		dh.layout.setTag(position);
		// 复用的行可能停在上一项左滑展开的位置，绑定新项时收回
		dh.sv.scrollTo(0, 0);

		ViewGroup.LayoutParams lp = dh.contentLayout.getLayoutParams();
		// The params object is changed in place and takes effect on the row's next layout pass.
		lp.width = mScreentWidth;

		SearchOrderHistory info = getItem(position);
		// A null entry leaves the recycled row's old logo and text visible.
		if (info != null) {
			ImageLoader.getInstance().displayImage(info.logo, dh.ivLogo,
					ImageUtils.getOptionsCommon());
			dh.tvName.setText(info.company);
			dh.tvOrder.setText("单号：" + info.orderSN);
			dh.tvTime.setText("查询时间：" + DateUtils.long2Date(info.time, "yyyy-MM-dd HH:mm:ss"));
		}
		return convertView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = false;
		switch (event.getAction()) {
		// Only finger lift is handled. Other actions return false, so default touch handling goes
		// on while the finger drags.
		case MotionEvent.ACTION_UP:
			DataHolder viewHolder = (DataHolder) v.getTag();
			int scrollX = viewHolder.sv.getScrollX();// 获取水平滚动条的值
			// 操作按钮布局的宽度即为HorizontalScrollView能滚动的宽度
			int actionW = viewHolder.actionLayout.getWidth();
			// Example: with actionW 180 the threshold is 60. A release at scrollX 50 snaps back,
			// and one at 70 opens to 180. If actionW is 0 the test never holds, so the else branch
			// scrolls to 0 and still records the row as oldViewHolder.
			if (scrollX < (actionW / 3)) {// 滚动位置小于能滚动宽度的1/3，则恢复原位
				viewHolder.sv.smoothScrollTo(0, 0);
			} else {// 反之滚动到显示操作按钮，并收起之前展开的项
				viewHolder.sv.smoothScrollTo(actionW, 0);
				if (oldViewHolder != null && oldViewHolder != viewHolder)
					oldViewHolder.sv.smoothScrollTo(0, 0);
				oldViewHolder = viewHolder;
			}
			// Returning true on ACTION_UP keeps the row's own onTouchEvent from also handling the
			// release.
			consumed = true;
			break;

		}
		return consumed;
	}

	class DataHolder {
		HorizontalScrollView sv;// 水平滚动条
		LinearLayout layout;
		LinearLayout contentLayout;// 内容布局
		LinearLayout actionLayout;// 操作按钮布局
		ImageView ivLogo;// 快递公司的logo
		TextView tvName; //快递公司名称
		TextView tvOrder; //运单号
		TextView tvTime; //查询货物状态时间
		ImageView delBtn;// 删除
	}
}
