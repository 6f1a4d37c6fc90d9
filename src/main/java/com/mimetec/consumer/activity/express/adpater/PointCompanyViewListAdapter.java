/*
 * Shows a list of courier brands, each row with a logo, name, weight line, phone and two buttons.
 * getView builds each row once, caches its views in a DataHolder, and then rebinds them on every
 * call. The row's point button carries its position as a tag and goes to the caller's click
 * handler, while the call button is handled by this adapter. A call click stores the tagged number
 * and opens a QuestionDialog that also reports back here; a click with the tips_dialog_ok id
 * dismisses it and dials the stored number.
 */
package com.mimetec.consumer.activity.express.adpater;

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
import com.mimetec.consumer.activity.express.bean.BrandInfo;
import com.mimetec.consumer.util.ImageUtils;
import com.mimetec.consumer.view.BaseActivity;
import com.mimetec.consumer.view.BasePullListAdapter;
import com.mimetec.consumer.view.QuestionDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PointCompanyViewListAdapter extends BasePullListAdapter implements View.OnClickListener {
	
	private List<BrandInfo> list;

	private BaseActivity context;
	private View.OnClickListener clickHandler;
	
	public PointCompanyViewListAdapter(Context context, List<BrandInfo> list,
			View.OnClickListener clickHandler) {
		// The cast requires a BaseActivity; any other Context throws ClassCastException here, and
		// the dialog later needs its getPhoneWidthPixels.
		this.context = (BaseActivity) context;
		this.clickHandler = clickHandler;
		setData(list);
	}

	/**
	 * Keeps the given list reference itself, so outside changes to it show up here; null becomes
	 * an empty list so getCount never meets null. It does not refresh the view.
	 */
	@SuppressWarnings("unchecked")
	public void setData(List list) {
		this.list = list;
		if (this.list == null) {
			this.list = new ArrayList<BrandInfo>();
		}
	}

	/**
	 * Appends to the current list and ignores null; the caller must call notifyDataSetChanged.
	 */
	@SuppressWarnings("unchecked")
	public void addData(List list) {
		if(list != null){
			this.list.addAll(list);
		}
	}

	/**
	 * Only negative positions are skipped; a position at or past the size throws from List.remove,
	 * and no refresh follows.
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

	public BrandInfo getItem(int position) {
		return list.get(position);
	}

	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder dh = null;
		if (convertView == null) {
			dh = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.point_company_listview_item, null);
			dh.ivLogo = (ImageView) convertView.findViewById(R.id.point_company_listview_item_logo);
			dh.pointBtn = (ImageButton) convertView.findViewById(R.id.point_company_listview_item_point);
			dh.tvName = (TextView) convertView.findViewById(R.id.point_company_listview_item_name);;
			dh.tvDes = (TextView) convertView.findViewById(R.id.point_company_listview_item_des);
			dh.tvPhone = (TextView) convertView.findViewById(R.id.point_company_listview_item_tel);
			dh.btnCall = (ImageButton) convertView.findViewById(R.id.point_company_listview_item_call);
			
			dh.pointBtn.setOnClickListener(clickHandler);
			dh.btnCall.setOnClickListener(this);
			convertView.setTag(dh);
		}
		else {
			dh = (DataHolder) convertView.getTag();
		}
		
		// The tag, call-button visibility and logo are reset on every bind because a recycled row
		// still holds the previous brand's state; the call button reappears only when a phone is
		// present.
		dh.pointBtn.setTag(position);
		dh.btnCall.setVisibility(View.GONE);
		dh.ivLogo.setImageResource(R.drawable.icon_logo);

		BrandInfo info = getItem(position);
		if (info != null) {
			dh.tvName.setText(info.BrandName);
			// A weight with no fraction prints as an integer: 2.0 casts to 2, compares equal, and
			// gives "2/kg", while 1.5 casts to 1, differs, and keeps "1.5/kg".
			int wholeWeight = (int)info.FirstWeight;
			String des;
			if(wholeWeight == info.FirstWeight){
				des = "首重  " + wholeWeight + "/kg";
			}else{
				des = "首重  " + info.FirstWeight + "/kg";
			}
			wholeWeight = (int)info.ContinueWight;
			if(wholeWeight == info.ContinueWight){
				des = des + "  续重  " + wholeWeight + "/kg";
			}else{
				des = des + "  续重  " + info.ContinueWight + "/kg";
			}
			dh.tvDes.setText(des);
			dh.tvPhone.setText(info.BrandPhone);
			ImageLoader.getInstance().displayImage(info.BrandPicUrl, dh.ivLogo, ImageUtils.getOptionsCommon());
			
			// The number rides on the button's tag, so onClick reads it from the clicked view
			// rather than looking up the row.
			if(!TextUtils.isEmpty(info.BrandPhone)){
				dh.btnCall.setTag(info.BrandPhone);
				dh.btnCall.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	class DataHolder {
		ImageView ivLogo;
		ImageButton pointBtn;
		TextView tvName;
		TextView tvDes;
		TextView tvPhone;
		ImageButton btnCall;
	}
	
	private QuestionDialog callDialog;
	private String phone;
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.point_company_listview_item_call:
			// The number is kept in a field because the confirm click later comes from the
			// dialog's button, which carries no tag.
			phone = (String) v.getTag();
			if(TextUtils.isEmpty(phone)){
				ToastView.showToastShort("无效的电话号码！");
			}else{
				callDialog = new QuestionDialog(context, this, "您确定拨打电话" + phone + "吗？", null ,context.getPhoneWidthPixels());
				callDialog.show();
			}
			break;
		// Reached only after a call click has created callDialog; phone still holds the number
		// chosen there.
		case R.id.tips_dialog_ok:
			callDialog.dismiss();
			if(TextUtils.isEmpty(phone)){
				ToastView.showToastShort("无效的电话号码！");
			}else{
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
				context.startActivity(intent);
			}
			break;
		}
	}

}
