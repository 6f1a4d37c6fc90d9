package com.mimetec.consumer.activity.other.view;

import android.view.View;

/** 印象列表各行实现的点击监听，即View.OnClickListener */
public interface OnClickListener extends View.OnClickListener {
}
