/*
 * Binds coupon records to rows of a pull-to-refresh list. Each row shows the amount, a source
 * label, a content line with a state suffix, and the expiry date. Its background depends on
 * whether the coupon is still usable. List handling matches the message adapter: null becomes an
 * empty list, addData appends without notifying, and clearData empties the list and notifies.
 */
package com.mimetec.consumer.activity.leftmenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.DateUtils;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.leftmenu.bean.RewardInfo;
import com.mimetec.consumer.view.BasePullListAdapter;

import java.util.ArrayList;
import java.util.List;

public class RewardListAdapter extends BasePullListAdapter {

	private Context context;
	// 数据列表
	private List<RewardInfo> list;

	public RewardListAdapter(Context context, List<RewardInfo> list) {
		this.context = context;
		setData(list);
	}

	@Override
	public void setData(List list) {
		this.list = list;
		if (this.list == null) {
			this.list = new ArrayList<RewardInfo>();
		}
	}

	@Override
	public void addData(List list) {
		if (list != null) {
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
	public RewardInfo getItem(int position) {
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
					R.layout.reward_listview_item, null);
			dh.layout = (LinearLayout) convertView
					.findViewById(R.id.reward_listview_item_layout);
			dh.tvPrice = (TextView) convertView
					.findViewById(R.id.reward_listview_item_price);
			dh.tvType = (TextView) convertView
					.findViewById(R.id.reward_listview_item_type);
			dh.tvContent = (TextView) convertView
					.findViewById(R.id.reward_listview_item_content);
			dh.tvTime = (TextView) convertView
					.findViewById(R.id.reward_listview_item_time);
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}
		RewardInfo info = getItem(position);
		if (info != null) {
			// 整数金额不显示小数部分
			String price = String.valueOf((int) info.CouponMoney);
			// Drops the decimals only for whole amounts: 5.0 gives "5", and 5.0 equals 5.0, so "5"
			// stays. 5.5 also gives "5", but 5.0 differs from 5.5, so the full "5.5" is used.
			if (Float.parseFloat(price) != info.CouponMoney)
				price = String.valueOf(info.CouponMoney);
			dh.tvPrice.setText(price);
			// CouponSource 2 and 3 get their own labels, and any other value falls back to the
			// default label.
			String type = "活动赠送";
			if (info.CouponSource == 2)
				type = "手机（推广快递员手机号赠送）";
			else if (info.CouponSource == 3)
				type = "注册赠送";
			String msg = "";
			// State 0, or any value other than 1 to 3, leaves the suffix empty, so the content
			// reads only the amount and "元优惠卷".
			if (info.State == 1)
				msg = "（已删除）";
			else if (info.State == 2)
				msg = "（已使用）";
			else if (info.State == 3)
				msg = "（已过期）";
			dh.tvType.setText(type);
			dh.tvContent.setText(price + "元优惠卷" + msg);
			dh.tvTime.setText("有效期至"
					+ DateUtils.long2Date(info.ValidityTime, "yyyy-MM-dd"));
			// Only state 0 gets the usable background; every other state, including unknown
			// values, gets the disabled one.
			if (info.State == 0) {
				dh.layout.setBackgroundResource(R.drawable.coupon_canuse);
			} else {
				dh.layout.setBackgroundResource(R.drawable.coupon_disabled);
			}

		}
		// Runs after the background is set, because a background drawable with padding replaces
		// the view's padding. It also runs when the entry is null.
		dh.layout.setPadding(0, 0, 0, 0);
		return convertView;
	}

	class DataHolder {
		LinearLayout layout;
		TextView tvPrice, tvType, tvContent, tvTime;
	}
}
