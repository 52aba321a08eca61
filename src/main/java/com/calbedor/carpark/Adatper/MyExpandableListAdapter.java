/*
 * Feeds an ExpandableListView with questions as groups and their answers as children. Two parallel
 * lists hold the data: the group at index i is the question, and the list at mChildren index i
 * holds its answers. Each question row shows its text and an up or down icon for its open state,
 * and each answer row shows one string.
 */
package com.calbedor.carpark.Adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.carpark.R;

import java.util.ArrayList;

/**
 * 常见问题适配器: 每组一个问题,子项为答案
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {

	private ArrayList<String> mGroups;
	/**
	 * Must have one entry for each entry of mGroups, in the same order, or getChildrenCount fails
	 * for the groups that have none.
	 */
	private ArrayList<ArrayList<String>> mChildren;
	private Context mContext;

	/**
	 * Keeps the lists themselves, so the caller can refill them and call notifyDataSetChanged.
	 */
	public MyExpandableListAdapter(ArrayList<String> groups, ArrayList<ArrayList<String>> children, Context context) {
		mGroups = groups;
		mChildren = children;
		mContext = context;
	}

	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mChildren.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mChildren.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The ids are only positions; with hasStableIds false the list does not rely on them to
		// keep its open groups across data changes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// Inflated without a parent, so the root's layout params from the XML are dropped and
			// the list gives the row its own.
			row = LayoutInflater.from(mContext).inflate(R.layout.fb_qa_list_group_item, null);
		}
		// A recycled row is reused as it is, so both the title and the icon are set on every call
		// to overwrite the previous question.
		TextView fb_q_title = (TextView) row.findViewById(R.id.fb_q_title);
		ImageView fb_q_icon = (ImageView) row.findViewById(R.id.fb_q_icon);
		fb_q_title.setText(mGroups.get(groupPosition));
		// The list has no group indicator, so the icon shows whether the answer is open.
		fb_q_icon.setImageResource(isExpanded ? R.drawable.ic_fb_q_up : R.drawable.ic_fb_q_down);
		return row;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(mContext).inflate(R.layout.fb_qa_list_child_item, null);
		}
		TextView fb_a_title = (TextView) row.findViewById(R.id.fb_a_title);
		fb_a_title.setText(mChildren.get(groupPosition).get(childPosition));
		return row;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// False, so tapping an answer does nothing; only the question rows open and close.
		return false;
	}
}
