/*
 * Checks the HTTP cache table, the lock it shares with the global context, the built-in data
 * ParkingDataMgr serves when nothing is cached, and the defaults for the user's city. HttpCacheDb
 * comes from the SystemFramework singleton. Its search returns a four-element array that is all
 * null when no row exists.
 */
package com.calbedor.carpark.cache;

import com.calbedor.carpark.AppTestBase;
import com.calbedor.carpark.api.ConfigRequest;
import com.calbedor.carpark.api.FeedBackQARequest;
import com.calbedor.carpark.api.FeedBackRequest;
import com.calbedor.carpark.api.ParkingDataMgr;
import com.calbedor.carpark.db.HttpCacheDb;
import com.calbedor.carpark.service.SystemFramework;

import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CacheTest extends AppTestBase {

	private static HttpCacheDb db() {
		return SystemFramework.getInstance().getHttpCacheDb();
	}

	@Test
	public void theHttpCacheKeepsTheLastRowPerKeyUntilDeleted() {
		// With no row for the key, every field of the result is null.
		assertArrayEquals(new String[4], db().search("ConfigRequest"));
		db().add("ConfigRequest", "{\"a\":1}", "");
		db().add("FeedBackRequest", "{\"b\":2}", "2024-05-12");
		// The row holds the key, the body, the third add argument and "0"; adding FeedBackRequest
		// did not touch this row.
		assertArrayEquals(new String[] { "ConfigRequest", "{\"a\":1}", "", "0" }, db().search("ConfigRequest"));
		// A second add for a key replaces the body, so one row is kept per key.
		db().add("ConfigRequest", "{\"a\":3}", "");
		assertEquals("{\"a\":3}", db().search("ConfigRequest")[1]);
		db().delete("ConfigRequest");
		assertArrayEquals(new String[4], db().search("ConfigRequest"));
		assertEquals("{\"b\":2}", db().search("FeedBackRequest")[1]);
	}

	@Test
	public void aReadWaitsWhileAWriterHoldsTheSharedLock() throws Exception {
		db().add("ConfigRequest", "{}", "");
		AtomicBoolean read = new AtomicBoolean();
		Thread reader = new Thread(() -> read.set(db().isExist("ConfigRequest")));
		// Holding the global context's monitor keeps the reader from finishing within 500 ms;
		// after release it finishes within 5 s, so isExist waits on that same monitor.
		synchronized (SystemFramework.getInstance().getGlobalContext()) {
			reader.start();
			reader.join(500);
			assertFalse(read.get());
		}
		reader.join(5000);
		assertTrue(read.get());
	}

	@Test
	public void theBuiltInsServeUntilARefreshAskedToCacheBringsItems() throws Exception {
		ParkingDataMgr mgr = SystemFramework.getInstance().getParkingDataMgr();
		// nothing cached yet: no feedback, the built-in Q&A, the built-in config without an activity
		assertEquals(0, mgr.getFeedBackList(false, false).resourceList.size());
		assertEquals("查询不准", mgr.getFeedBackQAList(false, false).resourceList.get(0)[0]);
		assertEquals("", new ConfigRequest().getList(false).getActivityUrl());

		mgr.getFeedBackList(true, true); // this device has no feedback yet
		mgr.submitFeedBack("", "收费太贵");
		mgr.getFeedBackList(true, false);
		mgr.getFeedBackQAList(true, false);
		// After these refreshes no body is cached under either request's Tag, so index 1 of the
		// row stays null.
		assertNull(db().search(FeedBackRequest.Tag)[1]);
		assertNull(db().search(FeedBackQARequest.Tag)[1]);
	}

	@Test
	public void myCityIsBeijingUntilOneIsChosenAndTheClockOffsetStartsAtZero() throws Exception {
		// Clearing the in-memory name makes the getters fall back to their defaults.
		setStatic(DataCache.class, "mycityname", "");
		assertEquals(Arrays.asList(110100, "北京", 0L, 0),
				Arrays.asList(DataCache.getMycityid(), DataCache.getMycityname(), SharedPreferencesHelper.getTimeSign(),
						DataCache.getUserId()));
		assertEquals("", SharedPreferencesHelper.getMyCityName()); // the fallback is not saved

		// The chosen city survives clearing the static field, so the setters store it beyond
		// memory.
		DataCache.setMycityid(310100);
		DataCache.setMycityname("上海");
		setStatic(DataCache.class, "mycityname", ""); // as after a restart
		try {
			assertEquals(310100, DataCache.getMycityid());
			assertEquals("上海", DataCache.getMycityname());
		} finally {
			setStatic(DataCache.class, "mycityname", "");
		}
	}
}
