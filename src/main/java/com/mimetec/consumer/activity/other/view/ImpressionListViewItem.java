/*
 * Builds a list-row container that picks a child view from the type of the bound object.
 * CourierImpressionData gets the default comment row, and CourierDetailInfo gets the service,
 * scope, tel or tips row for type 1 to 4. Each child is created on first need and then kept, so a
 * recycled container reuses it. Only one child sits in the frame at a time.
 */
package com.mimetec.consumer.activity.other.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.other.bean.CourierDetailInfo;
import com.mimetec.consumer.activity.other.bean.CourierImpressionData;

public class ImpressionListViewItem extends FrameLayout {

	private FrameLayout layoutItem;
	private Context context;
	
	private ImpressionItemTel telView;
	private ImpressionItemDefault defaultView;
	private ImpressionItemTips tipsView;
	private ImpressionItemService serviceView;
	private ImpressionItemScope scopeView;
	
	/**
	 * The child now attached to layoutItem, or null before the first successful bind.
	 */
	private View viewCurrent;

	public ImpressionListViewItem(Context context) {
		this(context, null);
	}

	public ImpressionListViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		// common_frame is inflated into this view, and its menu_frame child hosts the swapped
		// rows.
		LayoutInflater.from(context).inflate(R.layout.common_frame, this, true);
		layoutItem = (FrameLayout) findViewById(R.id.menu_frame);
	}

	public void refreshUI(Object object) {
		// Null objects, other classes and types outside 1 to 4 change nothing, so the previous
		// child and its data stay visible.
		if(object != null){
			if(object instanceof CourierImpressionData){
				if(defaultView == null){
					defaultView = new ImpressionItemDefault(context);
				}
				addItems(defaultView, object);
			}else if(object instanceof CourierDetailInfo){
		        CourierDetailInfo info = (CourierDetailInfo) object;
		        switch (info.type) {
		        case 1:
		           if(serviceView == null){
		        	   serviceView = new ImpressionItemService(context);
		           }
		           addItems(serviceView, object);
		           break;
		        case 2:
		           if(scopeView == null){
		        	   scopeView = new ImpressionItemScope(context);
		           }
		           addItems(scopeView, object);
		           break;
		        case 3:
		           if(telView == null){
		        	   telView = new ImpressionItemTel(context);
		           }
		           addItems(telView, object);
		           break;
		        case 4:
		           if(tipsView == null){
		        	   tipsView = new ImpressionItemTips(context);
		           }
		           addItems(tipsView, object);
		           break;
		        }
			}
		}
	}

	private void addItems(ImpressionItemBase item, Object obj) {
		// Swaps only when the kind changes: binding a type 3 row after a type 1 row removes
		// serviceView and adds telView, while two type 1 rows in a row just rebind serviceView.
		if (viewCurrent != item) {
			if (viewCurrent != null) {
				layoutItem.removeView(viewCurrent);
			}
			viewCurrent = item;
			layoutItem.addView(viewCurrent);
		}
		// refreshUI runs even when the child is unchanged, so a recycled row always shows the new
		// data.
		item.refreshUI(obj);
	}
}
