/*
 * Row for a CourierDetailInfo of type 4 that shows only the title; content is not displayed and no
 * click case is handled.
 */
package com.mimetec.consumer.activity.other.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.other.bean.CourierDetailInfo;

public class ImpressionItemTips extends ImpressionItemBase implements OnClickListener{

	private CourierDetailInfo info;

	private TextView tvTitle;
	
	
	public ImpressionItemTips(Context context) {
		super(context);
	}

	@Override
	public void findView() {
		// Inflated into this view itself, so the title view is found among its own children.
		LayoutInflater.from(context).inflate(R.layout.impression_listview_item_tips, this, true);
		tvTitle = (TextView) findViewById(R.id.impression_listview_item_tips_title);
	}

	@Override
	public void refreshUI(Object obj) {
		info = (CourierDetailInfo) obj;
		// Null input keeps the previous title; an object of any other type fails at the cast.
		if (info != null) {
			tvTitle.setText(info.title);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}

}
