/*
 * Shows a small focusable popup with edit and set-default actions, placed below and to the left of
 * a tapped view, and keeps the AddressInfo those actions apply to. Both action views share the
 * listener passed in, so the caller tells them apart by view id and reads the address back with
 * getAddressInfo.
 */
package com.mimetec.consumer.activity.address.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.common.util.ToolsUtil;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.address.bean.AddressInfo;

public class AddressPopupView {

	private Context context;
	
	private PopupWindow popupWindow;
	
	private AddressInfo addressInfo;
	
	public AddressPopupView(Context context , View.OnClickListener listener){
		this.context = context;
		View v = LayoutInflater.from(context).inflate(R.layout.address_popup_view, null);
		// The width is fixed at 150 dp, and showPop offsets by the same amount so the popup's
		// right edge lines up with the anchor's left edge.
		popupWindow = new PopupWindow(v, ToolsUtil.dp2px(context.getResources(), 150), LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		v.findViewById(R.id.address_popup_view_edit).setOnClickListener(listener);
		v.findViewById(R.id.address_popup_view_default).setOnClickListener(listener);
	}
	
	public void setAddressInfo(AddressInfo addressInfo) {
		this.addressInfo = addressInfo;
	}
	
	public AddressInfo getAddressInfo() {
		return addressInfo;
	}
	
	public void showPop(View v){
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		// Example: an anchor at x 600 px and y 300 px with a height of 48 px, at a density where
		// 150 dp is 450 px, places the popup at x 150, y 348.
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,x - ToolsUtil.dp2px(context.getResources(), 150), y + v.getHeight());
	}
	
	public void dismiss(){
		popupWindow.dismiss();
	}
}
