package com.calbedor.carpark.ui;

import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.calbedor.carpark.AppTestBase;
import com.calbedor.carpark.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CarParkMapActivityTest extends AppTestBase {

	private static BaiduMap map(CarParkMapActivity a) {
		return ((MapView) a.findViewById(R.id.bmapView)).getMap();
	}

	@Test
	public void launcherDrawsTheHotSpotsAroundTheFixAndAMarkerFillsThePopup() {
		CarParkMapActivity a = launch(CarParkMapActivity.class);
		BaiduMap map = map(a);
		waitFor(() -> map.getOverlays().size() == 2);
		map.performMarkerClick((Marker) map.getOverlays().get(0));
		View root = a.findViewById(R.id.bmapView);
		assertEquals("南池子大街", text(root, R.id.text_wz_name));
		assertEquals("128", text(root, R.id.text_wz_count));
		assertEquals("2024-05-12 08:30", text(root, R.id.text_wz_time));
	}

	@Test
	public void noHotSpotsGiveTheReassuringToast() {
		System.setProperty("stub.location", "30.0,100.0,北京市");
		launch(CarParkMapActivity.class);
		waitForToast("恭喜您，方圆两公里内属于违章停车低发地段，请您放心，安全驾驶");
	}

	@Test
	public void aServerThatIsDownGivesTheNetworkToast() {
		stubs.StubServer.stop();
		try {
			launch(CarParkMapActivity.class);
			waitForToast("联网错误，请稍后重试");
		} finally {
			stubs.StubServer.start();
		}
	}
}
