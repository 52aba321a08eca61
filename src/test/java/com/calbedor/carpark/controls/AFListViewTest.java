/*
 * Checks AFListView's footer and its load-more and refresh cycle, driven by a recording
 * IRefeshListData listener under Robolectric. Each callback is recorded with "@main" when it runs
 * on the main looper, which shows that loading and refreshing run off the main thread while begin
 * and the completions run on it. build() makes a fresh activity, list, pull header and adapter,
 * and the footer is found by R.id.loadstate. The tests use waitFor for completions that are posted
 * back to the main thread.
 */
package com.calbedor.carpark.controls;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calbedor.carpark.AppTestBase;
import com.calbedor.carpark.Interface.IRefeshListData;
import com.calbedor.carpark.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AFListViewTest extends AppTestBase {

	private static final String MORE = "点击查看更多";
	private static final String NO_DATA = "未找到符合条件的信息";

	/** Records the callbacks (with "@main" when on the main thread); temp is what a load gives. */
	private static class Listener implements IRefeshListData {
		/**
		 * Synchronized because worker threads and the main thread both add to it.
		 */
		final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
		/**
		 * Handed to lv.temp on each load; null stands for a load that gave nothing.
		 */
		List<String> temp;
		/** A load more waits for this. */
		CountDownLatch hold = new CountDownLatch(0);

		private void record(String name) {
			calls.add(name + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : ""));
		}

		public void onLoadMoreListData(AFListView lv) {
			record("more");
			// lv.temp is set before blocking, so the list takes the result only once hold is
			// released.
			lv.temp = temp;
			try {
				hold.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}

		public void onRefreshListData(AFListView lv) {
			record("refresh");
			// The listener itself puts the page back to 1; the reload test starts from page 3 and
			// expects 1.
			lv.page = 1;
			lv.temp = temp;
		}

		public void beginListData(AFListView lv) {
			record("begin");
		}

		public void onLoadMoreListDataComplete(AFListView lv) {
			record("moreDone");
		}

		public void onRefreshListDataComplete(AFListView lv) {
			record("refreshDone");
		}
	}

	private Activity activity;
	private AFListView lv;
	private PullView pull;
	private ArrayAdapter<String> adapter;
	private Listener listener = new Listener();

	private void build(String... rows) {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		lv = new AFListView(activity);
		pull = new PullView(activity, null);
		// The listener and pull header are set before the adapter, in the order the list's users
		// follow.
		lv.setRefeshListListener(listener, 0, pull);
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new ArrayList<String>(Arrays.asList(rows)));
		lv.setAdapter(adapter);
	}

	private TextView footer() {
		return (TextView) lv.findViewById(R.id.loadstate);
	}

	@Test
	public void footerFollowsTheAdapterAndTheEndOfTheList() {
		build();
		// With an empty adapter the footer is disabled and shows the no-data text.
		assertFalse(footer().isEnabled());
		assertEquals(NO_DATA, footer().getText().toString());
		// Hidden before the adapter is set (as the feedback list does), the footer goes with it.
		AFListView hidden = new AFListView(activity);
		hidden.showFooterView(false);
		hidden.setAdapter(adapter);
		assertEquals(0, hidden.getFooterViewsCount());

		build("a", "b");
		assertTrue(footer().isEnabled());
		assertEquals(MORE, footer().getText().toString());
		// totalNum feeds the end text: 42 gives " 共  42 条结果", while 0 falls back to the no-data
		// text.
		lv.totalNum = 42;
		lv.setIsEnd(true);
		assertFalse(footer().isEnabled());
		assertEquals(" 共  42 条结果", footer().getText().toString());
		lv.totalNum = 0;
		lv.setIsEnd(true);
		assertEquals(NO_DATA, footer().getText().toString());
		lv.setIsEnd(false);
		assertTrue(footer().isEnabled());
		assertEquals(MORE, footer().getText().toString());
	}

	@Test
	public void loadMoreAdvancesThePageAndStopsAtTheEndOrWhileALoadHangs() {
		build("a", "b");
		listener.temp = new ArrayList<String>();
		assertEquals(1, lv.page);
		assertTrue(footer().performClick());
		assertEquals("正在加载数据...", footer().getText().toString());
		waitFor(() -> listener.calls.contains("moreDone@main"));
		// "more" has no @main suffix, so the load runs on a worker thread; completing it with a
		// non-null temp moves the page from 1 to 2.
		assertEquals("[more, moreDone@main]", listener.calls.toString());
		assertEquals(2, lv.page);
		assertEquals(MORE, footer().getText().toString());

		// A pull past the bottom loads more, unless the list has ended.
		lv.FirstVisibleItem = 1;
		lv.setIsEnd(true);
		// The last argument true stands for a pull past the bottom; once the list has ended, the
		// footer keeps its no-data text and no load starts.
		lv.onOverScrolled(0, 0, false, true);
		assertEquals(NO_DATA, footer().getText().toString());
		lv.setIsEnd(false);
		listener.temp = null;
		lv.onOverScrolled(0, 0, false, true);
		assertEquals("正在加载数据...", footer().getText().toString());
		// A load that gives nothing (temp null) keeps the page, reports no completion and
		// blocks further loads from the bottom.
		waitFor(() -> MORE.equals(footer().getText().toString()));
		assertEquals("[more, moreDone@main, more]", listener.calls.toString());
		assertEquals(2, lv.page);
		// After a load that gave nothing, a further pull starts no load and the footer stays on
		// the more text.
		lv.onOverScrolled(0, 0, false, true);
		assertEquals(MORE, footer().getText().toString());
	}

	@Test
	public void aSecondTapWhileALoadRunsStartsNoSecondLoad() {
		build("a", "b");
		listener.temp = new ArrayList<String>();
		// The first load stays blocked, so the second tap arrives while it runs.
		listener.hold = new CountDownLatch(1);
		assertTrue(footer().performClick());
		assertTrue(footer().performClick());
		listener.hold.countDown();
		waitFor(() -> listener.calls.contains("moreDone@main"));
		// Gives a second load, had one started, time to be recorded before the calls are compared.
		idle(300);
		assertEquals("[more, moreDone@main]", listener.calls.toString());
		assertEquals(2, lv.page);
	}

	@Test
	public void aReloadRefreshesFromPageOneAndClosesThePullHeader() {
		build("a");
		lv.page = 3;
		listener.temp = new ArrayList<String>();
		lv.doReload();
		assertEquals("正在刷新...", ((TextView) pull.findViewById(R.id.tv_title)).getText().toString());
		waitFor(() -> listener.calls.contains("refreshDone@main"));
		assertEquals("[begin@main, refresh, refreshDone@main]", listener.calls.toString());
		assertEquals(1, lv.page);
		assertEquals("下拉刷新", ((TextView) pull.findViewById(R.id.tv_title)).getText().toString());
		// The refresh time is stored in the "autohome" preferences under "AFListView" plus the
		// list id, as two-digit fields, and the pull header shows it after "最后更新: ".
		String time = activity.getSharedPreferences("autohome", Context.MODE_PRIVATE)
				.getString("AFListView" + lv.getId(), null);
		assertTrue(time, time.matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertEquals("最后更新: " + time, ((TextView) pull.findViewById(R.id.refesh_text)).getText().toString());
		assertEquals(MORE, footer().getText().toString());

		// A refresh that empties the list turns the footer into the no-data line.
		listener.calls.clear();
		adapter.clear();
		lv.doReload();
		waitFor(() -> listener.calls.contains("refreshDone@main"));
		assertFalse(footer().isEnabled());
		assertEquals(NO_DATA, footer().getText().toString());

		// A refresh before any adapter is set completes too.
		listener.calls.clear();
		// A list with no adapter must still reach refreshDone.
		AFListView bare = new AFListView(activity);
		bare.setRefeshListListener(listener, 0, new PullView(activity, null));
		bare.doReload();
		waitFor(() -> listener.calls.contains("refreshDone@main"));
	}
}
