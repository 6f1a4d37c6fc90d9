package com.mimetec.consumer.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mimetec.consumer.R;

/**
 * 选择照片来源：拍照、相册交给调用者的监听，取消只关闭
 */
public class PhotoDialog extends Dialog implements View.OnClickListener {

	public PhotoDialog(Context context, View.OnClickListener listener, int width) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo_dialog);
		findViewById(R.id.photo_dialog_take_photo).setOnClickListener(listener);
		findViewById(R.id.photo_dialog_album).setOnClickListener(listener);
		findViewById(R.id.photo_dialog_cancel).setOnClickListener(this);
		getWindow().setLayout(width * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
