/*
 * Fragment form of the more screen. It inflates the same more_activity layout and binds five rows
 * to itself as click listener. Only more_layout_2 does anything, opening FeedBackActivity; clicks
 * on the other rows fall to the default case.
 */
package com.calbedor.carpark.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.carpark.R;
import com.calbedor.carpark.base.BaseFragment;

//更多Activity
public class MoreFragment extends BaseFragment  implements View.OnClickListener{

	private View more_layout_1,more_layout_2,more_layout_3,more_layout_4,more_layout_5;

	/**
	 * 此方法是默认调用的首先执行
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// FillStaticUIData looks up rows through mActivity, so it needs this set and the inflated
		// view attached to the activity.
		mActivity = getActivity();
		rootview = inflater.inflate(R.layout.more_activity, null);
		return rootview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("tab", 0);
	}
	
	/**
	 * 在此处初始化主界面
	 */
	@Override
	public void FillStaticUIData() {
		// Rows are found in the activity's view hierarchy rather than in rootview, so the fragment
		// view must already be attached.
		more_layout_1=mActivity.findViewById(R.id.more_layout_1);
		more_layout_1.setOnClickListener(this);

		more_layout_2=mActivity.findViewById(R.id.more_layout_2);
		more_layout_2.setOnClickListener(this);

		more_layout_3=mActivity.findViewById(R.id.more_layout_3);
		more_layout_3.setOnClickListener(this);

		more_layout_4=mActivity.findViewById(R.id.more_layout_4);
		more_layout_4.setOnClickListener(this);

		more_layout_5=mActivity.findViewById(R.id.more_layout_5);
		more_layout_5.setOnClickListener(this);

	}
	
	@Override
	public void FillUI() {


	}
	
	

	@Override
	public void LoadData() {


	}
	
	
	/**
	 * 在此处处理所有的点击事件
	 */
	@Override
	public void onClick(View v) {
		// Only more_layout_2 is handled; the other four bound rows do nothing when clicked.
		switch (v.getId()) {

		case R.id.more_layout_2:
			Intent feedbackIntent = new Intent(mActivity, FeedBackActivity.class);
			startActivity(feedbackIntent);
			break;

		default:
			break;
		}
	}







}
