/*
 * Shows a title-less dialog with a message and an optional title from its layout, and closes it
 * when the ok button is tapped; the constructor does all the setup, so a caller only needs to show
 * it.
 */
package com.mimetec.consumer.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mimetec.consumer.R;

/**
 * 提示框：一个确定按钮，点击关闭
 */
public class TipsDialog extends Dialog implements View.OnClickListener {

	/**
	 * @param title 标题，为null时显示“提示”
	 * @param width 屏幕宽度
	 */
	public TipsDialog(Context context, String message, String title, int width) {
		super(context);
		// Window features must be requested before setContentView adds content, so this call has
		// to stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tips_dialog);
		// With a null title, the title text from the layout stays as it is.
		if (title != null) {
			((TextView) findViewById(R.id.tips_dialog_title)).setText(title);
		}
		((TextView) findViewById(R.id.tips_dialog_msg)).setText(message);
		findViewById(R.id.tips_dialog_ok).setOnClickListener(this);
		// Integer arithmetic takes four fifths of the width, so 1080 gives 864; the height follows
		// the content.
		getWindow().setLayout(width * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
