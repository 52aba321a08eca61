/*
 * A three-tab bar built from radio buttons. Checking a button maps its id to index 0, 1 or 2 and
 * passes that index to ChangeScreen on the listener given to setBaseActivity. A tap on the first
 * or second button also goes through refreshTab, which asks the listener to refresh its data only
 * when the index equals current and isClicked is true. A tap that changes the selection clears
 * isClicked in the check listener before the click listener runs, so only a repeat tap on the
 * button that is already checked reaches refreshTabData.
 */
package com.calbedor.carpark.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calbedor.carpark.Interface.IMainTabChangeListener;
import com.calbedor.carpark.R;

public class MenuToolBarPro extends LinearLayout implements View.OnClickListener{
	RadioButton r1,r2,r3;
	private Context mContext;
	/**
	 * refreshTab compares the tapped index against this value.
	 */
	private int current = 0;
	/**
	 * Cleared on each selection change and set again by refreshTab, so it tells a repeat tap apart
	 * from a tap that changes the tab.
	 */
	private boolean isClicked = true;
	private RadioGroup mRadioGroup;
    private IMainTabChangeListener baseActivity;

	/**
	 * If the checked id is not one of the three buttons, i stays 0.
	 */
	private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int i = 0;
			isClicked = false;
			switch (checkedId) {
			case R.id.r1:
				i = 0;
				break;
			case R.id.r2:
				i = 1;
				break;
			case R.id.r3:
				i = 2;
				break;
			default:
				break;
			}
            if(baseActivity != null){
			    baseActivity.ChangeScreen(i);
            }

		}
	};

	public MenuToolBarPro(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		init();
	}

	public void init() {
		// The layout is inflated into this LinearLayout and must contain the radio group and the
		// three buttons, or the lookups below return null.
		LayoutInflater.from(getContext()).inflate(R.layout.menu_pro_content, this);

		mRadioGroup = (RadioGroup) findViewById(R.id.mainradio);
		r1 =(RadioButton) findViewById(R.id.r1);
		r2 =(RadioButton) findViewById(R.id.r2);
		r3 =(RadioButton) findViewById(R.id.r3);
		r1.setOnClickListener(this);
		r2.setOnClickListener(this);
		r3.setOnClickListener(this);
		try {
			mRadioGroup.setOnCheckedChangeListener(mChangeRadio);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置各标签的背景、图标和文字颜色
	 * 
	 * @param isNightStyle
	 *            未使用
	 */
	public void setNightStyle(boolean isNightStyle) {

		r1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tabhostxml));
		r2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tabhostxml));
		r3.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tabhostxml));
		r1.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.item1xml), null, null);
		r2.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.item2xml), null, null);
		r3.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.item3xml), null, null);
		r1.setTextColor(mContext.getResources().getColor(R.color.black));
		r2.setTextColor(mContext.getResources().getColor(R.color.black));
		r3.setTextColor(mContext.getResources().getColor(R.color.black));
		 
	}
   

    public void setBaseActivity(IMainTabChangeListener act) {
        baseActivity = act;
    }
	/**
	 * 选中后刷新状态
	 * 
	 * @param index
	 */
	public void setOnSelected(int index) {
		// Indices outside 0 to 2 are ignored; checking a button triggers mChangeRadio and so
		// ChangeScreen.
		if (index == 0) {
			r1.setChecked(true);
		} else if (index == 1) {
			r2.setChecked(true);
		} else if (index == 2) {
			r3.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id) {
		case R.id.r1:
			refreshTab(0);
			break;
		case R.id.r2:
			refreshTab(1);
			break;
		// A tap on the third button goes only through the check-change path and never asks for a
		// data refresh.
		case R.id.r3:
			break;
		}
	}
	
	public void refreshTab(int type)
	{
		if(current == type && isClicked)
		{
			// baseActivity must already be set, because it is called here without a null check.
			baseActivity.refreshTabData(type);
		}
		isClicked = true;
	}
}
