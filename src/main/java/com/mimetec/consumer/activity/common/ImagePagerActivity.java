package com.mimetec.consumer.activity.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.common.adapter.ViewListPagerAdapter;
import com.mimetec.consumer.util.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏查看图片：extra "url"为图片地址列表，"image_index"为打开的那一张，点击图片关闭
 */
public class ImagePagerActivity extends Activity {

	private TextView tvIndicator;
	private List<ImageView> viewList = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_pager_activity);
		ViewPager viewPager = (ViewPager) findViewById(R.id.image_pager_activity_pager);
		tvIndicator = (TextView) findViewById(R.id.image_pager_activity_indicator);
		List<String> urls = getIntent().getStringArrayListExtra("url");
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		for (String url : urls) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			ImageLoader.getInstance().displayImage(url, imageView, ImageUtils.getOptionsCommon());
			viewList.add(imageView);
		}
		viewPager.setAdapter(new ViewListPagerAdapter(viewList));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		int index = Math.max(0, Math.min(getIntent().getIntExtra("image_index", 0), urls.size() - 1));
		viewPager.setCurrentItem(index);
		showIndicator(index);
	}

	private void showIndicator(int position) {
		tvIndicator.setText(viewList.isEmpty() ? "" : (position + 1) + "/" + viewList.size());
	}
}
