/*
 * Lists courier phone-book entries under letter headers, with an optional block of often-used
 * entries at the top and a call button on each row. setOfenList marks the often-used entries with
 * a fixed spell string, and setData then rebuilds the adapter's own list as those entries followed
 * by the given ones, so setOfenList must run before setData for the block to appear. getView shows
 * a header when a row's group key from getItemSpell differs from the previous row's. Select mode
 * hides the call button; otherwise a tap asks for confirmation and then places the call.
 */
package com.mimetec.consumer.activity.tools.apadter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.view.ToastView;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.tools.bean.PhoneBookInfo;
import com.mimetec.consumer.util.ImageUtils;
import com.mimetec.consumer.view.BaseActivity;
import com.mimetec.consumer.view.BasePullListAdapter;
import com.mimetec.consumer.view.QuestionDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class YellowPageListAdapter extends BasePullListAdapter implements View.OnClickListener {
	private BaseActivity context;
	private List<PhoneBookInfo> list;
	private List<PhoneBookInfo> oftenList;
	private QuestionDialog callDialog = null;
	private boolean selectMode = false;
	
	/**
	 * The context must be a BaseActivity, or the cast throws ClassCastException; setData runs here
	 * while no often-used list is set yet.
	 */
	public YellowPageListAdapter(Context context, List<PhoneBookInfo> list, boolean selectMode) {
		this.context = (BaseActivity) context;
		this.selectMode = selectMode;
		setData(list);
	}
	
	public void setOfenList(List<PhoneBookInfo> list) {
		oftenList = list;
		if (oftenList==null) {
			oftenList = new ArrayList<PhoneBookInfo>();
		}
		
		// Frequently used entries are grouped under their own header
		for (PhoneBookInfo info : oftenList) {
			if (info!=null) {
				// The spell is overwritten on the entry object itself, so any other list holding
				// the same objects sees the marker too.
				info.CompanyCnSpell = "常用快递";
			}
		}
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void setData(List list) {
		// Refills the adapter's own list instead of keeping the caller's, so later additions and
		// removals leave the caller's list untouched; a null argument leaves only the often-used
		// entries.
		if (this.list==null) this.list = new ArrayList<PhoneBookInfo>();
		this.list.clear();
		if (oftenList!=null) this.list.addAll(oftenList);
		if (list!=null) this.list.addAll(list);
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void addData(List list) {
		if (list!=null) this.list.addAll(list);
	}
	
	public void removeData(int position) {
		if (position>=0) list.remove(position);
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
	public PhoneBookInfo getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Returns a row's group key: the marker itself for often-used entries, otherwise the first
	 * letter upper-cased, e.g. "sf" gives "S". Any failure, such as position -1, a null entry, or
	 * a null or empty spell, yields null.
	 */
	private String getItemSpell(int position) {
		String s = null;
		try {
			PhoneBookInfo info = getItem(position);
			if (TextUtils.equals(info.CompanyCnSpell, "常用快递")) s = info.CompanyCnSpell;
			else s = info.CompanyCnSpell.substring(0, 1).toUpperCase(Locale.getDefault());
		} catch (Exception e) {
		}
		
		return s;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder dh = null;
		if (convertView==null) {
			dh = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.yellow_pages_list_item, null);
			dh.ivLogo = (ImageView) convertView.findViewById(R.id.yellow_pages_list_item_logo);
			dh.tvName = (TextView) convertView.findViewById(R.id.yellow_pages_list_item_name);
			dh.tvTel = (TextView) convertView.findViewById(R.id.yellow_pages_list_item_tel);
			dh.tvHeader = (TextView) convertView.findViewById(R.id.yellow_pages_list_item_header);
			dh.btnCall = (ImageButton) convertView.findViewById(R.id.yellow_pages_list_item_call);
			dh.btnCall.setOnClickListener(this);
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}
		
		if (selectMode) {
			convertView.setBackgroundResource(R.drawable.common_row_white_black);
			dh.btnCall.setVisibility(View.GONE);
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			dh.btnCall.setVisibility(View.VISIBLE);
		}
		
		// A recycled row still carries the previous row's header, call tag and logo, so these are
		// reset before binding.
		dh.tvHeader.setVisibility(View.GONE);
		dh.btnCall.setTag(null);
		dh.ivLogo.setImageResource(R.drawable.icon_logo);
		PhoneBookInfo info = getItem(position);
		if (info!=null) {
			dh.tvName.setText(info.CompanyName);
			dh.tvTel.setText(info.CompanyPhone);
			dh.btnCall.setTag(info.CompanyPhone);
			ImageLoader.getInstance().displayImage(info.CompanyPicUrl, dh.ivLogo, ImageUtils.getOptionsCommon());
			
			// Show the section header when the initial differs from the previous row's
			String old = getItemSpell(position-1);
			String cur = getItemSpell(position);
			// For the first row old is null, so a non-empty spell always gets a header; e.g.
			// spells "bj", "by", "cd" give headers B, none, C.
			if (!TextUtils.isEmpty(info.CompanyCnSpell) && !TextUtils.equals(old, cur)) {
				dh.tvHeader.setVisibility(View.VISIBLE);
				dh.tvHeader.setText(cur);
			}
		}
		
		return convertView;
	}
	
	class DataHolder {
		ImageView ivLogo;
		TextView tvName;
		TextView tvTel;
		TextView tvHeader;
		ImageButton btnCall;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yellow_pages_list_item_call: {
			try {
				// The number comes from the tag set in getView; the dialog is kept in a field so
				// the confirm listener can dismiss it.
				final String phone = (String) v.getTag();
				callDialog = new QuestionDialog(context, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callDialog.dismiss();
						
						// An empty or null number only shows a toast; otherwise an ACTION_CALL
						// intent dials at once, which Android allows only with the CALL_PHONE
						// permission.
						if (TextUtils.isEmpty(phone)) {
							ToastView.showToastShort("无效的电话号码！");
						} else {
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
							context.startActivity(intent);
						}
					}
				}, "您确定拨打电话" + phone + "吗？", null, context.getPhoneWidthPixels());
				callDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		}
		}
	}
}
