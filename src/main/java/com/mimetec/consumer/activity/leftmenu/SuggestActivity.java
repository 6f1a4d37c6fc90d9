/*
 * Feedback screen: the send button is enabled only while the text box has content, and clicking it
 * sends the text through LeftMenuManager.feedback. The result comes back to onSuccess or onError
 * under REQ_TYPEINT_FEED_BACK; success shows a message and closes the screen, and failure shows a
 * message and keeps the text for another try.
 */
package com.mimetec.consumer.activity.leftmenu;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.common.view.ActivityTitle;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.leftmenu.business.LeftMenuManager;
import com.mimetec.consumer.bean.BaseResBean;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.view.BaseActivity;

/**
 * 描述: 意见反馈 */
public class SuggestActivity extends BaseActivity {

	private EditText etContent;

	private ActivityTitle acTitle;
	
	private LeftMenuManager manager;
	
	private Button saveBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggest_activity);
		findView();
		listener();
		manager = new LeftMenuManager(this, this);
	}


	private void findView() {
		acTitle = (ActivityTitle) findViewById(R.id.layoutTitle);
		// The right title button also gets this listener, but onClick acts only on the send
		// button's id.
		acTitle.initiBtnTitleRight().setOnClickListener(this);
		etContent = (EditText) findViewById(R.id.suggest_activity_context);
		saveBtn = (Button) findViewById(R.id.suggest_activity_btn);
	}
	
	private void listener() {
		saveBtn.setOnClickListener(this);
		etContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Re-evaluated after every edit; whitespace-only text counts as content, and
				// clearing the box disables sending again.
				if(etContent.getText().length() > 0){
					saveBtn.setEnabled(true);
				}else{
					saveBtn.setEnabled(false);
				}
			}
		});
	}
	
	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		
		switch (bRequest.reqTypeInt) {
		case LeftMenuManager.REQ_TYPEINT_FEED_BACK:
			BaseResBean resbean = (BaseResBean) object;
			// A null response is treated as a failure, not a success.
			if (resbean != null && resbean.isSuccess()) {
				requestOnSuccess(resbean, "反馈成功");
				// The screen closes only after a successful response.
				finish();
			}else {
				requestOnError(resbean, "反馈失败");
			}
			break;
		}
	}
	
	@Override
	public void onError(BusinessRequest bRequest, Object object) {

		switch (bRequest.reqTypeInt) {
		case LeftMenuManager.REQ_TYPEINT_FEED_BACK:
			BaseResBean resbean = (BaseResBean) object;
			requestOnError(resbean, "反馈失败");
			break;
		}
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}
	
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.suggest_activity_btn:
			// The text is sent as typed, without trimming.
			manager.feedback(etContent.getText().toString());
			break;
		}
	}
}
