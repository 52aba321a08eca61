/*
 * Base class for app-level Robolectric tests, with helpers that pump the main looper while the
 * app's own background threads run in real time. freshApp resets static singletons by reflection
 * and points SharedPreferencesHelper at this test's Application's "carpark" preferences. launch,
 * idle and waitFor are how tests wait for asynchronous work; click and text drive and read views
 * by id.
 */
package com.calbedor.carpark;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.carpark.api.ApiHelper;
import com.calbedor.carpark.cache.SharedPreferencesHelper;
import com.calbedor.carpark.service.SystemFramework;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * Runs each test on a fresh app: the manifest's Application, the stub server up and empty, the
 * stand-in location at Tiananmen, and the app's singletons bound to this test's Application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Latitude, longitude and city name, separated by commas.
	 */
	public static final String TIANANMEN = "39.915,116.404,北京市";

	@Before
	public void freshApp() throws Exception {
		// System properties are JVM-wide, so clearing stub.data drops any value an earlier test
		// left.
		System.setProperty("stub.location", TIANANMEN);
		System.clearProperty("stub.data");
		// start comes before reset because the server may be down or still up from an earlier
		// test; reset then empties what it stored.
		stubs.StubServer.start();
		stubs.StubServer.reset();
		// Static fields outlive a single test in the same JVM, so they are cleared or rebound
		// before each one.
		setStatic(SystemFramework.class, "sInstance", null);
		setStatic(ApiHelper.class, "sInstance", null);
		setStatic(SharedPreferencesHelper.class, "mySharedPreferences", RuntimeEnvironment.getApplication()
				.getSharedPreferences("carpark", Context.MODE_PRIVATE));
	}

	protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
		// getDeclaredField finds only fields declared on c itself, not inherited ones; set(null,
		// ...) works only for static fields.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	protected static <T extends Activity> T launch(Class<T> c) {
		T a = Robolectric.buildActivity(c).setup().get();
		// Gives startup threads 300 ms to post their results before the test inspects views.
		idle(300);
		return a;
	}

	/** Lets the app's threads and the main looper run for about ms milliseconds. */
	protected static void idle(long ms) {
		// Wall-clock loop that runs at least once even for ms 0 and idles the looper about every
		// 10 ms, with a final pass after the deadline to handle messages posted during the last
		// sleep.
		long end = System.currentTimeMillis() + ms;
		do {
			ShadowLooper.idleMainLooper();
			sleep(10);
		} while (System.currentTimeMillis() < end);
		ShadowLooper.idleMainLooper();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		// A condition that is already true on entry returns at once, without idling the looper.
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			sleep(10);
		}
	}

	protected static void waitForToast(String text) {
		// Only the latest toast is compared at each check, so a match that is replaced before a
		// check is missed.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static void click(View root, int id) {
		// performClick returns false when the view has no click listener, which fails the test;
		// the looper is then idled so that the posted work runs.
		assertTrue(root.findViewById(id).performClick());
		ShadowLooper.idleMainLooper();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Interruption becomes an unchecked exception, so the helpers need no throws clause.
			throw new RuntimeException(e);
		}
	}
}
