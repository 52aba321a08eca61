/*
 * Drives the city picker end to end. It waits for the province list to load, checks its
 * letter-sectioned layout, jumps to a section by touching the letter index strip, opens a
 * province's cities in the drawer and picks one. It then checks both the result handed back to the
 * caller and what was stored. Picking a city writes static state in DataCache, so the @After step
 * clears the remembered name before the next test runs.
 */
package com.calbedor.carpark.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calbedor.carpark.AppTestBase;
import com.calbedor.carpark.R;
import com.calbedor.carpark.cache.DataCache;
import com.calbedor.carpark.cache.SharedPreferencesHelper;
import com.calbedor.carpark.model.CityEntity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChooseCityActivityTest extends AppTestBase {

	@After
	public void forgetMyCity() throws Exception {
		// setStatic from AppTestBase sets the static field by name. Without this reset the city
		// picked below would outlive this test and leak into later ones.
		setStatic(DataCache.class, "mycityname", "");
	}

	/**
	 * Returns the first position whose item is a CityEntity with exactly this name. Letter header
	 * rows are plain strings and fail the instanceof check, so they are never matched. An absent
	 * name fails the test with the name as the message.
	 */
	private static int find(ListAdapter adapter, String name) {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof CityEntity && ((CityEntity) adapter.getItem(i)).getName().equals(name)) {
				return i;
			}
		}
		throw new AssertionError(name);
	}

	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are both now, and x is the strip's horizontal centre, so only y
		// decides which letter is hit. The final 0 is the meta state.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getWidth() / 2f, y, 0));
	}

	@Test
	public void provincesInLetterSectionsOpenTheirCitiesAndACityIsSavedAndReturned() {
		ChooseCityActivity a = launch(ChooseCityActivity.class);
		ListView provinces = (ListView) a.findViewById(R.id.listview_province);
		// The province list is filled asynchronously, so its adapter may be null or empty right
		// after launch.
		waitFor(() -> provinces.getAdapter() != null && provinces.getAdapter().getCount() > 0);
		ListAdapter pa = provinces.getAdapter();
		// 34 provinces under 15 letters, each letter a header row
		assertEquals(49, pa.getCount());
		// Each header comes before its provinces: "A" at 0, 安徽 at 1, one more A province at 2, "B"
		// at 3 and 北京 at 4.
		assertEquals("A", pa.getItem(0));
		assertEquals("安徽", ((CityEntity) pa.getItem(1)).getName());
		assertEquals("B", pa.getItem(3));
		assertEquals("北京", ((CityEntity) pa.getItem(4)).getName());

		View letters = a.findViewById(R.id.listview_index_letters);
		assertTrue(letters.getHeight() > 0);
		// "G" is the fifth of the 15 letters
		touch(letters, MotionEvent.ACTION_DOWN, letters.getHeight() * 4.5f / 15);
		touch(letters, MotionEvent.ACTION_UP, letters.getHeight() * 4.5f / 15);
		// The section jump scrolls the list until the "G" header row is the first visible one.
		waitFor(() -> "G".equals(pa.getItem(provinces.getFirstVisiblePosition())));

		int guangdong = find(pa, "广东");
		// No row view is passed; the id is simply the position.
		provinces.performItemClick(null, guangdong, guangdong);
		View drawer = a.findViewById(R.id.drawer);
		assertEquals(View.VISIBLE, drawer.getVisibility());
		ListView cities = (ListView) a.findViewById(R.id.listview_city);
		assertEquals(5, cities.getAdapter().getCount());
		assertEquals("广州", ((CityEntity) cities.getAdapter().getItem(0)).getName());

		int shenzhen = find(cities.getAdapter(), "深圳");
		cities.performItemClick(null, shenzhen, shenzhen);
		// One tap on a city finishes the screen with RESULT_OK and an intent holding the id and
		// name. The same tap stores the id in DataCache and the name through
		// SharedPreferencesHelper.
		assertTrue(a.isFinishing());
		ShadowActivity s = shadowOf(a);
		assertEquals(Activity.RESULT_OK, s.getResultCode());
		Intent result = s.getResultIntent();
		assertEquals(440300, result.getIntExtra("cityId", 0));
		assertEquals("深圳", result.getStringExtra("cityName"));
		assertEquals(440300, DataCache.getMycityid());
		assertEquals("深圳", SharedPreferencesHelper.getMyCityName());
	}
}
