/*
 * Hosts the tab screen as a TabActivity with three intent-backed tabs: one shows
 * CarParkMapActivity and two show MoreActivity. The MenuToolBarPro in the layout is handed this
 * activity, which implements IMainTabChangeListener. ChangeScreen turns a numeric screen index
 * into a tab tag for the TabHost.
 */
package com.calbedor.carpark;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TabHost;

import com.calbedor.carpark.Interface.IMainTabChangeListener;
import com.calbedor.carpark.controls.MenuToolBarPro;
import com.calbedor.carpark.service.ITabClickRefresh;
import com.calbedor.carpark.ui.CarParkMapActivity;
import com.calbedor.carpark.ui.MoreActivity;

public class MainActivity extends TabActivity implements ITabClickRefresh,IMainTabChangeListener{

	protected MenuToolBarPro menuToolBar;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		  
		menuToolBar = (MenuToolBarPro) this
				.findViewById(R.id.main_radio);
		menuToolBar.setBaseActivity(this);
		
		// mHost must be assigned before buildTabSpec or ChangeScreen run, because both use it.
		mHost=getTabHost();
		
		mHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				
			}
		});
		mHost.addTab(buildTabSpec("article",0,R.drawable.item1,new Intent(this,MoreActivity.class)));
		mHost.addTab(buildTabSpec("club",0, R.drawable.item2,new Intent(this,CarParkMapActivity.class)));
		mHost.addTab(buildTabSpec("car", 0, R.drawable.item3,new Intent(this,MoreActivity.class)));
	}
	
	
	/**
	 * Every tab gets an empty label, so the icon drawable is its only indicator.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		return mHost.newTabSpec(tag).setIndicator("",
				getResources().getDrawable(resIcon)).setContent(content);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public void refreshTabData(int whichOne) {
		
	}
	
	public TabHost mHost;
	@Override
	public void ChangeScreen(int whichScreen) {
		// Indices 0 to 2 select the tags registered in onCreate, and indices without a case are
		// ignored.
		switch (whichScreen) {
		case 0:
			mHost.setCurrentTabByTag("article");
			break;
		case 1:
			mHost.setCurrentTabByTag("club");
			break;
		case 2:
			mHost.setCurrentTabByTag("car");
			break;
		case 3:
			mHost.setCurrentTabByTag("sale");
			break;
		case 4:
			mHost.setCurrentTabByTag("more");
			break;

		default:
			break;
		}
	}

	
	

}
