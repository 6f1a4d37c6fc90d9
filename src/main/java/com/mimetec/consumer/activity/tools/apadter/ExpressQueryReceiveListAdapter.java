/*
 * Lists parcels the user receives as rows that slide left to reveal a delete button. getView binds
 * each MyReceivedInfo to a recycled or new row, showing sender, both addresses, a combined company
 * and waybill line, a fixed state label and the order time. Positions are stamped on the delete
 * button and row layout for the shared click handler. onTouch settles each drag as closed or fully
 * open and tracks the last opened row in oldViewHolder.
 */
package com.mimetec.consumer.activity.tools.apadter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.DateUtils;
import com.common.util.ToolsUtil;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.tools.bean.MyReceivedInfo;
import com.mimetec.consumer.view.BasePullListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我取的货
 */
public class ExpressQueryReceiveListAdapter extends BasePullListAdapter
		implements View.OnTouchListener {
	private List<MyReceivedInfo> list;

	private Context context;

	/**
	 * Receives clicks from every row's delete button and row layout, and reads the row position
	 * from the clicked view's tag.
	 */
	private View.OnClickListener clickHandler;
	/**
	 * Width given to each row's content area. Pushing content to this width leaves the action
	 * layout beyond it, reachable only by scrolling.
	 */
	private int mScreentWidth;
	/**
	 * Row last slid open, kept so opening another can close it. It may now show a different item
	 * because holders follow recycled views.
	 */
	private DataHolder oldViewHolder;

	public ExpressQueryReceiveListAdapter(Context context, int screentWidth,
			List<MyReceivedInfo> list, View.OnClickListener clickHandler) {
		this.context = context;
		this.clickHandler = clickHandler;
		this.mScreentWidth = screentWidth
				- ToolsUtil.dp2px(context.getResources(), 10);
		setData(list);
	}

	/**
	 * The raw List matches the superclass method, so elements are not type-checked here. A foreign
	 * element fails with ClassCastException only when getItem returns it.
	 */
	@Override
	public void setData(@SuppressWarnings("rawtypes") List list) {
		this.list = list;
		if (this.list == null) {
			this.list = new ArrayList<MyReceivedInfo>();
		}
	}

	/**
	 * Appends into the held list, possibly the caller's own, without notifying the list view.
	 */
	@Override
	public void addData(@SuppressWarnings("rawtypes") List list) {
		if (list != null)
			this.list.addAll(list);
	}

	/**
	 * Only negative positions are rejected. Indexes past the end throw, and the view is not
	 * refreshed here.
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
	public MyReceivedInfo getItem(int position) {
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
					R.layout.express_query_receive_listview_item, null);

			dh.sv = (HorizontalScrollView) convertView
					.findViewById(R.id.express_query_receive_listview_item_hsv);
			dh.layout = (LinearLayout) convertView
					.findViewById(R.id.express_query_receive_listview_item_layout);
			dh.contentLayout = (LinearLayout) convertView
					.findViewById(R.id.express_query_receive_listview_item_content_layout);
			dh.actionLayout = (LinearLayout) convertView
					.findViewById(R.id.express_query_receive_listview_item_action_layout);
			dh.tvName = (TextView) convertView
					.findViewById(R.id.express_query_receive_listview_item_name);
			dh.tvFrom = (TextView) convertView
					.findViewById(R.id.express_query_receive_listview_item_from);
			dh.tvTo = (TextView) convertView
					.findViewById(R.id.express_query_receive_listview_item_to);
			dh.tvDes = (TextView) convertView
					.findViewById(R.id.express_query_receive_listview_item_des);
			dh.tvState = (TextView) convertView
					.findViewById(R.id.express_query_receive_listview_item_state);
			dh.tvTime = (TextView) convertView
					.findViewById(R.id.express_query_receive_listview_item_time);
			dh.delBtn = (ImageView) convertView
					.findViewById(R.id.express_query_receive_listview_item_delete);

			dh.delBtn.setOnClickListener(clickHandler);
			dh.layout.setOnClickListener(clickHandler);
			convertView.setOnTouchListener(this);
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}

		// Set on every bind because a recycled row keeps the position of the item it showed
		// before.
		dh.delBtn.setTag(position);
		dh.layout.setTag(position);
		// 复用的行可能停在上一项左滑展开的位置，绑定新项时收回
		dh.sv.scrollTo(0, 0);
		
		// Reset first because this row may have been hidden when it last showed an item with no
		// description.
		dh.tvDes.setVisibility(View.VISIBLE);
		
		ViewGroup.LayoutParams lp = dh.contentLayout.getLayoutParams();
		lp.width = mScreentWidth;

		final MyReceivedInfo info = getItem(position);
		if (info != null) {
			dh.tvName.setText("发件人：" + info.SendMan);
			dh.tvFrom.setText(info.SendAddress);
			dh.tvTo.setText(info.ReceiptAddress);
			// Example: Company "A" with code "123" gives "A  运单号：123". Company alone ends in two
			// trailing spaces. If both fields are empty, des stays empty and the line is hidden.
			String des = "";
			if (!TextUtils.isEmpty(info.Company)) {
				des += info.Company + "  ";
			}
			if (!TextUtils.isEmpty(info.TransportOrderCode)) {
				des += "运单号：" + info.TransportOrderCode;
			}
			if (TextUtils.isEmpty(des)) {
				dh.tvDes.setVisibility(View.GONE);
			}
			dh.tvDes.setText(des);

			// Every row shows the same state label, whatever fields the item carries.
			String state = "即将送到";
			dh.tvState.setText(state);
			// OrderTime is formatted by DateUtils.getShowTimeLong.
			dh.tvTime.setText(DateUtils.getShowTimeLong(info.OrderTime));
		}
		return convertView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = false;
		switch (event.getAction()) {
		// Only finger lift decides the row's final position. Other actions return false, so
		// dragging is left to default handling.
		case MotionEvent.ACTION_UP:
			DataHolder viewHolder = (DataHolder) v.getTag();
			int scrollX = viewHolder.sv.getScrollX();// 获取水平滚动条的值
			// 操作按钮布局的宽度即为HorizontalScrollView能滚动的宽度
			int actionW = viewHolder.actionLayout.getWidth();
			// Example: actionW 150 gives a threshold of 50. Releasing at scrollX 40 closes the
			// row, while 50 or more opens it to 150 and closes the previously opened row.
			if (scrollX < (actionW / 3)) {// 滚动位置小于能滚动宽度的1/3，则恢复原位
				viewHolder.sv.smoothScrollTo(0, 0);
			} else {// 反之滚动到显示操作按钮，并收起之前展开的项
				viewHolder.sv.smoothScrollTo(actionW, 0);
				if (oldViewHolder != null && oldViewHolder != viewHolder)
					oldViewHolder.sv.smoothScrollTo(0, 0);
				oldViewHolder = viewHolder;
			}
			// Returning true here keeps the row's own onTouchEvent from also handling the release.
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
		TextView tvName; // 发件人
		TextView tvFrom;// 发货地
		TextView tvTo;// 目的地
		TextView tvDes;// 描述
		TextView tvState; // 订单状态
		TextView tvTime;// 下单时间
		ImageView delBtn;// 删除
	}
}
