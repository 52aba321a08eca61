package com.calbedor.carpark.Adatper;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * 固定头部列表(PinnedHeaderListView)的适配器
 */
public abstract class PinnedHeaderAdapter extends BaseAdapter {

	/**
	 * State of the pinned header when the given position is the first visible one (the states are
	 * PinnedMainAdapter's PINNED_HEADER_GONE, PINNED_HEADER_VISIBLE and PINNED_HEADER_PUSHED_UP).
	 */
	public abstract int getPinnedHeaderState(int position);

	/**
	 * Fills the pinned header for the given first visible position; alpha is 0..255.
	 */
	public abstract void configurePinnedHeader(View header, int position, int alpha);
}
