/*
 * Covers the two list screens opened from the map screen's list button: the hot-spot list and the
 * park list. openList captures the intent the tap would start, checks its target, builds that
 * activity from the intent, and waits until either the data view or the empty bar is visible,
 * which marks the end of loading. Rows are rendered by asking the adapter for a fresh view. The
 * park test installs a map app package so the navigation chooser has an entry to show.
 */
package com.calbedor.carpark.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.calbedor.carpark.AppTestBase;
import com.calbedor.carpark.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ListScreensTest extends AppTestBase {

	private static BaiduMap map(Activity a) {
		return ((MapView) a.findViewById(R.id.bmapView)).getMap();
	}

	/** Taps the list button and starts the screen it asks for, as the system would. */
	private static Activity openList(Activity a, Class<? extends Activity> expected) {
		click(a.getWindow().getDecorView(), R.id.btn_tolist);
		Intent intent = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		Activity list = Robolectric.buildActivity(expected, intent).setup().get();
		View shown = list.findViewById(R.id.dateui), empty = list.findViewById(R.id.no_data_bar);
		// Either view becoming visible means loading ended, whether with data or empty.
		waitFor(() -> shown.getVisibility() == View.VISIBLE || empty.getVisibility() == View.VISIBLE);
		return list;
	}

	private static View row(ListView lv, int position) {
		// A null convertView makes the adapter inflate and bind a new row.
		return lv.getAdapter().getView(position, null, lv);
	}

	@Test
	public void hotSpotListShowsEachSpotsPlaceCountAndTime() {
		CarParkMapActivity a = launch(CarParkMapActivity.class);
		// Two overlays are the two hot-spot markers, so the spots have loaded before the list is
		// opened.
		waitFor(() -> map(a).getOverlays().size() == 2);
		Activity list = openList(a, WzHighListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.wz_list);
		assertEquals(2, lv.getAdapter().getCount());
		// Expected text for each row: location, count and time.
		String[][] rows = { { "南池子大街", "128", "2024-05-12 08:30" }, { "王府井大街南口", "96", "2024-05-11 18:10" } };
		for (int i = 0; i < rows.length; i++) {
			View row = row(lv, i);
			assertEquals(rows[i][0], text(row, R.id.text_wz_name));
			assertEquals(rows[i][1], text(row, R.id.text_wz_count));
			assertEquals(rows[i][2], text(row, R.id.text_wz_time));
		}
		assertEquals(View.INVISIBLE, list.findViewById(R.id.no_data_bar).getVisibility());
	}

	@Test
	public void anEmptyHotSpotListShowsTheNoDataBar() {
		// stub.location sets the fix the location stub reports. No hot spots exist around this
		// point, and the map screen says so in a toast.
		System.setProperty("stub.location", "30.0,100.0,北京市");
		CarParkMapActivity a = launch(CarParkMapActivity.class);
		waitForToast("恭喜您，方圆两公里内属于违章停车低发地段，请您放心，安全驾驶");
		Activity list = openList(a, WzHighListActivity.class);
		assertEquals(View.VISIBLE, list.findViewById(R.id.no_data_bar).getVisibility());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.dateui).getVisibility());
		assertEquals("没有相关数据", text(list.findViewById(R.id.no_data_bar), R.id.tv_no_data));
	}

	@Test
	public void parkListShowsEachParkAndARowNavigatesThroughTheChosenMapApp() {
		CarParkMapActivity a = launch(CarParkMapActivity.class);
		waitFor(() -> map(a).getOverlays().size() == 2);
		// This button switches the map from hot spots to parks.
		click(a.getWindow().getDecorView(), R.id.r2);
		// Loaded around the map centre once fitted to the hot spots: five parks, nearest first.
		waitFor(() -> map(a).getOverlays().size() == 5);
		Activity list = openList(a, CarParkListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.park_list);
		assertEquals(5, lv.getAdapter().getCount());
		// The distance is measured from the fix the map screen hands over: metres, then km.
		String[][] rows = { { "王府井大街停车场", "东城区王府井大街88号", "607m" },
				{ "南池子停车场", "东城区南池子大街12号", "476m" }, { "前门大街停车场", "东城区前门大街30号", "1.7km" } };
		for (int i = 0; i < rows.length; i++) {
			View row = row(lv, i);
			assertEquals(rows[i][0], text(row, R.id.text_prak_name));
			assertEquals(rows[i][1], text(row, R.id.text_prak_adr));
			assertEquals(rows[i][2], text(row, R.id.text_park_disance));
			assertEquals(View.VISIBLE, row.findViewById(R.id.go_daohang).getVisibility());
		}

		PackageInfo baidu = new PackageInfo();
		baidu.packageName = "com.baidu.BaiduMap";
		// Only installed map apps are offered, so after installing this one package the chooser
		// has exactly one row.
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
		lv.performItemClick(row(lv, 0), 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView maps = (ListView) dialog.findViewById(R.id.sysmap_listview);
		assertEquals(1, maps.getAdapter().getCount());
		assertEquals("百度地图", text(row(maps, 0), R.id.row_name));
		maps.performItemClick(row(maps, 0), 0, 0);
		Intent nav = Shadows.shadowOf(list).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", nav.getPackage());
		String uri = nav.getDataString();
		// The origin is the handed-over fix; the destination is the park's coordinates with its
		// address as the name.
		assertTrue(uri, uri.contains("origin=latlng:39.915,116.404"));
		assertTrue(uri, uri.contains("destination=latlng:39.914,116.411|name:东城区王府井大街88号"));
		// Choosing an app both starts navigation and dismisses the chooser.
		assertTrue(!dialog.isShowing());
	}
}
