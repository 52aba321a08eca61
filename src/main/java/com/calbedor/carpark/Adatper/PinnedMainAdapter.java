/*
 * Merges section headers and the rows of a child ArrayListAdapter into one flat list, and supplies
 * pinned-header state and section indexing. The sections map and the headers adapter, filled
 * together by addSection, drive getCount, getItem and getView. mAll, a list of label and row-count
 * pairs, drives the SectionIndexer methods. Each section takes one header row followed by its
 * child rows, and the child rows of all sections map onto consecutive indices of mChildAdapter.
 * Both structures must describe the same sections in the same order for the headers, rows and
 * pinned label to agree.
 */
package com.calbedor.carpark.Adatper;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.calbedor.carpark.R;
import com.calbedor.carpark.controls.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 基于PinnedHeaderAdapter的适配器,包含缓存的sections数据项
 * 
 */
public class PinnedMainAdapter extends PinnedHeaderAdapter implements
		SectionIndexer, AbsListView.OnScrollListener {

	public static final int PINNED_HEADER_GONE = 0;
	public static final int PINNED_HEADER_PUSHED_UP = 2;
	public static final int PINNED_HEADER_VISIBLE = 1;

	/**
	 * The array to store the String representation of sections of this Adapter.
	 */
	private String[] mSections;
	/**
	 * Supplies the item rows. Set it through addChildAdatper before the list is shown, because
	 * getItem and getView call it directly.
	 */
	public ArrayListAdapter mChildAdapter;
	public ArrayList<Pair<String, Integer>> mAll = new ArrayList<Pair<String, Integer>>();
	private Context mContext;
	/**
	 * The LinkedHashMap keeps keys in the order addSection added them, so the n-th key pairs with
	 * the n-th title in headers.
	 */
	public final Map<String, Integer> sections = new LinkedHashMap<String, Integer>();
	public final ArrayAdapter<String> headers;
	/**
	 * First visible position from the last onScroll call, or -1 before any scroll.
	 */
	public int mLastPosition = -1;
	private boolean mIsHaveHeader = false;
	public int selectItem;

	public void setIsHaveHeader(boolean isHaveHeader) {
		mIsHaveHeader = isHaveHeader;
	}

	public interface OnScrollStateChangedListener {

		public void onScrollStateChanged(AbsListView view, int scrollState);
	}

	private OnScrollStateChangedListener onScrollStateChangedListener;

	public void setOnScrollStateChangedListener(
			OnScrollStateChangedListener onScrollStateChangedListener) {
		this.onScrollStateChangedListener = onScrollStateChangedListener;
	}

	public static final int TYPE_SECTION_HEADER = 0;

	public PinnedMainAdapter(Context c) {
		mContext = c;
		headers = new ArrayAdapter<String>(c,
				R.layout.car_brand_list_header, R.id.list_header_title);
	}

	/**
	 * The position is shifted back by one, and by one more when a list header view is present,
	 * before the section lookups. With mAll [("A",3),("B",2)], adjusted position 2 lies in section
	 * 0 and the next section starts at 3; since 2 == 3 - 1 the result is PUSHED_UP. Adjusted
	 * position 1 gives VISIBLE.
	 */
	public int getPinnedHeaderState(int position) {
		if (mIsHaveHeader) {
			position--;
		}
		position--;

		if (position < 0 || getCount() == 0) {
			return PINNED_HEADER_GONE;
		}
		// A section whose label is empty never shows a pinned header.
		if ((getSections()[getSectionForPosition(position)].equals(""))) {
			return PINNED_HEADER_GONE;
		}
		int section = getSectionForPosition(position);
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1
				&& position == nextSectionPosition - 1) {
			return PINNED_HEADER_PUSHED_UP;
		}
		return PINNED_HEADER_VISIBLE;
	}

	public void addChildAdatper(ArrayListAdapter childAdapter) {
		mChildAdapter = childAdapter;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		if (sectionIndex < 0) {
			sectionIndex = 0;
		}
		int n = mAll.size();
		if (sectionIndex >= n) {
			sectionIndex = n - 1;
		}
		int c = 0;
		for (int i = 0; i < n; i++) {
			if (sectionIndex == i) {
				return c;
			}
			if (i == 0) {
				c = c + mAll.get(i).second;
			} else {
				c = c + mAll.get(i).second + 1;
			}

		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		int c = 0;
		for (int i = 0; i < mAll.size(); i++) {
			Pair<String, Integer> model = mAll.get(i);
			int counts = 0;
			if (position < mAll.get(0).second) {
				counts = model.second;
			} else {
				counts = model.second + 1;
			}
			if (position >= c && position < c + counts) {
				return i;
			}

			c = c + counts;

		}

		return -1;

	}

	@Override
	public String[] getSections() {

		if (mSections == null) {
			int listSize = mAll.size();
			mSections = new String[listSize];
			for (int i = 0; i < listSize; i++) {
				mSections[i] = mAll.get(i).first;
			}
			return mSections;
		} else {
			return mSections;
		}

	}

	public void clearSection() {
		mSections = null;
	}

	/**
	 * Records the first visible row and lets a PinnedHeaderListView reposition its pinned header
	 * for that row.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mLastPosition = firstVisibleItem;
		if (view instanceof PinnedHeaderListView)
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (onScrollStateChangedListener != null) {
			onScrollStateChangedListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * text is the header title, and el is the key holding count child rows. Keys should be unique,
	 * because a repeated key replaces the count while headers gains another title.
	 */
	public void addSection(final String text, final String el, int count) {
		headers.add(text);
		sections.put(el, count);
	}

	/**
	 * Walks the sections in order, subtracting each header-plus-rows block from position. With
	 * counts {x:2, y:3}, position 0 returns key x and position 3 returns key y. Position 4 becomes
	 * child index 2 + 1 - 1 = 2.
	 */
	public Object getItem(int position) {
		int childOffset = 0;
		for (final String section : this.sections.keySet()) {
			int size = sections.get(section) + 1;
			if (position == 0) {
				return section;
			}
			if (position < size) {
				return mChildAdapter.getItem(childOffset + position - 1);
			}
			// otherwise jump into next section
			position -= size;
			childOffset += size - 1;
		}
		return null;
	}

	/**
	 * Returns the row's index inside its own section, or -1 for a header or for a position beyond
	 * the last section.
	 */
	public int getChildPosition(int position) {
		for (final String section : this.sections.keySet()) {
			int size = sections.get(section) + 1;
			if (position == 0) {
				return -1;
			}
			if (position < size) {
				return position - 1;
			}
			// otherwise jump into next section
			position -= size;
		}
		return -1;
	}

	/**
	 * Returns the position relative to the start of its section, which is 0 for a header.
	 * Positions past the end also give 0.
	 */
	public int getItemIndex(int position) {
		for (final String section : sections.keySet()) {
			int count = sections.get(section);
			int size = count + 1;

			// check if position inside this section
			if (position == 0) {
				return position;
			}
			if (position < size) {
				return position;
			}
			// otherwise jump into next section
			position -= size;
		}
		return 0;
	}

	public int getCount() {
		// total together all sections, plus one for each section header
		int total = 0;
		for (final Integer i : this.sections.values()) {
			// Each section adds one header row, so counts {2, 3} give 7.
			total += i + 1;
		}
		return total;
	}

	@Override
	public int getViewTypeCount() {
		// headers count as one type, all items as the other
		return 1 + 1;
	}

	/**
	 * Returns 0 for header rows, 1 for child rows and -1 past the end.
	 */
	public int getItemViewType(int position) {
		int type = 1;
		for (final String section : sections.keySet()) {
			int size = sections.get(section) + 1;

			if (position == 0) { // section header
				return TYPE_SECTION_HEADER;
			} else if (position < size) { // item inside this section
				return type;
			}

			// otherwise jump into next section
			position -= size;
		}
		return -1;
	}

	public boolean areAllItemsSelectable() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return (getItemViewType(position) != TYPE_SECTION_HEADER);
	}

	/**
	 * Both branches walk the sections the same way. A header row reuses the headers view for that
	 * section index and restyles its background and title colour. A child row is delegated to
	 * mChildAdapter at childOffset + position - 1. The separate view types let the list pass each
	 * branch a convertView of the matching kind.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			View view = null;
			int sectionnum = 0;
			int childOffset = 0;
			for (final String section : this.sections.keySet()) {
				int size = sections.get(section) + 1;

				// check if position inside this section
				if (position == 0) {
					view = headers.getView(sectionnum, convertView, parent);
					TextView list_header_title = (TextView) view
							.findViewById(R.id.list_header_title);
					view.setBackgroundDrawable(mContext
							.getResources().getDrawable(
									R.drawable.list_item_header));
					list_header_title.setTextColor(mContext
							.getResources().getColor(R.color.black));

					return view;
				}
				if (position < size) {
					view = mChildAdapter.getView(childOffset + position - 1,
							convertView, parent);

					return view;
				}
				// otherwise jump into next section
				position -= size;
				sectionnum++;
				childOffset = childOffset + size - 1;
			}

			return view;

		} else {
			int sectionnum = 0;
			int childOffset = 0;
			View view = null;
			for (final String section : this.sections.keySet()) {
				int size = sections.get(section) + 1;

				// check if position inside this section
				if (position == 0) {
					view = headers.getView(sectionnum, convertView, parent);
					TextView list_header_title = (TextView) view
							.findViewById(R.id.list_header_title);
					view.setBackgroundDrawable(mContext
							.getResources().getDrawable(
									R.drawable.list_item_header));
					list_header_title.setTextColor(mContext
							.getResources().getColor(R.color.black));

					return view;
				}
				if (position < size) {
					view = mChildAdapter.getView(childOffset + position - 1,
							convertView, parent);

					return view;
				}
				// otherwise jump into next section
				position -= size;
				sectionnum++;
				childOffset += size - 1;
			}

			return view;
		}

	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The pinned header view must be a TextView. Its text is the mAll label of the section holding
	 * position, shifted back by one when a list header is present.
	 */
	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		TextView lSectionHeader = (TextView) header;
		if (mIsHaveHeader) {
			lSectionHeader.setText(getSections()[getSectionForPosition(position - 1)]);
		} else {
			lSectionHeader.setText(getSections()[getSectionForPosition(position)]);
		}

	}

}
