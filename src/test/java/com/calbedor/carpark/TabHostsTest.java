/*
 * Robolectric tests of the tab hosts in MainActivity and MainFragmentActivity, driven by clicks on
 * the toolbar radios r1, r2 and r3, which select the tags article, club and car. MainActivity's
 * tabs hold activities, checked through their intents, while MainFragmentActivity's tabs hold
 * fragments, found by tag. The map fragment test polls the stub server's parks and search results.
 * Another test posts a failure message to a removed fragment's handler and checks that no toast
 * appears.
 */
package com.calbedor.carpark;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.calbedor.carpark.base.BaseFragment;
import com.calbedor.carpark.model.ParkEntity;
import com.calbedor.carpark.ui.CarParkListActivity;
import com.calbedor.carpark.ui.CarParkMapActivity;
import com.calbedor.carpark.ui.FeedBackActivity;
import com.calbedor.carpark.ui.MoreActivity;
import com.calbedor.carpark.ui.MoreFragment;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 12: the two tab hosts, the fragment map and the More fragment. */
public class TabHostsTest extends AppTestBase {

	/** Robolectric's TabHost shadow starts no tab activities: this is the current tab's intent. */
	private static String tabActivity(MainActivity a) {
		// Shadow.extract gives the TabSpec's shadow, whose content intent names the tab's activity
		// class.
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(Shadows.shadowOf(a.mHost).getCurrentTabSpec());
		return spec.getContentAsIntent().getComponent().getClassName();
	}

	@Test
	public void mainActivitysToolbarSwitchesItsTabs() {
		MainActivity a = launch(MainActivity.class);
		// Right after launch the current tab's intent names MoreActivity.
		assertEquals(MoreActivity.class.getName(), tabActivity(a));
		click(a.menuToolBar, R.id.r2);
		assertEquals("club", a.mHost.getCurrentTabTag());
		// Switching to club changes the intent to CarParkMapActivity.
		assertEquals(CarParkMapActivity.class.getName(), tabActivity(a));
		click(a.menuToolBar, R.id.r3);
		assertEquals("car", a.mHost.getCurrentTabTag());
		click(a.menuToolBar, R.id.r1);
		assertEquals("article", a.mHost.getCurrentTabTag());
	}

	@Test
	public void fragmentTabsSwitchByTheToolbarAndMoreOpensFeedback() {
		MainFragmentActivity a = launch(MainFragmentActivity.class);
		click(a.menuToolBar, R.id.r3);
		assertEquals("car", a.mHost.getCurrentTabTag());
		Fragment more = a.getSupportFragmentManager().findFragmentByTag("car");
		assertTrue(more instanceof MoreFragment);
		// getNextStartedActivity returns the intent Robolectric recorded instead of starting the
		// activity.
		click(more.getView(), R.id.more_layout_2);
		Intent i = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(FeedBackActivity.class.getName(), i.getComponent().getClassName());
		click(a.menuToolBar, R.id.r2);
		assertEquals("club", a.mHost.getCurrentTabTag());
		// isVisible shows the club fragment was actually displayed, not only that the tag changed.
		assertTrue(a.getSupportFragmentManager().findFragmentByTag("club").isVisible());
	}

	@Test
	public void theMapFragmentLoadsListsAndSearchesParks() {
		MainFragmentActivity a = launch(MainFragmentActivity.class);
		View root = a.getSupportFragmentManager().findFragmentByTag("article").getView();
		BaiduMap map = ((MapView) root.findViewById(R.id.bmapView)).getMap();
		// The park load is asynchronous, so the test polls until the map holds four overlays, the
		// same count as the parks list checked below.
		waitFor(() -> map.getOverlays().size() == 4);
		// Clicking the first marker fills the info view inside the MapView with that park's name.
		assertTrue(map.performMarkerClick((Marker) map.getOverlays().get(0)));
		assertEquals("南池子停车场", text(root.findViewById(R.id.bmapView), R.id.text_prak_name));
		click(root, R.id.btn_tolist);
		Intent i = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(CarParkListActivity.class.getName(), i.getComponent().getClassName());
		// The list screen receives the loaded parks as a Serializable extra; its first park
		// matches the first marker.
		ArrayList<ParkEntity> parks = (ArrayList<ParkEntity>) i.getSerializableExtra("wzpoint_list");
		assertEquals("南池子停车场", parks.get(0).getName());
		assertEquals(4, parks.size());

		click(root, R.id.search_input);
		// Tapping the search input opens the search layout.
		assertEquals(View.VISIBLE, root.findViewById(R.id.search_layout).getVisibility());
		((EditText) root.findViewById(R.id.searchkey)).setText("故宫");
		ListView list = root.findViewById(R.id.search_key_list);
		// Suggestions arrive asynchronously; this key is expected to give exactly one.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("故宫博物院", text(list.getAdapter().getView(0, null, list), R.id.keytitle));
		// Choosing the suggestion recenters the map on its coordinates, compared to within 1e-6
		// degrees.
		Shadows.shadowOf(list).performItemClick(0);
		LatLng target = map.getMapStatus().target;
		assertEquals(39.9243, target.latitude, 1e-6);
		assertEquals(116.4035, target.longitude, 1e-6);

		((EditText) root.findViewById(R.id.searchkey)).setText("外滩");
		// A key found in another city toasts that city with the found text; an unknown key toasts
		// the not-found text.
		waitForToast("上海市,找到结果");
		((EditText) root.findViewById(R.id.searchkey)).setText("火星");
		waitForToast("未找到结果");
	}

	@Test
	public void aLoadThatFailsAfterTheMapFragmentLeftItsScreenIsDropped() {
		MainFragmentActivity a = launch(MainFragmentActivity.class);
		BaseFragment map = (BaseFragment) a.getSupportFragmentManager().findFragmentByTag("article");
		// The removal runs at once through executePendingTransactions, so the fragment is gone
		// before the message arrives.
		a.getSupportFragmentManager().beginTransaction().remove(map).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		map.getHander().sendEmptyMessage(2); // what the load thread posts when it fails
		ShadowLooper.idleMainLooper();
		// No toast at all means the failure was dropped once its fragment had left the screen.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void theMapFragmentsOwnToolbarSwitchesTheTabsWithoutACrash() {
		MainFragmentActivity a = launch(MainFragmentActivity.class);
		// main_radio is the fragment's own radio group inside its layout, separate from the
		// activity's menuToolBar.
		View bar = a.getSupportFragmentManager().findFragmentByTag("article").getView().findViewById(R.id.main_radio);
		click(bar, R.id.r1);
		// Any exception thrown while handling the clicks fails the test before the tag is checked.
		click(bar, R.id.r3);
		assertEquals("car", a.mHost.getCurrentTabTag());
	}
}
