package com.common.view.scollerpicker;

import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮的适配器
 */
public interface WheelViewAdapter {

	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);
}
