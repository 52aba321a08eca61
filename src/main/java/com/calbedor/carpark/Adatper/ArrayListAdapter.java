/*
 * Base of list adapters that show an ArrayList. The count and item come from mList, the item id is
 * the position, and the subclass builds each row in getView.
 */
package com.calbedor.carpark.Adatper;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 基于ArrayList的适配器基类,子类实现getView
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

	/**
	 * May be null until setList is called; getCount then reports 0, so the list shows no rows.
	 */
	public ArrayList<T> mList;
	protected Activity mContext;

	public ArrayListAdapter(Activity context) {
		mContext = context;
	}

	/**
	 * Keeps the list itself (not a copy), so callers that change it in place only need
	 * notifyDataSetChanged.
	 */
	public void setList(ArrayList<T> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (mList == null)
			return 0;
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// The list only asks for positions below getCount, so mList is set whenever this runs.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
