/*
 * Shows short toasts through one static Toast and cancels the previous one, so rapid calls replace
 * each other instead of queueing; InitParams.context must be set first.
 */
package com.common.view;

import android.widget.Toast;

import com.common.InitParams;

/**
 * 短提示，新提示取消上一个，连续提示不会排队
 */
public class ToastView {

	private static Toast toast;

	public static void showToastShort(String msg) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(InitParams.context, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showToastShort(int resId) {
		showToastShort(InitParams.context.getString(resId));
	}
}
