/*
 * Draws adapter items as a vertical wheel around a centre slot marked by two lines. Drags call
 * doScroll directly. Flings and snapping run a Scroller, and computeScroll feeds its steps to
 * doScroll. doScroll moves currentItem whenever offset passes half an item, so listeners hear each
 * change during a scroll. Item views are built and measured lazily and cached until the adapter or
 * size changes.
 */
package com.common.view.scollerpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向滚轮选择器：拖动或滑动选择，停下时对齐到最近的一项；当前项一改变（滚动中也是）就通知监听者
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private static final int JUSTIFY_DURATION = 300;

	private WheelViewAdapter adapter;
	private View[] itemViews;
	private int itemHeight;
	private int currentItem;
	/** 相对当前项的滚动偏移（像素），正值表示内容上移 */
	private int offset;
	/**
	 * The Scroller y already applied, so computeScroll passes on only the step since the last
	 * frame.
	 */
	private int lastScrollY;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Scroller scroller;
	private final GestureDetector detector;
	private final Paint linePaint = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(2);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				doScroll((int) distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				int max = getItemsCount() * getItemHeight();
				lastScrollY = 0;
				// Flings start from 0 with lastScrollY reset and are limited to one full list
				// height either way; doScroll still clamps at the ends.
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -max, max);
				invalidate();
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		itemViews = null;
		itemHeight = 0;
		currentItem = 0;
		offset = 0;
		scroller.forceFinished(true);
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (getItemsCount() == 0) {
			return;
		}
		scroller.forceFinished(true);
		offset = 0;
		changeCurrentItem(Math.max(0, Math.min(index, getItemsCount() - 1)));
		invalidate();
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void changeCurrentItem(int item) {
		if (item != currentItem) {
			int old = currentItem;
			currentItem = item;
			// Iterates over a copy so a listener can add listeners without breaking the loop.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, item);
			}
		}
	}

	private View getItemView(int index) {
		if (itemViews == null) {
			// Sized to the item count on first use; setViewAdapter and onSizeChanged drop it, so a
			// new count or width takes effect.
			itemViews = new View[getItemsCount()];
		}
		if (itemViews[index] == null) {
			View v = adapter.getItem(index, null, null);
			// Measured at the wheel's width once it has one, and laid out at the origin so onDraw
			// can place it by translating the canvas.
			int wSpec = getWidth() > 0 ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			v.measure(wSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			itemViews[index] = v;
		}
		return itemViews[index];
	}

	private int getItemHeight() {
		if (itemHeight == 0) {
			// Every item is taken to be as tall as the first, with a minimum of 1 px so divisions
			// by the height stay valid, or 40 dp when the list is empty.
			itemHeight = getItemsCount() > 0 ? Math.max(1, getItemView(0).getMeasuredHeight())
					: Math.round(40 * getResources().getDisplayMetrics().density);
		}
		return itemHeight;
	}

	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int h = getItemHeight();
		offset += delta;
		int item = currentItem;
		// With h = 40, an offset of 0 plus a delta of 25 is past 20, so the next item becomes
		// current and the offset becomes −15.
		while (offset > h / 2 && item < count - 1) {
			item++;
			offset -= h;
		}
		while (offset < -h / 2 && item > 0) {
			item--;
			offset += h;
		}
		// Past the first or last item the offset is dropped and any fling is stopped, so the wheel
		// cannot overscroll.
		if ((item == 0 && offset < 0) || (item == count - 1 && offset > 0)) {
			offset = 0;
			scroller.forceFinished(true);
		}
		changeCurrentItem(item);
		invalidate();
	}

	/** 对齐到最近的一项 */
	private void justify() {
		if (offset != 0) {
			lastScrollY = 0;
			// Animates offset back to 0 through computeScroll: an offset of −15 is fed +15 in
			// steps over 300 ms.
			scroller.startScroll(0, 0, 0, -offset, JUSTIFY_DURATION);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			// When a fling or snap ends, the wheel snaps to the nearest item; a finished snap
			// leaves offset at 0, so nothing further starts.
			if (scroller.isFinished()) {
				justify();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0) {
			return true;
		}
		// The detector returns false for an up that ends a drag without a fling, so the wheel
		// snaps here; after a fling, computeScroll snaps once it stops.
		if (!detector.onTouchEvent(event) && event.getActionMasked() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			width = Math.max(width, getItemView(i).getMeasuredWidth());
		}
		// Width is that of the widest item, and the default height fits five items.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 按新宽度重新测量各项
		itemViews = null;
		itemHeight = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int h = getItemHeight();
		// With a height of 200 and h = 40, the slot starts at 80, and items up to 3 away from
		// currentItem are drawn at 80 + (i − currentItem)·40 − offset.
		int centerTop = (getHeight() - h) / 2;
		int around = getHeight() / h / 2 + 1;
		for (int i = Math.max(0, currentItem - around); i <= Math.min(count - 1, currentItem + around); i++) {
			canvas.save();
			canvas.translate(0, centerTop + (i - currentItem) * h - offset);
			getItemView(i).draw(canvas);
			canvas.restore();
		}
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);
	}
}
