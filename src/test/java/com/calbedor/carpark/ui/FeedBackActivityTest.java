/*
 * Exercises the feedback screen against the local stub server. It covers showing cached data first
 * and then refreshing from the server, the built-in Q&A fallback, sending with an inline contact,
 * the failure toast when the server is down, and a contact set on a separate screen.
 * postedContacts bypasses the UI and asks the stub's list endpoint what it actually stored. Every
 * test that stops the shared stub server restarts it in a finally block, so a failed assertion
 * cannot leave it down for later tests.
 */
package com.calbedor.carpark.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.calbedor.carpark.AppTestBase;
import com.calbedor.carpark.R;
import com.calbedor.carpark.cache.SharedPreferencesHelper;
import com.calbedor.carpark.controls.AFListView;
import com.calbedor.carpark.db.HttpCacheDb;
import com.calbedor.carpark.model.FeedBackEntity;
import com.calbedor.carpark.service.SystemFramework;
import com.calbedor.carpark.utlity.PhoneHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedBackActivityTest extends AppTestBase {

	/**
	 * The screen shows this toast on a failed request. Waiting for it is how the tests know a
	 * failed call has finished.
	 */
	private static final String FAILED = "网络请求失败，请重试";

	private static AFListView list(Activity a) {
		return (AFListView) a.findViewById(R.id.feedback_list);
	}

	private static String item(Activity a, int i) {
		// Reads the AFListView's adapter field directly and returns the question text of row i.
		return ((FeedBackEntity) list(a).adapter.getItem(i)).getQuestion_content();
	}

	private static ExpandableListAdapter qa(Activity a) {
		return ((ExpandableListView) a.findViewById(R.id.expandableListView)).getExpandableListAdapter();
	}

	/**
	 * Builds a reply in the shape the screen parses: returncode 0 and result.items holding one
	 * item with replyflag 1. Only the content text varies.
	 */
	private static String feedbackJson(String content) throws Exception {
		JSONObject item = new JSONObject().put("questionid", 7).put("createtime", "2024-05-01 10:00:00")
				.put("questioncontent", content).put("replyflag", 1);
		return new JSONObject().put("returncode", 0).put("message", "")
				.put("result", new JSONObject().put("items", new JSONArray().put(item))).toString();
	}

	/** The contacts the stub server stored with this device's feedback, in order. */
	private static String postedContacts() throws Exception {
		// Uses the same device id the app sends, from PhoneHelper.getIMEI, encoded because it goes
		// into a query string.
		URL url = new URL("http://127.0.0.1/ashx/park/parkfeedbacklist.ashx?deviceId="
				+ URLEncoder.encode(PhoneHelper.getIMEI(), "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		InputStream in = c.getInputStream();
		JSONArray items = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
				.getJSONObject("result").getJSONArray("items");
		in.close();
		// Joins each item's contacts with a trailing semicolon. One post with "QQ 10001" gives "QQ
		// 10001;", and no posts give an empty string.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.length(); i++) {
			sb.append(items.getJSONObject(i).getString("contacts")).append(';');
		}
		return sb.toString();
	}

	/** Opens the screen and waits until its first refresh from the server has ended. */
	private static ActivityController<FeedBackActivity> open() {
		// setup() takes the activity through create, start and resume.
		ActivityController<FeedBackActivity> c = Robolectric.buildActivity(FeedBackActivity.class).setup();
		View root = c.get().getWindow().getDecorView();
		// open() is also used while the server is down, so this label appears after a failed
		// refresh as well as after a successful one.
		waitFor(() -> text(root, R.id.refesh_text).startsWith("最后更新"));
		return c;
	}

	/** Opens the screen while the server is down, so it shows only what is cached or built in. */
	private static FeedBackActivity openWithTheServerDown() {
		stubs.StubServer.stop();
		try {
			FeedBackActivity a = open().get();
			// Waiting for the failure toast before the finally block restarts the server means the
			// first request cannot reach the restarted server.
			waitForToast(FAILED);
			return a;
		} finally {
			stubs.StubServer.start();
		}
	}

	private static void send(Activity a, String text) {
		((EditText) a.findViewById(R.id.fb_reply_content)).setText(text);
		click(a.getWindow().getDecorView(), R.id.fb_send);
	}

	@Test
	public void showsTheCachedListAndQAFirstThenRefreshesFromTheServerAndCachesIt() throws Exception {
		HttpCacheDb cache = SystemFramework.getInstance().getHttpCacheDb();
		// Cache rows are keyed by request name, so the screen finds these on its first load.
		cache.add("FeedBackRequest", feedbackJson("上次的反馈"), "");
		cache.add("FeedBackQARequest", "{\"returncode\":0,\"message\":\"\",\"result\":{\"items\":"
				+ "[{\"title\":\"缓存的问题\",\"content\":\"缓存的回答\"}]}}", "");
		FeedBackActivity a = openWithTheServerDown();
		assertEquals(1, list(a).adapter.getCount());
		assertEquals("上次的反馈", item(a, 0));
		assertEquals(1, qa(a).getGroupCount());
		assertEquals("缓存的问题", qa(a).getGroup(0));
		assertEquals("缓存的回答", qa(a).getChild(0, 0));

		// Stores a feedback on the stub through the app's own data manager, so the next reload
		// returns server data that differs from the cache.
		SystemFramework.getInstance().getParkingDataMgr().submitFeedBack("", "服务器上的反馈");
		list(a).doReload();
		waitFor(() -> "服务器上的反馈".equals(item(a, 0)));
		assertEquals(1, list(a).adapter.getCount());
		// search returns an array whose index 1 is the cached body; the refresh overwrote it with
		// the server's reply.
		assertTrue(cache.search("FeedBackRequest")[1].contains("服务器上的反馈"));
		// The Q&A refresh replaces the cached set with the server's set, whose first title is the
		// one checked here.
		assertEquals("附近没有停车场", qa(a).getGroup(0));
		assertTrue(cache.search("FeedBackQARequest")[1].contains("附近没有停车场"));
	}

	@Test
	public void theQATabShowsTheBuiltInQAWhenNoneIsCached() {
		FeedBackActivity a = openWithTheServerDown();
		// This button moves the ViewPager to page 1, the page holding the Q&A list.
		click(a.getWindow().getDecorView(), R.id.btn_commqa);
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpagerLayout);
		assertEquals(1, pager.getCurrentItem());
		assertNotNull(pager.findViewById(R.id.expandableListView));
		// With nothing cached and no server, the four built-in groups are shown.
		assertEquals(4, qa(a).getGroupCount());
		assertEquals("查询不准", qa(a).getGroup(0));
		assertEquals("您好目前违章查询助手仅支持蓝色车牌的小型汽车车型", qa(a).getChild(1, 0));
	}

	@Test
	public void sendPostsTheTextWithTheInlineContactAndShowsTheServersList() throws Exception {
		ActivityController<FeedBackActivity> c = open();
		FeedBackActivity a = c.get();
		((EditText) a.findViewById(R.id.fb_user_info)).setText("QQ 10001");
		send(a, "希望多标几个停车场");
		waitForToast("提交成功");
		assertEquals(1, list(a).adapter.getCount());
		assertEquals("希望多标几个停车场", item(a, 0));
		assertEquals("", text(a.getWindow().getDecorView(), R.id.fb_reply_content));
		// The inline contact is also saved under feed_back_userinfo and sent with the post.
		assertEquals("QQ 10001", SharedPreferencesHelper.getString("feed_back_userinfo", ""));
		assertEquals("QQ 10001;", postedContacts());
		// On resume a saved contact hides the separate contact entry row.
		c.pause().resume();
		assertEquals(View.GONE, a.findViewById(R.id.fb_conversation_contact_entry).getVisibility());
	}

	@Test
	public void sendWithTheServerDownGivesTheFailureToast() {
		FeedBackActivity a = open().get();
		// Clears earlier toasts so the wait below can only match a toast produced by the send.
		ShadowToast.reset();
		stubs.StubServer.stop();
		try {
			send(a, "发不出去");
			waitForToast(FAILED);
		} finally {
			stubs.StubServer.start();
		}
		// A failed send adds no row and keeps the typed text for a retry, unlike a successful
		// send, which clears the box.
		assertEquals(0, list(a).adapter.getCount());
		assertEquals("发不出去", text(a.getWindow().getDecorView(), R.id.fb_reply_content));
	}

	@Test
	public void theContactEntryOpensTheSetInfoScreenWhoseContactIsSent() throws Exception {
		ActivityController<FeedBackActivity> c = open();
		FeedBackActivity a = c.get();
		click(a.getWindow().getDecorView(), R.id.fb_conversation_contact_entry);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FeedBackSetInfoActivity.class.getName(), next.getComponent().getClassName());
		// Pausing and resuming around the set-info screen mimics it covering the feedback screen.
		// The contact saved there is picked up on resume.
		c.pause();
		// The set-info screen is built from the intent the tap started, as the system would do.
		FeedBackSetInfoActivity info = Robolectric.buildActivity(FeedBackSetInfoActivity.class, next).setup().get();
		((EditText) info.findViewById(R.id.fb_contact_info)).setText("13800000000");
		click(info.getWindow().getDecorView(), R.id.btnOk);
		assertTrue(info.isFinishing());
		c.resume();
		assertEquals(View.GONE, a.findViewById(R.id.fb_conversation_contact_entry).getVisibility());
		send(a, "联系我");
		waitForToast("提交成功");
		assertEquals("13800000000;", postedContacts());
	}
}
