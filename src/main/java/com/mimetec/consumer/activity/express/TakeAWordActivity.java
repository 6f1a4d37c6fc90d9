/*
 * Lets the user write a pickup note, helped by preset memo texts fetched through ExpressManager
 * and shown in a grid. Tapping a preset adds its text to the edit box. The title's right button
 * stays hidden until the memo list loads, then returns the box text as the "data" extra with
 * RESULT_OK. A failed load shows an error view whose image retries the request.
 */
package com.mimetec.consumer.activity.express;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.common.util.CollectionsUtils;
import com.common.view.ActivityTitle;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.express.adpater.TakeAWorkGridAdapter;
import com.mimetec.consumer.activity.express.bean.MemoInfo;
import com.mimetec.consumer.activity.express.bean.MemoListResBean;
import com.mimetec.consumer.activity.express.business.ExpressManager;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.view.BaseActivity;

/**
 * 取件寄语
 */
public class TakeAWordActivity extends BaseActivity {
	private ActivityTitle acTitle;
	private EditText etContent;
	private GridView gridView;
	private TakeAWorkGridAdapter adapter;
	private ExpressManager manager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.take_a_word_activity);
		findView();
		listener();
		manager = new ExpressManager(this, this);
		manager.memoList();
	}

	private void findView() {
		contentLayout = findViewById(R.id.take_a_word_activity_layout);
		errorBtn = (ImageView) findViewById(R.id.take_a_word_activity_error_img);
		progressBar = (ProgressBar) findViewById(R.id.take_a_word_activity_progressBar);
		acTitle = (ActivityTitle) findViewById(R.id.layoutTitle);
		// The confirm button is hidden here and shown only after a successful memo load in
		// onSuccess, so it stays hidden after an error.
		acTitle.initiBtnTitleRight().setOnClickListener(this);
		acTitle.initiBtnTitleRight().setVisibility(View.GONE);
		etContent = (EditText) findViewById(R.id.take_a_word_activity_context);
		gridView = (GridView) findViewById(R.id.take_a_word_activity_grid);
		// The adapter starts with no data and is filled in onSuccess.
		adapter = new TakeAWorkGridAdapter(this, null);
		gridView.setAdapter(adapter);
	}

	private void listener() {
		errorBtn.setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {
				MemoInfo info = adapter.getItem(position);
				if (info != null) {
					// An empty box takes the memo text alone; otherwise the text is joined with
					// two spaces, so box "A" and memo "B" give "A  B".
					if (etContent.getText().length() == 0) {
						etContent.setText(info.MemoContent);
					} else {
						etContent.setText(etContent.getText().toString() + "  "
								+ info.MemoContent);
					}
				}
			}
		});
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case ExpressManager.REQ_TYPEINT_MEMO_LIST:
			MemoListResBean resbean = (MemoListResBean) object;
			if (resbean == null || !resbean.isSuccess()) {
				requestOnError(resbean, "查询失败");
				showErrorView();
				break;
			}
			// An empty list leaves the adapter as it was, but the content view and confirm button
			// are still shown.
			if (!CollectionsUtils.isEmpty(resbean.data)) {
				adapter.setData(resbean.data);
				adapter.notifyDataSetChanged();
			}
			showContentView();
			acTitle.initiBtnTitleRight().setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case ExpressManager.REQ_TYPEINT_MEMO_LIST:
			MemoListResBean resbean = (MemoListResBean) object;
			requestOnError(resbean, "查询失败");
			showErrorView();
			break;

		default:
			break;
		}
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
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
		// Returns the current text even when empty; SendExpressActivity ignores an empty note.
		case R.id.iBtnTitleRight:
			Intent intent = new Intent();
			intent.putExtra("data", etContent.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
			break;
		// Retry: show the loading state and fetch the memo list again.
		case R.id.take_a_word_activity_error_img:
			showLoadView();
			manager.memoList();
			break;
		}
	}
}
