package com.mimetec.consumer.activity.express.adpater;

import com.mimetec.consumer.activity.common.adapter.ViewListPagerAdapter;
import com.mimetec.consumer.activity.express.view.PointBaseView;

import java.util.List;

public class PointPageAdapter extends ViewListPagerAdapter {

	public PointPageAdapter(List<PointBaseView> viewList) {
		super(viewList);
	}
}
