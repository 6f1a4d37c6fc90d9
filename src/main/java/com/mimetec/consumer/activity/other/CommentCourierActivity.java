/*
 * Lets the user write a comment and star rating for a courier, prefilled from the "commentContent"
 * and "commentLevel" intent extras. onCreate reads the extras, binds and fills the views, then
 * asks ExpressManager for a list of preset comments. The reply arrives in onSuccess or onError,
 * which fill the grid or show the error view. Tapping a grid item appends its text to the edit
 * box, and the title's right button returns the edited text and rating to the caller through
 * setResult before finishing.
 */
package com.mimetec.consumer.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import com.common.util.CollectionsUtils;
import com.common.view.ActivityTitle;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.express.bean.CommentCourierInfo;
import com.mimetec.consumer.activity.express.bean.CommentCourierListResBean;
import com.mimetec.consumer.activity.express.business.ExpressManager;
import com.mimetec.consumer.activity.other.adapter.CommentCourierGridAdapter;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.view.BaseActivity;

public class CommentCourierActivity extends BaseActivity {
	private ActivityTitle acTitle;
	private GridView gridView;
	private CommentCourierGridAdapter adapter;
	private EditText etContent;
	private RatingBar rbLevel;				//评价等级
	private ExpressManager manager;
	
	private String commentContent;
	private float commentLevel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_courier_activity);
		
		// Extras must be read before findView, which copies them into the edit box and rating bar;
		// a missing level defaults to 0 stars.
		commentContent = getIntent().getStringExtra("commentContent");
		commentLevel = getIntent().getFloatExtra("commentLevel", 0);
		
		findView();
		listener();
		
		manager = new ExpressManager(this, this);
		manager.getCommentCourierList();
	}
	
	private void findView(){
		// contentLayout, errorBtn and progressBar are not declared in this class, so they are
		// inherited from BaseActivity and assigned here.
		contentLayout = findViewById(R.id.comment_courier_activity_layout);
		
		errorBtn = (ImageView) findViewById(R.id.comment_courier_activity_error_img);
		progressBar = (ProgressBar) findViewById(R.id.comment_courier_activity_progressBar);
		
		acTitle = (ActivityTitle) findViewById(R.id.layoutTitle);
		// The right title button submits the result; it stays hidden until the preset list loads,
		// so it is not available while loading or after a failed load.
		acTitle.initiBtnTitleRight().setOnClickListener(this);
		acTitle.initiBtnTitleRight().setVisibility(View.GONE);
		
		etContent = (EditText) findViewById(R.id.comment_courier_activity_context);
		
		rbLevel = (RatingBar) findViewById(R.id.comment_courier_activity_level);
		
		gridView = (GridView) findViewById(R.id.comment_courier_activity_grid);
		// Starts with no data; onSuccess fills it once the preset list arrives.
		adapter = new CommentCourierGridAdapter(this, null);
		gridView.setAdapter(adapter);
		
		etContent.setText(commentContent);
		rbLevel.setRating(commentLevel);
	}
	
	private void listener() {
		errorBtn.setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CommentCourierInfo info = adapter.getItem(position);
				if (info != null) {
					// If the text already ends in a space the preset is appended directly,
					// otherwise two spaces go first. An empty box does not end in a space, so the
					// first pick gets two leading spaces, e.g. "" becomes "  Fast".
					if (etContent.getText().toString().endsWith(" ")) {
						etContent.setText(etContent.getText() + info.CommentContent);
					} else {
						etContent.setText(etContent.getText() + "  " + info.CommentContent);
					}
				}
			}
		});
	}
	
	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case ExpressManager.REQ_TYPEINT_COMMENT_COURIER_LIST:
			CommentCourierListResBean resbean = (CommentCourierListResBean) object;
			// An empty list still counts as success: the grid keeps its earlier data, the content
			// view is shown and the submit button appears.
			if (resbean != null && resbean.isSuccess()) {
				if (!CollectionsUtils.isEmpty(resbean.data)) {
					adapter.setData(resbean.data); adapter.notifyDataSetChanged();
				}
				showContentView();
				acTitle.initiBtnTitleRight().setVisibility(View.VISIBLE);
			} else {
				// A null or unsuccessful reply is reported and swaps in the error view, whose
				// image retries through onClick.
				requestOnError(resbean, "查询失败"); showErrorView();
			}
			break;
		default:break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case ExpressManager.REQ_TYPEINT_COMMENT_COURIER_LIST:
			CommentCourierListResBean resbean = (CommentCourierListResBean) object;
			requestOnError(resbean, "查询失败"); showErrorView();
			break;
		default:break;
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
		case R.id.iBtnTitleRight:
			Intent intent = new Intent();
			// These are the same extra keys onCreate reads, so the caller can reopen this screen
			// with the returned values and see them prefilled.
			intent.putExtra("commentContent", etContent.getText().toString());
			intent.putExtra("commentLevel", rbLevel.getRating());
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.comment_courier_activity_error_img:
			// Retry shows the loading view, then repeats the request; the reply again lands in
			// onSuccess or onError.
			showLoadView(); manager.getCommentCourierList();
			break;
		default:break;
		}
	}

}
