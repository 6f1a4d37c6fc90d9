package com.mimetec.consumer.activity.express.adpater;

import com.mimetec.consumer.activity.common.adapter.ViewListPagerAdapter;
import com.mimetec.consumer.activity.express.view.MainTopListView;

import java.util.List;

public class MainTopListAdapter extends ViewListPagerAdapter {

	public MainTopListAdapter(List<MainTopListView> viewList) {
		super(viewList);
	}
}
