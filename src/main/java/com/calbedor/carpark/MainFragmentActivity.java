/*
 * Hosts the tab screen with a FragmentTabHost instead of activity-backed tabs. The first two tags
 * both show CarParkMapFragment and the third shows MoreFragment, all with the same item1 icon. The
 * toolbar receives this activity as its tab-change listener, and ChangeScreen selects tabs by
 * numeric index rather than by tag.
 */
package com.calbedor.carpark;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.Menu;
import android.widget.TabHost;

import com.calbedor.carpark.Interface.IMainTabChangeListener;
import com.calbedor.carpark.controls.MenuToolBarPro;
import com.calbedor.carpark.service.ITabClickRefresh;
import com.calbedor.carpark.ui.CarParkMapFragment;
import com.calbedor.carpark.ui.MoreFragment;

public class MainFragmentActivity extends FragmentActivity implements ITabClickRefresh,IMainTabChangeListener{

	public FragmentTabHost mHost;
	protected MenuToolBarPro menuToolBar;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.content_frame);
		
		menuToolBar = (MenuToolBarPro) this
				.findViewById(R.id.main_radio);
		
		menuToolBar.setBaseActivity(this);
        
        mHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        
        // setup must run before any addTab call. It binds the host to the support fragment manager
        // and to realtabcontent, the container that holds the selected tab's fragment.
        mHost.setup(this,
                getSupportFragmentManager(), R.id.realtabcontent);
        
        mHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				
			}
		});

        TabHost.TabSpec tabSpec = mHost.newTabSpec("article").setIndicator("",
				getResources().getDrawable(
						R.drawable.item1));
        // Each fragment is created from its class with no arguments, because the Bundle passed is
        // null.
        mHost.addTab(tabSpec, CarParkMapFragment.class, null);
        
        TabHost.TabSpec tabSpec2 = mHost.newTabSpec("club").setIndicator("",
				getResources().getDrawable(
						R.drawable.item1));
        mHost.addTab(tabSpec2, CarParkMapFragment.class, null);
        
        TabHost.TabSpec tabSpe3 = mHost.newTabSpec("car").setIndicator("",
				getResources().getDrawable(
						R.drawable.item1));
        mHost.addTab(tabSpe3, MoreFragment.class, null);
        
    }
	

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

	@Override
	public void ChangeScreen(int whichScreen) {
		// The index goes straight to setCurrentTab, so 0 to 2 match the tabs in the order onCreate
		// added them.
		mHost.setCurrentTab(whichScreen);
	}

}
