/*
 * Shows one CourierImpressionData comment: the author and the formatted time on one line, the
 * comment text, and the star rating.
 */
package com.mimetec.consumer.activity.other.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RatingBar;
import android.widget.TextView;

import com.common.util.DateUtils;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.other.bean.CourierImpressionData;

public class ImpressionItemDefault extends ImpressionItemBase implements OnClickListener{

	private CourierImpressionData data;

	private TextView tvTime;
	private TextView tvDes;
	private RatingBar rbLevel;
	
	public ImpressionItemDefault(Context context) {
		super(context);
	}

	@Override
	public void findView() {
		// Inflates straight into this view with attachToRoot true, so the findViewById calls below
		// search the inflated children.
		LayoutInflater.from(context).inflate(R.layout.impression_listview_item_default, this, true);
		tvTime = (TextView) findViewById(R.id.impression_listview_item_time);
		tvDes = (TextView) findViewById(R.id.impression_listview_item_content);
		rbLevel = (RatingBar) findViewById(R.id.impression_listview_item_level);
	}

	@Override
	public void refreshUI(Object obj) {
		data = (CourierImpressionData) obj;
		// A null object leaves the previous texts and rating in place; any type other than
		// CourierImpressionData fails at the cast above.
		if (data != null) {
			String name = data.CommentMan;
			/**如果是手机号，将中间4个数字用*代替*/
			if (name != null && name.length() == 11) {
				// For example 12345678901 becomes 123****8901: characters 0 to 2, four stars, then
				// characters 7 to 10; names of any other length are shown unchanged.
				name = data.CommentMan.substring(0, 3) + "****"+ data.CommentMan.substring(7, 11);
			}
			// Two spaces separate the name from the time string produced by
			// DateUtils.getShowTimeLong.
			tvTime.setText(name + "  " + DateUtils.getShowTimeLong(data.CommentTime));
			tvDes.setText(data.CommentContent);
			rbLevel.setRating(data.ServiceStar);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}

}
