/*
 * PagerAdapter that shows a fixed list of already built views, one per page. Each page is the view
 * itself: instantiateItem adds it to the pager and returns it as its key, and destroyItem removes
 * it again.
 */
package com.calbedor.carpark.Adatper;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager适配器,每页一个View
 */
public class MyPagerAdapter extends PagerAdapter {

	private List<View> mListViews;

	public void setListView(List<View> listViews) {
		mListViews = listViews;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (mListViews == null)
			return 0;
		return mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the page view itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mListViews.get(position);
		// A view can have only one parent, so the pager must remove a page through destroyItem
		// before it adds the same view again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
