/*
 * Robolectric test that launches the app's launcher activity the way the home screen would and
 * reports what it shows. It starts the stub server and sets the "stub.location" system property,
 * then builds the activity, lets the main looper run for about five seconds, and prints the
 * visible texts, the number of overlays on the map and the latest toast. Last, it draws the window
 * at 480x800 into target/start.png.
 */
package com.calbedor.carpark;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * Starts the app as a user would: Robolectric stands for the device, the stub server for the
 * park API, and the stand-in location for the GPS. Run with `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The server and the property are set before the activity is built, so anything the
		// activity reads during setup already finds them.
		stubs.StubServer.start();
		System.setProperty("stub.location", "39.915,116.404,北京市");
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.calbedor.carpark");
		// The activity class is looked up from the launcher intent rather than named, so the test
		// starts whichever activity the manifest marks as the entry point.
		String name = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0).get(0).activityInfo.name;
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class))
				.setup().get();
		// 50 rounds of a 100 ms sleep and an idle of the main looper, about five seconds in all,
		// let work posted to the main thread from other threads, such as network callbacks, run
		// before the screen is read.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name);
		printTexts(root);
		System.out.println("== markers: " + ((com.baidu.mapapi.map.MapView) activity
				.findViewById(R.id.bmapView)).getMap().getOverlays().size());
		System.out.println("== last toast: " + ShadowToast.getTextOfLatestToast());
		// The decor view is measured and laid out at exactly 480x800 first, because drawing uses
		// the last layout and that size need not match.
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== screenshot: target/start.png");
	}

	/**
	 * Walks the view tree depth first, in child order. An invisible or gone view is skipped with
	 * its whole subtree, and a TextView is printed only when its text is not empty.
	 */
	private static void printTexts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
