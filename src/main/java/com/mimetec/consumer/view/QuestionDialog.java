package com.mimetec.consumer.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mimetec.consumer.R;

/**
 * 确认框：确定按钮(R.id.tips_dialog_ok)交给调用者的监听，由调用者关闭；取消按钮只关闭
 */
public class QuestionDialog extends Dialog implements View.OnClickListener {

	/**
	 * @param title 标题，为null时显示“提示”
	 * @param width 屏幕宽度
	 */
	public QuestionDialog(Context context, View.OnClickListener okListener, String message, String title,
			int width) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.question_dialog);
		if (title != null) {
			((TextView) findViewById(R.id.question_dialog_title)).setText(title);
		}
		((TextView) findViewById(R.id.question_dialog_msg)).setText(message);
		findViewById(R.id.tips_dialog_ok).setOnClickListener(okListener);
		findViewById(R.id.question_dialog_cancel).setOnClickListener(this);
		getWindow().setLayout(width * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
