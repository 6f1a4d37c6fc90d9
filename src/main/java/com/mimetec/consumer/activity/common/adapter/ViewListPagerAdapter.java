package com.mimetec.consumer.activity.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager适配器：每页就是列表中已建好的View
 */
public class ViewListPagerAdapter extends PagerAdapter {

	private List<? extends View> viewList;

	public ViewListPagerAdapter(List<? extends View> viewList) {
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewList.get(position);
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 用object而不是viewList.get(position)：列表可能已换成新的View
		container.removeView((View) object);
	}
}
