/*
 * Supplies WheelView items from an array, each shown as a centred single-line TextView with a
 * configurable colour and sp size.
 */
package com.common.view.scollerpicker;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数组的滚轮适配器，每项显示getItemText的文字
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private static final int DEFAULT_TEXT_COLOR = 0xFF101010;
	private static final int DEFAULT_TEXT_SIZE = 24;

	protected Context context;
	private T[] items;
	/**
	 * Read whenever a view is configured, so changes apply to the views built afterwards.
	 */
	private int textColor = DEFAULT_TEXT_COLOR;
	private int textSize = DEFAULT_TEXT_SIZE;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/** 文字大小，单位sp */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public CharSequence getItemText(int index) {
		// Out-of-range indexes give null; non-text items use String.valueOf, so a null element
		// shows "null".
		if (index >= 0 && index < items.length) {
			T item = items[index];
			return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// convertView is reused only if it is a TextView; every view is restyled, so a reused one
		// takes the current colour and size.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		configureTextView(view);
		view.setText(getItemText(index));
		return view;
	}

	/** 设置每项文字的颜色、大小、居中和单行 */
	protected void configureTextView(TextView view) {
		view.setTextColor(textColor);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setMaxLines(1);
		// 8 dp of padding on every side, which is 16 px at density 2.
		int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
	}
}
