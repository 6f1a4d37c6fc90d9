/*
 * View helpers for converting dp to pixels and for sizing a ListView so every row shows, plus
 * regex checks for phone numbers.
 */
package com.common.util;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.regex.Pattern;

public class ToolsUtil {

	/**
	 * Rounds to the nearest pixel: 10 dp at density 1.5 gives 15.
	 */
	public static int dp2px(Resources res, float dp) {
		return Math.round(dp * res.getDisplayMetrics().density);
	}

	/**
	 * 按所有行的高度计算ListView的高度并设置，返回该高度
	 */
	public static int setListViewHeightBasedOnChildren(ListView lv, int extra) {
		ListAdapter adapter = lv.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int total = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, lv);
			// measure(0, 0) uses UNSPECIFIED specs both ways, so each row reports its natural
			// height.
			item.measure(0, 0);
			total += item.getMeasuredHeight();
		}
		// Dividers sit only between rows: three 50 px rows with a 2 px divider and extra 0 give
		// 154.
		total += lv.getDividerHeight() * Math.max(adapter.getCount() - 1, 0) + extra;
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		if (params != null) {
			params.height = total;
			lv.setLayoutParams(params);
		}
		return total;
	}

	/** 手机号：1开头的11位数字 */
	public static boolean isMobileNO(String str) {
		return str != null && Pattern.matches("^1\\d{10}$", str);
	}

	/** 固定电话：可选区号0xx(x)和"-"，再7-8位数字 */
	public static boolean isTelePhone(String str) {
		return str != null && Pattern.matches("^(0\\d{2,3}-?)?\\d{7,8}$", str);
	}
}
