/*
 * Row for a CourierDetailInfo of type 3 whose content is a phone number. Tapping the number opens
 * a QuestionDialog asking to confirm the call, and confirming starts an ACTION_CALL intent for
 * that number. The row is the click listener for the content view and is also passed to the
 * dialog, so onClick handles both the tap and the confirmation.
 */
package com.mimetec.consumer.activity.other.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.other.bean.CourierDetailInfo;
import com.mimetec.consumer.view.BaseActivity;
import com.mimetec.consumer.view.QuestionDialog;

public class ImpressionItemTel extends ImpressionItemBase implements OnClickListener{

	private CourierDetailInfo info;

	private TextView tvTitle;
	private TextView tvContent;
	
	
	public ImpressionItemTel(Context context) {
		super(context);
	}

	@Override
	public void findView() {
		LayoutInflater.from(context).inflate(R.layout.impression_listview_item_tel, this, true);
		tvTitle = (TextView) findViewById(R.id.impression_listview_item_tel_title);
		tvContent = (TextView) findViewById(R.id.impression_listview_item_tel_content);
		// Only the number text is clickable; the title takes no clicks.
		tvContent.setOnClickListener(this);
	}

	@Override
	public void refreshUI(Object obj) {
		info = (CourierDetailInfo) obj;
		if (info != null) {
			tvTitle.setText(info.title);
			tvContent.setText(info.content);
		}
	}
	
	/**
	 * Kept as a field so the confirm branch can dismiss the dialog that the earlier tap opened.
	 */
	private QuestionDialog callDialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.impression_listview_item_tel_content:
			// An empty or missing number opens no dialog.
			if(info !=null && !TextUtils.isEmpty(info.content)){
				// The context must be a BaseActivity, which supplies the pixel width passed to the
				// dialog.
				BaseActivity baseActivity = (BaseActivity) context;
				callDialog = new QuestionDialog(context, this, "您确定拨打电话" + info.content + "吗？",null,baseActivity.getPhoneWidthPixels());
				callDialog.show();
			}
			
			break;
		// Reached when the dialog's OK view reports back through this listener; it uses the
		// callDialog and info set by the earlier tap.
		case R.id.tips_dialog_ok:
			callDialog.dismiss();
			// ACTION_CALL places the call directly and needs the CALL_PHONE permission; for
			// example content 12345 gives the URI tel:12345.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + info.content));
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}

}
