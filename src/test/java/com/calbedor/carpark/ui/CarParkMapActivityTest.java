/*
 * Drives CarParkMapActivity end to end under Robolectric, against a stub server and a stubbed
 * location fix. Launching draws violation hot spots as markers, the park tab draws parks, and
 * marker taps fill popups. Navigation looks for installed map apps, panning far enough reloads
 * markers, and search lists history and suggestions. Loads run in AsyncTasks, so the tests poll
 * with waitFor, and finishTasks queues a job behind the started tasks. The helpers at the end find
 * a park popup by tapping markers, compare marker positions and the map centre, and read names
 * from the search list.
 */
package com.calbedor.carpark.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.calbedor.carpark.AppTestBase;
import com.calbedor.carpark.R;
import com.calbedor.carpark.db.SearchHistoryDb;
import com.calbedor.carpark.model.SearchKeyEntity;
import com.calbedor.carpark.service.SystemFramework;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class CarParkMapActivityTest extends AppTestBase {

	private static BaiduMap map(CarParkMapActivity a) {
		return ((MapView) a.findViewById(R.id.bmapView)).getMap();
	}

	@Test
	public void launcherDrawsTheHotSpotsAroundTheFixAndAMarkerFillsThePopup() {
		CarParkMapActivity a = launch(CarParkMapActivity.class);
		BaiduMap map = map(a);
		// The stub server's hot spots arrive as two overlays.
		waitFor(() -> map.getOverlays().size() == 2);
		// Tapping a hot-spot marker fills the popup inside the map view with location, count and
		// time.
		map.performMarkerClick((Marker) map.getOverlays().get(0));
		View root = a.findViewById(R.id.bmapView);
		assertEquals("南池子大街", text(root, R.id.text_wz_name));
		assertEquals("128", text(root, R.id.text_wz_count));
		assertEquals("2024-05-12 08:30", text(root, R.id.text_wz_time));
	}

	@Test
	public void noHotSpotsGiveTheReassuringToast() {
		// The fix is given as latitude,longitude,city and lies far from the stub's hot spots, so
		// none come back.
		System.setProperty("stub.location", "30.0,100.0,北京市");
		launch(CarParkMapActivity.class);
		waitForToast("恭喜您，方圆两公里内属于违章停车低发地段，请您放心，安全驾驶");
	}

	@Test
	public void aServerThatIsDownGivesTheNetworkToast() {
		// Restarted in finally so later tests still reach the stub server.
		stubs.StubServer.stop();
		try {
			launch(CarParkMapActivity.class);
			waitForToast("联网错误，请稍后重试");
		} finally {
			stubs.StubServer.start();
		}
	}

	@Test
	public void parkTabDrawsTheParksAndAParkMarkerFillsItsPopupAndNavigates() {
		CarParkMapActivity a = launch(CarParkMapActivity.class);
		BaiduMap map = map(a);
		waitFor(() -> map.getOverlays().size() == 2);
		// r2 in the radio group switches the map from hot spots to parks.
		click(a.findViewById(R.id.main_radio), R.id.r2);
		waitFor(() -> map.getOverlays().size() > 0);
		View pop = parkPopup(a, "南池子停车场");
		assertEquals("东城区南池子大街12号", text(pop, R.id.text_prak_adr));
		assertEquals("120", text(pop, R.id.text_totalprak_count));
		assertEquals("35", text(pop, R.id.text_prak_count));
		assertEquals("6元/小时", text(pop, R.id.text_parkday_money));
		assertEquals("1元/小时", text(pop, R.id.text_parknight_money));
		assertEquals(View.VISIBLE, pop.findViewById(R.id.layout_night_money).getVisibility());
		// Distances under 1 km show whole metres ("476m") and longer ones show kilometres with one
		// decimal ("1.7km").
		assertEquals("476m", text(pop, R.id.text_park_disance));
		pop = parkPopup(a, "前门大街停车场");
		assertEquals(View.GONE, pop.findViewById(R.id.layout_night_money).getVisibility());
		assertEquals("1.7km", text(pop, R.id.text_park_disance));

		// With no map app installed, navigation only shows a toast; installing the
		// com.baidu.BaiduMap package makes a chooser dialog list it.
		click(pop, R.id.btn_daohang);
		waitForToast("您的手机尚未安装地图工具，建议您先安装地图软件");
		PackageInfo baidu = new PackageInfo();
		baidu.packageName = "com.baidu.BaiduMap";
		shadowOf(a.getPackageManager()).installPackage(baidu);
		click(pop, R.id.btn_daohang);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView maps = (ListView) dialog.findViewById(R.id.sysmap_listview);
		assertEquals(1, maps.getCount());
		assertEquals("百度地图", text(maps.getAdapter().getView(0, null, maps), R.id.row_name));
		maps.performItemClick(null, 0, 0);
		// The chosen app gets an intent for its package whose data carries the park's destination
		// coordinates and the region.
		Intent nav = shadowOf(a).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", nav.getPackage());
		assertTrue(nav.getDataString(), nav.getDataString().contains("&destination=latlng:39.9,116.398|"));
		assertTrue(nav.getDataString(), nav.getDataString().contains("&region=北京&"));
	}

	@Test
	public void aPanOver2KmReloadsAroundTheNewCentreMyLocationLocatesAgainAndBackWarns() {
		CarParkMapActivity a = launch(CarParkMapActivity.class);
		BaiduMap map = map(a);
		waitFor(() -> map.getOverlays().size() == 2);
		// A pan under 2 km loads nothing: once every started load has reported, the markers are the same.
		Overlay first = map.getOverlays().get(0);
		// 0.01 degrees of latitude is about 1.1 km, under the 2 km reload distance.
		map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(39.925, 116.404), 12));
		finishTasks();
		assertSame(first, map.getOverlays().get(0));

		// A move to Shanghai is far beyond 2 km, so markers reload around the new centre, checked
		// to within 0.1 degrees of latitude.
		map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(31.230, 121.474), 12));
		waitFor(() -> markersNear(map, 31.23));
		assertEquals(2, map.getOverlays().size());

		click(a.findViewById(R.id.map_layout), R.id.tvmyloc);
		assertEquals("正在定位...", ShadowToast.getTextOfLatestToast());
		// Locating again brings the markers back around the fix near 39.915.
		waitFor(() -> markersNear(map, 39.915));

		// The first back press is consumed and only warns, instead of leaving.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		waitForToast("再按一次退出停车助手");
		// other keys, such as volume, are left to the system
		assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void searchListsHistoryThenSuggestionsAndAPickMovesTheMapAndIsSaved() {
		CarParkMapActivity a = launch(CarParkMapActivity.class);
		BaiduMap map = map(a);
		waitFor(() -> map.getOverlays().size() == 2);
		SearchHistoryDb history = SystemFramework.getInstance().getSearchHistoryDb();
		history.add("北京饭店", "北京市东城区", 39.9087, 116.4109, "北京市");
		click(a.findViewById(R.id.map_layout), R.id.search_input);
		assertEquals(View.VISIBLE, a.findViewById(R.id.search_layout).getVisibility());
		ListView list = (ListView) a.findViewById(R.id.search_key_list);
		// Opening search shows only the history before anything is typed.
		assertEquals("[北京饭店]", names(list));

		((EditText) a.findViewById(R.id.searchkey)).setText("北京");
		// Matching history rows are listed first, then the server's suggestions.
		waitFor(() -> names(list).equals("[北京饭店, 北京站, 北京西站]"));
		// Position 2 is 北京西站: the map centres on it, search closes, the map bar shows the typed
		// key, and the pick goes to the top of the history.
		list.performItemClick(null, 2, 0);
		waitFor(() -> isAt(map, 39.9010, 116.3280));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.search_layout).getVisibility());
		assertEquals("北京", text(a.findViewById(R.id.map_layout), R.id.txt_search));
		assertEquals("[北京西站, 北京饭店]", names(history.getList()));
		// A suggestion already in the history is not listed twice.
		((EditText) a.findViewById(R.id.searchkey)).setText("北京");
		waitFor(() -> names(list).equals("[北京西站, 北京饭店, 北京站]"));
	}

	@Test
	public void searchKeyClearTextClearHistoryCancelBackAndNotFound() {
		CarParkMapActivity a = launch(CarParkMapActivity.class);
		BaiduMap map = map(a);
		waitFor(() -> map.getOverlays().size() == 2);
		SearchHistoryDb history = SystemFramework.getInstance().getSearchHistoryDb();
		history.add("无此地", "北京市", 39.9, 116.4, "北京市");
		View mapLayout = a.findViewById(R.id.map_layout);
		View searchLayout = a.findViewById(R.id.search_layout);
		ListView list = (ListView) a.findViewById(R.id.search_key_list);
		EditText input = (EditText) a.findViewById(R.id.searchkey);
		click(mapLayout, R.id.search_input);
		input.setText("故宫");
		waitFor(() -> names(list).equals("[故宫博物院]"));
		// The search action on the keyboard takes the only suggestion.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(View.INVISIBLE, searchLayout.getVisibility());
		waitFor(() -> isAt(map, 39.9243, 116.4035));

		click(mapLayout, R.id.search_input);
		click(searchLayout, R.id.btn_empty_search_key);
		assertEquals("", input.getText().toString());
		// With the input cleared, the list falls back to the history, newest first.
		assertEquals("[故宫博物院, 无此地]", names(list));
		list.performItemClick(null, 1, 0);
		waitForToast("未找到结果");

		click(mapLayout, R.id.search_input);
		// The last adapter row is the footer; tapping it clears the history and blanks its own
		// title.
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		assertEquals("清除历史记录", text(footer, R.id.list_footer_title));
		assertTrue(footer.performClick());
		assertEquals("[]", names(list));
		assertEquals("[]", names(history.getList()));
		assertEquals("", text(footer, R.id.list_footer_title));

		input.setText("天坛");
		// Cancelling hides search but leaves the typed text on the map bar.
		click(searchLayout, R.id.btn_search_cancel);
		assertEquals(View.INVISIBLE, searchLayout.getVisibility());
		assertEquals("天坛", text(mapLayout, R.id.txt_search));
		click(mapLayout, R.id.search_input);
		// Back while searching closes the search panel.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.INVISIBLE, searchLayout.getVisibility());
	}

	/** Taps each marker until the park popup shows the named park; returns the popup. */
	private static View parkPopup(CarParkMapActivity a, String name) {
		BaiduMap map = map(a);
		// Markers are tapped in overlay order; the parent of the park title view is returned as
		// the popup.
		for (Overlay o : map.getOverlays()) {
			map.performMarkerClick((Marker) o);
			TextView title = (TextView) a.findViewById(R.id.text_prak_name);
			if (name.equals(title.getText().toString())) {
				return (View) title.getParent();
			}
		}
		fail("no marker for " + name);
		return null;
	}

	private static boolean markersNear(BaiduMap map, double lat) {
		List<Overlay> markers = map.getOverlays();
		for (Overlay o : markers) {
			// One marker more than 0.1 degrees of latitude away is enough to return false; an
			// empty overlay list also gives false, so a wait does not end in the middle of a
			// reload.
			if (Math.abs(((Marker) o).getPosition().latitude - lat) > 0.1) {
				return false;
			}
		}
		return !markers.isEmpty();
	}

	private static boolean isAt(BaiduMap map, double lat, double lng) {
		LatLng t = map.getMapStatus().target;
		// Exact double comparison: the map target must be exactly the picked coordinates.
		return t.latitude == lat && t.longitude == lng;
	}

	/** The names listed in the search list, footer left out. */
	private static String names(ListView list) {
		List<SearchKeyEntity> items = new ArrayList<SearchKeyEntity>();
		// Footer rows are subtracted from the count, so only entries are cast to SearchKeyEntity.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			items.add((SearchKeyEntity) list.getItemAtPosition(i));
		}
		return names(items);
	}

	private static String names(List<SearchKeyEntity> items) {
		List<String> names = new ArrayList<String>();
		for (SearchKeyEntity e : items) {
			names.add(e.getName());
		}
		return names.toString();
	}

	/**
	 * Waits until the AsyncTasks started so far have finished and reported: execute() runs them
	 * one at a time, so a job queued behind them runs after them.
	 */
	private static void finishTasks() {
		AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		waitFor(done::get);
		// Idling the main looper applies the results the finished tasks posted back before
		// returning.
		ShadowLooper.idleMainLooper();
	}
}
