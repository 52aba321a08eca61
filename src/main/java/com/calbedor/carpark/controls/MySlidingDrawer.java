/*
 * SlidingDrawer that only takes a gesture away from its children when it starts on the handle.
 * setView gives the handle and content views. On ACTION_DOWN it lets the touch pass to the
 * children when the finger is on the content or off the handle; otherwise the drawer's own
 * dragging applies.
 */
package com.calbedor.carpark.controls;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * 抽屉: 只有按在把手上才开始拖动,按在内容上的触摸交给内容(如城市列表).
 * <p/>
 * The layout names the handle and content (android:handle, android:content); setView tells the
 * drawer which views those touches are checked against.
 */
public class MySlidingDrawer extends SlidingDrawer {

	private View mHandleView;
	private View mContentView;
	private Rect mRect = new Rect();

	public MySlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setView(View handle, View content) {
		mHandleView = handle;
		mContentView = content;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Until setView has given a handle, every touch follows the stock drawer rules.
		if (event.getAction() == MotionEvent.ACTION_DOWN && mHandleView != null
				&& (isOnView(mContentView, event) || !isOnView(mHandleView, event))) {
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}

	private boolean isOnView(View view, MotionEvent event) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return false;
		}
		// The drawing rect is in the view's own coordinates; offsetting it into the drawer's lets
		// it be compared with the event, whose coordinates are the drawer's.
		view.getDrawingRect(mRect);
		offsetDescendantRectToMyCoords(view, mRect);
		return mRect.contains((int) event.getX(), (int) event.getY());
	}
}
