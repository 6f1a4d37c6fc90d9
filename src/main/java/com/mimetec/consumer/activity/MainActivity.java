/*
 * Home screen that hosts a content fragment, with left and right menu frames that slide in over
 * it. A GestureDetector fed from dispatchTouchEvent opens a menu on a fling from the matching
 * screen edge, and a fling back closes it. Touching outside an open menu, or pressing back, also
 * closes it. The static instance points at the live activity.
 */
package com.mimetec.consumer.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.igexin.sdk.PushManager;
import com.mimetec.consumer.CustomSysApp;
import com.mimetec.consumer.R;
import com.mimetec.consumer.view.BaseActivity;

/**
 * 首页：内容为MainFragment，左右两侧为滑出菜单SlidingMenuLeft、SlidingMenuRight
 */
public class MainActivity extends BaseActivity {

	public static MainActivity instance;

	private MainFragment mainFragment;
	private View leftFrame;
	private View rightFrame;
	private GestureDetector gestureDetector;
	private float edgeSize;
	// 菜单打开时，点在菜单外的这次触摸只用来关闭菜单
	private boolean closeTouch = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.main_activity);
		leftFrame = findViewById(R.id.main_activity_left);
		rightFrame = findViewById(R.id.main_activity_right);
		// Fragments are added only on first creation; after recreation the FragmentManager
		// restores them, so the content fragment is looked up instead.
		if (savedInstanceState == null) {
			mainFragment = new MainFragment();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.main_activity_content, mainFragment)
					.replace(R.id.main_activity_left, new SlidingMenuLeft())
					.replace(R.id.main_activity_right, new SlidingMenuRight())
					.commit();
		} else {
			mainFragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.main_activity_content);
		}
		// The edge zone is 30 dp wide, which is 90 px at density 3.
		edgeSize = getResources().getDisplayMetrics().density * 30;
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Mostly vertical flings, and flings without a start event, are ignored.
				if (e1 == null || Math.abs(velocityX) < Math.abs(velocityY)) {
					return false;
				}
				if (isMenuShowing()) {
					// Closes the menu only when the fling heads toward its side: leftward for the
					// left menu, rightward for the right one.
					if ((leftFrame.getVisibility() == View.VISIBLE) == (velocityX < 0)) {
						showContent();
					}
				} else if (velocityX > 0 && e1.getX() < edgeSize) {
					// 左侧菜单同“我的”按钮，先要登录
					if (!CustomSysApp.showLogin(MainActivity.this)) {
						// Opens only when CustomSysApp.showLogin returns false.
						showMenu(leftFrame, -1);
					}
				} else if (velocityX < 0 && e1.getX() > getPhoneWidthPixels() - edgeSize) {
					showMenu(rightFrame, 1);
				}
				return true;
			}
		});
		PushManager.getInstance().initialize(getApplicationContext());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event before the children do, so edge flings work over any
		// content.
		gestureDetector.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN && isMenuShowing()) {
			View menu = leftFrame.getVisibility() == View.VISIBLE ? leftFrame : rightFrame;
			if (ev.getX() < menu.getLeft() || ev.getX() > menu.getRight()) {
				showContent();
				// The rest of this gesture, up to its UP or CANCEL, is consumed, so the tap that
				// closes the menu never reaches the content.
				closeTouch = true;
			}
		}
		if (closeTouch) {
			if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				closeTouch = false;
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isMenuShowing() {
		return leftFrame.getVisibility() == View.VISIBLE || rightFrame.getVisibility() == View.VISIBLE;
	}

	/** side: -1从左边滑出，1从右边滑出 */
	private void showMenu(View menu, int side) {
		menu.setVisibility(View.VISIBLE);
		// slide(side, 0) starts one menu width off-screen on that side and ends in place, over 250
		// ms.
		menu.startAnimation(slide(side, 0));
	}

	/** 关闭打开的菜单，显示内容 */
	public void showContent() {
		if (leftFrame.getVisibility() == View.VISIBLE) {
			leftFrame.startAnimation(slide(0, -1));
			leftFrame.setVisibility(View.GONE);
		}
		if (rightFrame.getVisibility() == View.VISIBLE) {
			rightFrame.startAnimation(slide(0, 1));
			rightFrame.setVisibility(View.GONE);
		}
	}

	private Animation slide(float fromX, float toX) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(250);
		return animation;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes an open menu first, then lets MainFragment consume the key, and only
			// after that falls to the default.
			if (isMenuShowing()) {
				showContent();
				return true;
			}
			if (mainFragment != null && mainFragment.onKeyDown()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only while it still points here, so a newer instance assigned before this one is
		// destroyed keeps its reference.
		if (instance == this) {
			instance = null;
		}
	}
}
