package com.mimetec.consumer.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.mimetec.consumer.R;

/**
 * 等待框：转圈加文字，文字在显示前后都可以设置
 */
public class ProDialog extends Dialog {

	private TextView tvMsg;

	public ProDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pro_dialog);
		tvMsg = (TextView) findViewById(R.id.pro_dialog_msg);
	}

	public void setMessage(int resId) {
		tvMsg.setText(resId);
	}

	public void setMessage(String msg) {
		tvMsg.setText(msg);
	}
}
