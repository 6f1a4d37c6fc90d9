/*
 * Row view that ImpressionListViewItem uses for a CourierDetailInfo of type 2. It shows the title
 * and content in the scope layout, and refreshUI binds the data after findView has inflated that
 * layout.
 */
package com.mimetec.consumer.activity.other.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.other.bean.CourierDetailInfo;

public class ImpressionItemScope extends ImpressionItemBase implements OnClickListener{

	private CourierDetailInfo info;

	private TextView tvTitle;
	private TextView tvContent;
	
	
	public ImpressionItemScope(Context context) {
		super(context);
	}

	@Override
	public void findView() {
		// Inflated into this view itself, so the two text views are found among its own children.
		LayoutInflater.from(context).inflate(R.layout.impression_listview_item_scope, this, true);
		tvTitle = (TextView) findViewById(R.id.impression_listview_item_scope_title);
		tvContent = (TextView) findViewById(R.id.impression_listview_item_scope_content);
	}

	@Override
	public void refreshUI(Object obj) {
		info = (CourierDetailInfo) obj;
		// A null object keeps the earlier title and content; an object of any other type fails at
		// the cast.
		if (info != null) {
			tvTitle.setText(info.title);
			tvContent.setText(info.content);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}

}
