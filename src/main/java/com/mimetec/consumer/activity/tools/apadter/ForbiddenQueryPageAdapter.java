package com.mimetec.consumer.activity.tools.apadter;

import com.mimetec.consumer.activity.common.adapter.ViewListPagerAdapter;
import com.mimetec.consumer.activity.tools.view.ForbiddenQueryView;

import java.util.List;

public class ForbiddenQueryPageAdapter extends ViewListPagerAdapter {

	public ForbiddenQueryPageAdapter(List<ForbiddenQueryView> viewList) {
		super(viewList);
	}
}
