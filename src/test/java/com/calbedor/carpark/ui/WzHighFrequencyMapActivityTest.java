/*
 * Tests the violation hot-spot map screen. It locates the device from stub.location, zooms to it
 * and draws one marker per spot. Tapping a marker shows its name, and the list button passes the
 * spots on to the list screen. Because the markers keep their icon in private fields, reflection
 * reads them. The share test also uses reflection to swap the screen's private WeChat API object
 * for a recorder, so the sent request can be checked. The WeChat path is then checked through that
 * recorder and the Weibo path through the share-done toast.
 */
package com.calbedor.carpark.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.calbedor.carpark.AppTestBase;
import com.calbedor.carpark.R;
import com.calbedor.carpark.model.WzPointEntity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WzHighFrequencyMapActivityTest extends AppTestBase {

	/** The drawable a marker was drawn with (the stand-in keeps it private). */
	private static int icon(Marker m) throws Exception {
		// Reads the marker's private icon object, then that object's resourceId.
		Object d = field(m, "icon");
		return (Integer) field(d, "resourceId");
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField searches only the runtime class itself, not its superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void locatesDrawsTheSpotsZoomsToTheFixAndOpensTheList() throws Exception {
		System.setProperty("stub.location", "39.913,116.405,北京市");
		WzHighFrequencyMapActivity a = launch(WzHighFrequencyMapActivity.class);
		BaiduMap map = ((MapView) a.findViewById(R.id.bmapView)).getMap();
		// Zoom 15 is reached once the map has moved to the fix, which becomes the map's target.
		waitFor(() -> map.getMapStatus().zoom == 15f);
		assertEquals(39.913, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(116.405, map.getMapStatus().target.longitude, 1e-9);
		assertEquals(2, map.getOverlays().size());
		double[][] spots = { { 39.912, 116.403 }, { 39.9155, 116.411 } };
		for (int i = 0; i < spots.length; i++) {
			Marker m = (Marker) map.getOverlays().get(i);
			assertEquals(spots[i][0], m.getPosition().latitude, 1e-9);
			assertEquals(spots[i][1], m.getPosition().longitude, 1e-9);
			assertEquals(R.drawable.wz_mark, icon(m));
		}
		// performMarkerClick returns true when a listener handled the tap. The handler shows the
		// spot's name inside the map view.
		assertTrue(map.performMarkerClick((Marker) map.getOverlays().get(1)));
		assertEquals("王府井大街南口", text(a.findViewById(R.id.bmapView), R.id.text_wz_name));

		click(a.getWindow().getDecorView(), R.id.btn_tolist);
		Intent intent = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(WzHighListActivity.class.getName(), intent.getComponent().getClassName());
		// The list intent carries the same spots as a serializable ArrayList under wzpoint_list,
		// in the drawn order.
		ArrayList<WzPointEntity> list = (ArrayList<WzPointEntity>) intent.getSerializableExtra("wzpoint_list");
		assertEquals(2, list.size());
		assertEquals("南池子大街", list.get(0).getLocation());
	}

	private static ListView openShare(WzHighFrequencyMapActivity a) {
		click(a.getWindow().getDecorView(), R.id.btn_share);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return (ListView) d.findViewById(R.id.sysmap_listview);
	}

	@Test
	public void shareButtonOpensTheFourTargetsAndEachPathRuns() throws Exception {
		WzHighFrequencyMapActivity a = launch(WzHighFrequencyMapActivity.class);
		ListView lv = openShare(a);
		String[] names = { "分享到微信", "分享到朋友圈", "分享到QQ空间", "分享到微博" };
		assertEquals(names.length, lv.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(lv.getAdapter().getView(i, null, lv), R.id.row_name));
		}

		// WeChat: the message (thumbnail made from the app icon) with the map centre's link
		// reaches the WeChat API.
		List<SendMessageToWX.Req> sent = new ArrayList<SendMessageToWX.Req>();
		// Replaces the private api field with an IWXAPI whose sendReq records the request and
		// returns true, so the WeChat path can be checked without the real API.
		Field api = WzHighFrequencyMapActivity.class.getDeclaredField("api");
		api.setAccessible(true);
		api.set(a, new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				return sent.add(req);
			}
		});
		lv.performItemClick(null, 0, 0);
		// Choosing a target dismisses the dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, sent.size());
		assertTrue(sent.get(0).message.mediaObject.webpageUrl
				.startsWith("http://share.example/ashx/weixinshare.ashx?platform=2&lat=39.915&lng=116.404&version="));

		// Weibo: posted through the share service, which reports it done.
		lv = openShare(a);
		// Position 3 is the Weibo row.
		lv.performItemClick(null, 3, 3);
		waitForToast("分享完成");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
