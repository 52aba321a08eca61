/*
 * Checks the page-view agent. A screen's pause either posts the view to the stub server or appends
 * it to a cache file in external storage, and a later resume uploads that file in one post. Before
 * each test, the agent's handler thread is drained and the server log and cache file are cleared,
 * so counts include nothing from earlier tests. Tests steer the outcome by stopping the server or
 * by changing reportPolicy and uploadRows in the agent's settings.
 */
package com.calbedor.ums;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;

import com.calbedor.carpark.AppTestBase;
import com.calbedor.carpark.ui.MoreaboutActivity;
import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.UmsConstants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UmsAgentTest extends AppTestBase {

	private static final String PAGE = MoreaboutActivity.class.getName();
	/**
	 * Matches a timestamp of the form yyyy-MM-dd HH:mm:ss.
	 */
	private static final String TIME = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";

	/** The file that CommonUtil.saveInfoToFile writes and GetInfoFromFile uploads. */
	private static File cacheFile() {
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/mobclick_agent_cached_"
				+ RuntimeEnvironment.getApplication().getPackageName());
	}

	/** The page views in the cache file; -1 while it is being written. */
	private static int cached() {
		// Gives 0 when there is no file, otherwise the length of activityInfo. It gives -1 if
		// reading or parsing fails, as it does while the file is half-written.
		try {
			return cacheFile().exists() ? new JSONObject(new String(Files.readAllBytes(cacheFile().toPath()),
					StandardCharsets.UTF_8)).getJSONArray("activityInfo").length() : 0;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * umsPosts yields {path, body} pairs; this keeps the bodies posted to one path, in order.
	 */
	private static List<String> posted(String path) {
		List<String> found = new ArrayList<String>();
		for (String[] post : StubServer.umsPosts()) {
			if (post[0].equals(path)) {
				found.add(post[1]);
			}
		}
		return found;
	}

	@Before
	public void quietAgentAndNoCache() throws Exception {
		Field f = UmsAgent.class.getDeclaredField("handler");
		f.setAccessible(true);
		// The handler is a static field that may be null if the agent never started.
		Handler agent = (Handler) f.get(null);
		// what earlier tests left to the agent's thread (and the cache writes it queued) is done
		// before this test counts posts
		for (int i = 0; i < 2; i++) {
			CountDownLatch done = new CountDownLatch(1);
			if (agent != null && agent.post(done::countDown)) {
				assertTrue(done.await(10, TimeUnit.SECONDS));
			}
		}
		StubServer.reset();
		cacheFile().delete();
	}

	@Test
	public void aScreensPageViewIsPostedOrCachedAndTheCacheUploadedOnALaterResume() throws Exception {
		ActivityController<MoreaboutActivity> screen = Robolectric.buildActivity(MoreaboutActivity.class).setup();
		screen.pause();
		// sent, and done once the agent has had the reply and let go of the screen's start time
		SharedPreferences starts = RuntimeEnvironment.getApplication().getSharedPreferences("UMS_session_ID_savetime",
				Context.MODE_PRIVATE);
		// The start-times preferences are keyed by page class name. Removal of the entry shows the
		// agent has processed the reply.
		waitFor(() -> posted("pv_activity.php").size() == 1 && !starts.contains(PAGE));
		JSONObject view = new JSONObject(posted("pv_activity.php").get(0));
		assertEquals(PAGE, view.getString(UmsConstants.activity));
		assertTrue(view.getString(UmsConstants.starttime).matches(TIME));
		assertTrue(view.getString(UmsConstants.endtime).matches(TIME));

		StubServer.stop();
		try {
			// With the server down the view cannot be posted, so it is written to the cache
			// instead.
			screen.resume();
			screen.pause();
			waitFor(() -> cached() == 1);
			// the upload on this resume fails: the cache stays and takes the next page view too
			screen.resume();
			screen.pause();
			waitFor(() -> cached() == 2);
		} finally {
			StubServer.start();
		}
		// With the server back, this resume uploads both cached views in one pv_upload post and
		// deletes the file. No view goes through pv_activity, so it still has one post.
		screen.resume();
		waitFor(() -> !cacheFile().exists());
		assertEquals(1, posted("pv_upload.php").size());
		JSONArray uploaded = new JSONObject(posted("pv_upload.php").get(0)).getJSONArray("activityInfo");
		assertEquals(2, uploaded.length());
		assertEquals(PAGE, uploaded.getJSONObject(1).getString(UmsConstants.activity));
		assertEquals(1, posted("pv_activity.php").size());
	}

	@Test
	public void aPageViewIsCachedWhenReportingOrUploadIsOffAndDroppedWithoutAStart() {
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences settings = app.getSharedPreferences(CommonUtil.SETTINGS, Context.MODE_PRIVATE);
		// reportPolicy 0 caches page views instead of posting them.
		settings.edit().putInt("reportPolicy", 0).commit();
		// A pause with no recorded start is dropped, so the cache ends up holding only the
		// screen's view.
		UmsAgent.onPause(app); // no start was recorded for it
		ActivityController<MoreaboutActivity> screen = Robolectric.buildActivity(MoreaboutActivity.class).setup();
		screen.pause();
		waitFor(() -> cached() == 1);

		// reportPolicy 1 with uploadRows false still caches, and the resume does not upload the
		// existing file.
		settings.edit().putInt("reportPolicy", 1).putBoolean("uploadRows", false).commit();
		screen.resume();
		screen.pause();
		// Waiting for at least 2 and then asserting exactly 2 would catch a stray extra entry.
		waitFor(() -> cached() >= 2);
		assertEquals(2, cached());
		assertTrue(StubServer.umsPosts().isEmpty());
	}
}
