/*
 * Tests the More screen, whose rows and activity entry depend on a config file that the stub
 * server returns. Tests can swap that file for one written into a temporary folder. launchMore
 * waits for the config load thread to end and then drains the main looper, so its result has
 * reached the UI before any assertion. Other helpers resolve started intents to a comparable
 * string, accept alert dialogs, and run the four share targets. The web page and About screens are
 * checked through the intents they start.
 */
package com.calbedor.carpark.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.calbedor.carpark.AppTestBase;
import com.calbedor.carpark.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 7 and 8: the More screen, its web pages and About. */
public class MoreActivityTest extends AppTestBase {

	/**
	 * Gives each test its own folder, so configs written by serveConfig do not carry over to other
	 * tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Has the stub server answer this config instead of stubs/data/config.txt. */
	private void serveConfig(String nowversion, String updateUrl, String activityUrl) throws Exception {
		// Writes three key=value lines; the stub.data property then points the stub server at this
		// folder.
		Files.write(new File(tmp.getRoot(), "config.txt").toPath(), Arrays.asList("nowversion=" + nowversion,
				"update_url=" + updateUrl, "activity_url=" + activityUrl), StandardCharsets.UTF_8);
		System.setProperty("stub.data", tmp.getRoot().getPath());
	}

	/** Launches the More screen and lets its config load (BaseActivity's LoadThread) reach it. */
	private static MoreActivity launchMore() {
		MoreActivity a = launch(MoreActivity.class);
		waitFor(() -> {
			// Loading is treated as done once no live thread's class name ends in $LoadThread.
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.getClass().getName().endsWith("$LoadThread")) {
					return false;
				}
			}
			return true;
		});
		// Runs whatever the load thread posted to the main thread, such as showing or hiding rows.
		ShadowLooper.idleMainLooper();
		return a;
	}

	private static Intent next(Activity a) {
		return Shadows.shadowOf(a).getNextStartedActivity();
	}

	private static String target(Intent i) {
		return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getData();
	}

	private static String url(MoreWebActivity web) {
		return Shadows.shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/** Taps the positive button of the latest alert dialog; returns its title and message. */
	private static String confirm() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Title and message joined by "|" are captured before tapping the positive button. The
		// looper is then idled so the work posted by the tap runs.
		String s = Shadows.shadowOf(d).getTitle() + "|" + Shadows.shadowOf(d).getMessage();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return s;
	}

	/**
	 * Opens the share dialog with the button (of root) before each row, checks its title and four
	 * rows, and taps each: WeChat chat and Moments reach the WeChat stand-in, QZone and Weibo post.
	 */
	private static void shareToAllFour(View root, int button) {
		// Clears logs and toasts so the counts below cover only these four shares.
		ShadowLog.clear();
		ShadowToast.reset();
		String[] rows = { "分享到微信", "分享到朋友圈", "分享到QQ空间", "分享到微博" };
		for (int row = 0; row < 4; row++) {
			// Every row tap dismisses the dialog, so it is reopened on each round.
			click(root, button);
			Dialog d = ShadowDialog.getLatestDialog();
			assertEquals("活动分享", text(d.getWindow().getDecorView(), R.id.sysmap_title));
			ListView list = d.findViewById(R.id.sysmap_listview);
			assertEquals(4, list.getAdapter().getCount());
			for (int i = 0; i < 4; i++) {
				assertEquals(rows[i], text(list.getAdapter().getView(i, null, list), R.id.row_name));
			}
			Shadows.shadowOf(list).performItemClick(row);
			assertFalse(d.isShowing());
		}
		// Two WXAPI log entries, four toasts in all, and "分享完成" as the last toast.
		assertEquals(2, ShadowLog.getLogsForTag("WXAPI").size());
		assertEquals(4, ShadowToast.shownToastCount());
		assertEquals("分享完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theServersActivityEntryOpensTheActivityPageThatShares() {
		MoreActivity a = launchMore();
		// The default config carries an activity URL, so the entry is shown.
		assertEquals(View.VISIBLE, a.findViewById(R.id.more_layout_0).getVisibility());
		click(a.getWindow().getDecorView(), R.id.more_layout_0);
		Intent i = next(a);
		assertEquals(MoreWebActivity.class.getName(), target(i));
		assertEquals(MoreWebActivity.FROM_ACTIVITY, i.getIntExtra("FROM", -1));
		MoreWebActivity web = Robolectric.buildActivity(MoreWebActivity.class, i).setup().get();
		View root = web.getWindow().getDecorView();
		assertEquals("精彩活动", text(root, R.id.web_aty_title));
		// The page loads the config's activity URL with app, qd and t parameters appended.
		assertTrue(url(web).startsWith("http://share.example/park/activity.html?app=park&qd=local&t="));
		shareToAllFour(root, R.id.btn_share);
	}

	@Test
	public void theShareRowSharesToWeChatMomentsQZoneAndWeibo() {
		MoreActivity a = launchMore();
		shareToAllFour(a.getWindow().getDecorView(), R.id.more_layout_3);
	}

	@Test
	public void theRowsOpenRateFeedbackDownloadUpdateAndAbout() {
		MoreActivity a = launchMore();
		View root = a.getWindow().getDecorView();
		click(root, R.id.more_layout_1);
		assertEquals("android.intent.action.VIEW market://details?id=com.calbedor.carpark", target(next(a)));
		click(root, R.id.more_layout_2);
		assertEquals(FeedBackActivity.class.getName(), target(next(a)));
		click(root, R.id.more_layout_4);
		// Both this row and down_wz ask for confirmation before opening APK_DOWNLOAD_URL.
		assertTrue(confirm().startsWith("免费查违章|"));
		assertEquals("android.intent.action.VIEW " + MoreActivity.APK_DOWNLOAD_URL, target(next(a)));
		click(root, R.id.down_wz);
		assertTrue(confirm().startsWith("免费查违章|"));
		assertEquals("android.intent.action.VIEW " + MoreActivity.APK_DOWNLOAD_URL, target(next(a)));
		click(root, R.id.more_layout_5);
		// The default config offers version 1.0.1; confirming opens its update_url.
		assertEquals("检测到新版本|新版本:1.0.1", confirm());
		assertEquals("android.intent.action.VIEW http://app.example/download/wz.apk", target(next(a)));
		click(root, R.id.more_layout_6);
		assertEquals(MoreaboutActivity.class.getName(), target(next(a)));

		// With activity checking on, starting an intent that no activity resolves fails, so the
		// rate row falls back to its toast.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(root, R.id.more_layout_1);
		assertEquals("抱歉，您没有安装任何应用市场!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aConfigWithoutActivityOrNewerVersionHidesTheEntryAndToastsTheLatest() throws Exception {
		// With nowversion equal to the installed version (About shows V1.0.0) and an empty
		// activity URL, the entry is hidden and one toast appears.
		serveConfig("1.0.0", "http://app.example/download/wz.apk", "");
		MoreActivity a = launchMore();
		assertEquals(View.GONE, a.findViewById(R.id.more_layout_0).getVisibility());
		click(a.getWindow().getDecorView(), R.id.more_layout_5);
		assertEquals("当前已经是最新版本了!", ShadowToast.getTextOfLatestToast());

		// A newer version without an update URL gives a different "latest" toast instead of the
		// update dialog.
		serveConfig("1.0.1", "", "");
		a = launchMore();
		click(a.getWindow().getDecorView(), R.id.more_layout_5);
		assertEquals("您现在使用的是最新版本!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutServerOrCachedConfigTheScreenToastsTheFailure() {
		// With no server and nothing cached, the failure toast appears and the activity entry
		// stays hidden.
		stubs.StubServer.stop();
		try {
			MoreActivity a = launchMore();
			assertEquals("网络请求失败，请重试", ShadowToast.getTextOfLatestToast());
			assertEquals(View.GONE, a.findViewById(R.id.more_layout_0).getVisibility());
		} finally {
			stubs.StubServer.start();
		}
	}

	@Test
	public void webPagesByFromAndAboutsVersionAndLawLink() {
		// Each row holds a FROM value, the expected title and the expected URL prefix.
		String[][] pages = { { "1", "违章处理须知", "http://wz.carinfo.example/wz_info.html?&t=" },
				{ "3", "保养优惠", "http://yc.carinfo.example?&t=" } };
		for (String[] p : pages) {
			Intent i = new Intent(RuntimeEnvironment.getApplication(), MoreWebActivity.class)
					.putExtra("FROM", Integer.parseInt(p[0]));
			MoreWebActivity web = Robolectric.buildActivity(MoreWebActivity.class, i).setup().get();
			assertEquals(p[1], text(web.getWindow().getDecorView(), R.id.web_aty_title));
			assertTrue(url(web).startsWith(p[2]));
			// Only the activity page shows the share button.
			assertEquals(View.INVISIBLE, web.findViewById(R.id.btn_share).getVisibility());
		}

		MoreaboutActivity about = launch(MoreaboutActivity.class);
		assertEquals("V1.0.0", text(about.getWindow().getDecorView(), R.id.info));
		click(about.getWindow().getDecorView(), R.id.law);
		assertTrue(about.isFinishing());
		// The law link finishes About with the push_down_out exit animation and starts the
		// agreement web page.
		assertEquals(R.anim.push_down_out, Shadows.shadowOf(about).getPendingTransitionExitAnimationResourceId());
		Intent i = next(about);
		MoreWebActivity web = Robolectric.buildActivity(MoreWebActivity.class, i).setup().get();
		assertEquals("服务协议", text(web.getWindow().getDecorView(), R.id.web_aty_title));
		assertTrue(url(web).startsWith("http://wz.carinfo.example/park/ParkPrivacyPolicy.html?&t="));
	}
}
