/*
 * Abstract row base whose constructor stores the context and then calls findView, where subclasses
 * inflate their layout before refreshUI binds data.
 */
package com.mimetec.consumer.activity.other.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class ImpressionItemBase extends LinearLayout {

	public Context context;

	public ImpressionItemBase(Context context){
		this(context, null);
	}

	public ImpressionItemBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		// findView runs inside this constructor, before subclass field initializers execute, so a
		// subclass view field given an initializer would be reset after findView filled it.
		findView();
	}
	
	public abstract void findView();

	public abstract void refreshUI(Object obj);
}
