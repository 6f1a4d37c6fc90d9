/*
 * Title bar that inflates a fixed layout into itself and configures it from XML attributes.
 * titleName sets the text, and the right icon and right text buttons appear only when their
 * attributes are given. The back button finishes the hosting Activity. The getters hand out the
 * child views so screens can set their own text or listeners.
 */
package com.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimetec.consumer.R;

/**
 * 标题栏：返回按钮、标题、右侧图片按钮、右侧文字按钮，内容由布局中的属性配置。
 * 返回按钮默认关闭所在的Activity，界面可设置自己的监听替换它。
 */
public class ActivityTitle extends RelativeLayout {

	private ImageButton iBtnBack;
	private TextView tvTitleName;
	private ImageButton iBtnTitleRight;
	private Button btnTitleRight;

	public ActivityTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_activity_title, this, true);
		iBtnBack = (ImageButton) findViewById(R.id.iBtn_Back);
		tvTitleName = (TextView) findViewById(R.id.tv_TitleName);
		iBtnTitleRight = (ImageButton) findViewById(R.id.iBtnTitleRight);
		btnTitleRight = (Button) findViewById(R.id.btnTitleRight);
		// A background set in XML is kept; only a view without one gets the default title colour.
		if (getBackground() == null) {
			setBackgroundResource(R.color.common_title_bg);
		}
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActivityTitle);
		tvTitleName.setText(a.getText(R.styleable.ActivityTitle_titleName));
		int rightIcon = a.getResourceId(R.styleable.ActivityTitle_rightIcon, 0);
		// A resource id of 0 means the attribute was absent, so the icon button keeps its layout
		// visibility.
		if (rightIcon != 0) {
			iBtnTitleRight.setImageResource(rightIcon);
			iBtnTitleRight.setVisibility(View.VISIBLE);
		}
		CharSequence rightText = a.getText(R.styleable.ActivityTitle_rightText);
		if (rightText != null) {
			btnTitleRight.setText(rightText);
			btnTitleRight.setVisibility(View.VISIBLE);
		}
		// The TypedArray must be recycled after the last read.
		a.recycle();

		iBtnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Context c = getContext();
				// Unwraps ContextWrapper layers, such as a theme wrapper, until it reaches an
				// Activity; if there is none, the click does nothing.
				while (c instanceof ContextWrapper && !(c instanceof Activity)) {
					c = ((ContextWrapper) c).getBaseContext();
				}
				if (c instanceof Activity) {
					((Activity) c).finish();
				}
			}
		});
	}

	public ImageButton initBtnTitleLeft() {
		return iBtnBack;
	}

	public TextView initTitleNameTv() {
		return tvTitleName;
	}

	public ImageButton initiBtnTitleRight() {
		return iBtnTitleRight;
	}

	public Button initBtnTitleRight() {
		return btnTitleRight;
	}
}
