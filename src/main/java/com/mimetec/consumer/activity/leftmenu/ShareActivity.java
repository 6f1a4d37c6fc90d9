package com.mimetec.consumer.activity.leftmenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mimetec.consumer.R;
import com.mimetec.consumer.view.BaseActivity;

/**
 * 描述: 分享应用，用系统的分享选择器发出一段推荐文字 */
public class ShareActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity);
		findViewById(R.id.share_activity_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_activity_btn:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_activity_text));
			startActivity(Intent.createChooser(intent, getString(R.string.share_activity_title)));
			break;
		}
	}
}
