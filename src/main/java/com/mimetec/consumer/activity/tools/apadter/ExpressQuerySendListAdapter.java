/*
 * Lists the user's sent parcels as rows that can slide left to reveal a cancel button. getView
 * binds each MySendInfo, maps orderState to a label and colour, and shows the action layout only
 * for states other than -1 and 3. The row position is stamped on the cancel button and row layout
 * for the shared click handler. onTouch settles each release as closed or fully open, and
 * oldViewHolder keeps at most one row open through that path.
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
import com.mimetec.consumer.activity.tools.bean.MySendInfo;
import com.mimetec.consumer.view.BasePullListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的寄件
 */
public class ExpressQuerySendListAdapter extends BasePullListAdapter implements View.OnTouchListener {
	private List<MySendInfo> list;

	private Context context;

	/**
	 * Receives clicks from every row's cancel button and row layout. The clicked view's tag holds
	 * the row position.
	 */
	private View.OnClickListener clickHandler;
	/**
	 * Content width per row. Example: 720 passed in with ToolsUtil.dp2px returning 20 gives 700.
	 * The action layout sits past this width.
	 */
	private int mScreentWidth;
	/**
	 * Last row slid open, or null. Opening another row closes this one first.
	 */
	private DataHolder oldViewHolder;

	public ExpressQuerySendListAdapter(Context context, int screentWidth, List<MySendInfo> list, View.OnClickListener clickHandler) {
		this.context = context;
		this.clickHandler = clickHandler;
		this.mScreentWidth = screentWidth - ToolsUtil.dp2px(context.getResources(), 10);
		setData(list);
	}

	/**
	 * The raw List matches the superclass method, so elements are unchecked until getItem returns
	 * them as MySendInfo.
	 */
	@Override
	public void setData(@SuppressWarnings("rawtypes") List list) {
		this.list = list;
		if (this.list == null) {
			this.list = new ArrayList<MySendInfo>();
		}
	}

	/**
	 * Appends into the held list, possibly the caller's own, without calling notifyDataSetChanged.
	 */
	@Override
	public void addData(@SuppressWarnings("rawtypes") List list) {
		if (list != null)
			this.list.addAll(list);
	}

	/**
	 * Negative positions are ignored. Positions at or past getCount throw from the list, and the
	 * view is not refreshed.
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
	public MySendInfo getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.express_query_send_listview_item, null);

			dh.sv = (HorizontalScrollView) convertView.findViewById(R.id.express_query_send_listview_item_hsv);
			dh.layout = (LinearLayout) convertView.findViewById(R.id.express_query_send_listview_item_layout);
			dh.contentLayout = (LinearLayout) convertView.findViewById(R.id.express_query_send_listview_item_content_layout);
			dh.actionLayout = (LinearLayout) convertView.findViewById(R.id.express_query_send_listview_item_action_layout);
			dh.tvName = (TextView) convertView.findViewById(R.id.express_query_send_listview_item_name);
			dh.tvFrom = (TextView) convertView.findViewById(R.id.express_query_send_listview_item_from);
			dh.tvTo = (TextView) convertView.findViewById(R.id.express_query_send_listview_item_to);
			dh.tvDes = (TextView) convertView.findViewById(R.id.express_query_send_listview_item_des);
			dh.tvState = (TextView) convertView.findViewById(R.id.express_query_send_listview_item_state);
			dh.tvTime = (TextView) convertView.findViewById(R.id.express_query_send_listview_item_time);
			dh.cancelBtn = (ImageView) convertView.findViewById(R.id.express_query_send_listview_item_cancel);

			dh.cancelBtn.setOnClickListener(clickHandler);
			dh.layout.setOnClickListener(clickHandler);
			convertView.setOnTouchListener(this);
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}

		// Positions are restamped on every bind because a recycled row keeps the tag of its
		// previous item.
		dh.layout.setTag(position);
		dh.cancelBtn.setTag(position);
		// 复用的行可能停在上一项左滑展开的位置，绑定新项时收回
		dh.sv.scrollTo(0, 0);

		// Hidden by default and shown again below only for states that allow cancelling, so a
		// recycled row never keeps a stale button.
		dh.actionLayout.setVisibility(View.GONE);

		dh.tvDes.setVisibility(View.VISIBLE);
		// Gold is set on every bind first, so a recycled row that last showed an unpaid state does
		// not stay green.
		dh.tvState.setTextColor(context.getResources().getColor(R.color.gold));

		ViewGroup.LayoutParams lp = dh.contentLayout.getLayoutParams();
		lp.width = mScreentWidth;

		final MySendInfo info = getItem(position);
		if (info != null) {
			dh.tvName.setText("收件人：" + info.ReceiptMan);
			dh.tvFrom.setText(info.SendAddress);
			dh.tvTo.setText(info.ReceiptAddress);
			// Example: Company "A" with code "9" gives "A  运单号：9". With both fields empty the
			// description line is hidden.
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

			// Example mapping: 0 "待接单", 1 "已接单", 2 "未付款" in green, 3 "已完成". Any other value,
			// including -1, keeps the default "已取消".
			String state = "已取消";
			switch (info.orderState) {
			case 1:
				state = "已接单";
				break;
			case 0:
				state = "待接单";
				break;
			case 3:
				state = "已完成";
				break;
			case 2:
				state = "未付款";
				dh.tvState.setTextColor(context.getResources().getColor(R.color.green));
				break;
			default:
				break;
			}

			dh.tvState.setText(state);
			dh.tvTime.setText(DateUtils.getShowTimeLong(info.OrderTime));

			//-1和3状态下不显示操作按钮
			if (info.orderState != -1 && info.orderState != 3) {
				// For states -1 and 3 the layout stays gone, so the row shows no cancel button.
				dh.actionLayout.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = false;
		switch (event.getAction()) {
		// Only finger lift is handled. Other actions return false, so default touch handling runs
		// while dragging.
		case MotionEvent.ACTION_UP:
			DataHolder viewHolder = (DataHolder) v.getTag();
			int scrollX = viewHolder.sv.getScrollX();// 获取水平滚动条的值
			// 操作按钮布局的宽度即为HorizontalScrollView能滚动的宽度
			int actionW = viewHolder.actionLayout.getWidth();
			// Example: actionW 120 gives a threshold of 40. Releasing at 30 snaps back, and at 40
			// or more the row opens to 120.
			if (scrollX < (actionW / 3)) {// 滚动位置小于能滚动宽度的1/3，则恢复原位
				viewHolder.sv.smoothScrollTo(0, 0);
			} else {// 反之滚动到显示操作按钮，并收起之前展开的项
				viewHolder.sv.smoothScrollTo(actionW, 0);
				if (oldViewHolder != null && oldViewHolder != viewHolder)
					oldViewHolder.sv.smoothScrollTo(0, 0);
				oldViewHolder = viewHolder;
			}
			// Returning true on ACTION_UP stops the row's own onTouchEvent from handling the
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
		TextView tvName; // 收件人
		TextView tvFrom;// 发货地
		TextView tvTo;// 目的地
		TextView tvDes;// 描述
		TextView tvState; // 订单状态
		TextView tvTime;// 下单时间
		ImageView cancelBtn;// 取消
	}
}
