package com.mimetec.consumer.activity.tools.apadter;

import com.mimetec.consumer.activity.common.adapter.ViewListPagerAdapter;
import com.mimetec.consumer.activity.tools.view.ExpressQueryBaseView;

import java.util.List;

public class ExpressQueryPageAdapter extends ViewListPagerAdapter {

	public ExpressQueryPageAdapter(List<ExpressQueryBaseView> viewList) {
		super(viewList);
	}
}
