/*
 * ListView that draws a header view over its top edge for the section being read. The header is
 * measured and laid out by hand but never added as a child, and dispatchDraw paints it after the
 * rows. configureHeaderView asks the adapter for the state at the first visible position, then
 * hides the header, pins it at the top, or slides it up and fades it as the section's last row
 * leaves.
 */
package com.calbedor.carpark.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calbedor.carpark.Adatper.PinnedHeaderAdapter;
import com.calbedor.carpark.Adatper.PinnedMainAdapter;

/**
 * 分组列表,当前分组的标题固定在列表顶部,下一分组到达时被推上去.
 * <p/>
 * The adapter (a PinnedHeaderAdapter) gives the header's state and text for the first visible
 * position. An adapter that is also an OnScrollListener gets this list's scroll events, and calls
 * configureHeaderView from onScroll.
 */
public class PinnedHeaderListView extends ListView {

	private PinnedHeaderAdapter mAdapter;
	private View mHeaderView;
	/**
	 * Set by configureHeaderView and read by dispatchDraw; false until the first configure and
	 * whenever the state is GONE.
	 */
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		// The faded edge would show through the pinned header.
		if (mHeaderView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof PinnedHeaderAdapter) {
			mAdapter = (PinnedHeaderAdapter) adapter;
		} else {
			mAdapter = null;
		}
		if (adapter instanceof AbsListView.OnScrollListener) {
			setOnScrollListener((AbsListView.OnScrollListener) adapter);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is not a child, so the list never measures it; it is measured here with
			// the list's own specs.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			// Every layout pass, scrolling included, resets the header to the top and then
			// reapplies the state for the current first row.
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/**
	 * Shows, hides or pushes up the pinned header for the given first visible position.
	 */
	public void configureHeaderView(int position) {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		int state = mAdapter.getPinnedHeaderState(position);
		switch (state) {
		case PinnedMainAdapter.PINNED_HEADER_GONE:
			mHeaderViewVisible = false;
			break;
		case PinnedMainAdapter.PINNED_HEADER_VISIBLE:
			mAdapter.configurePinnedHeader(mHeaderView, position, 255);
			// Laid out again only when a push-up has moved it, to avoid a layout call on every
			// scroll step.
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			}
			mHeaderViewVisible = true;
			break;
		case PinnedMainAdapter.PINNED_HEADER_PUSHED_UP:
			// The first visible row is the last of its section: the header moves up with that
			// row's bottom and fades as it goes.
			View firstView = getChildAt(0);
			// For example, with a 40 px header and the section's last row ending at 30 px, y is
			// -10 and alpha 255 * 30 / 40 = 191. When the row's bottom is at or below 40 px the
			// header stays at the top, fully opaque.
			int bottom = firstView != null ? firstView.getBottom() : mHeaderViewHeight;
			int y = 0;
			int alpha = 255;
			if (bottom < mHeaderViewHeight) {
				y = bottom - mHeaderViewHeight;
				alpha = 255 * (mHeaderViewHeight + y) / mHeaderViewHeight;
			}
			mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
			}
			mHeaderViewVisible = true;
			break;
		}
		// The header is drawn only in dispatchDraw, so the list must redraw for a state change to
		// show.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderView != null && mHeaderViewVisible) {
			// Drawn after the rows, so it covers whatever row is under it.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
