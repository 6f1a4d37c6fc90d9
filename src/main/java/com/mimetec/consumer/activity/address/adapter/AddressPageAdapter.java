package com.mimetec.consumer.activity.address.adapter;

import com.mimetec.consumer.activity.common.adapter.ViewListPagerAdapter;
import com.mimetec.consumer.activity.address.view.AddressBaseView;

import java.util.List;

public class AddressPageAdapter extends ViewListPagerAdapter {

	public AddressPageAdapter(List<AddressBaseView> viewList) {
		super(viewList);
	}
}
