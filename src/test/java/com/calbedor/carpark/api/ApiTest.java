/*
 * Tests the app's API layer against the stub server. It covers timestamp signing, the retry that
 * follows error 71, falling back to cached replies when offline, and the error codes raised for
 * bad or missing replies. Each test reaches the data manager through SystemFramework, whose
 * singleton AppTestBase resets. Tests that stop the server restart it in finally so that later
 * tests find it up.
 */
package com.calbedor.carpark.api;

import com.calbedor.carpark.AppTestBase;
import com.calbedor.carpark.Constants;
import com.calbedor.carpark.api.entity.ListDataResult;
import com.calbedor.carpark.api.entity.StringHashMap;
import com.calbedor.carpark.base.MgrException;
import com.calbedor.carpark.cache.DataCache;
import com.calbedor.carpark.cache.SharedPreferencesHelper;
import com.calbedor.carpark.model.FeedBackEntity;
import com.calbedor.carpark.model.ParkEntity;
import com.calbedor.carpark.service.SystemFramework;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ApiTest extends AppTestBase {

	private static final String ACTIVITY_URL = "http://share.example/park/activity.html";

	private static ParkingDataMgr mgr() {
		return SystemFramework.getInstance().getParkingDataMgr();
	}

	/** Makes the client believe the server clock is an hour behind its own. */
	private static void wrongClock() {
		// The stored offset is subtracted from the local clock when signing, so 3600 makes the
		// timestamp an hour old.
		SharedPreferencesHelper.setTimeSign(3600);
	}

	private static void assertClockFetched() {
		// Once the client has synced to the server's clock, the offset is near zero; 2 s allows
		// for the request's own duration.
		assertTrue("server time fetched", Math.abs(SharedPreferencesHelper.getTimeSign()) <= 2);
	}

	@Test
	public void aStaleTimestampIsRefusedWith71AndTheRequestReSignedWithTheServerTime() throws Exception {
		wrongClock();
		ListDataResult<ParkEntity> parks = mgr().getPark("39.915", "116.404", "110100");
		// success 0 marks a successful result, reached here only after the re-signed retry.
		assertEquals(0, parks.success);
		assertEquals("南池子停车场", parks.resourceList.get(0).getName());
		assertClockFetched();
	}

	@Test
	public void theConfigAndTheFeedbackPostAlsoRetryAfterA71() throws Exception {
		wrongClock();
		assertEquals(ACTIVITY_URL, new ConfigRequest().getList(true).getActivityUrl());
		assertClockFetched();

		wrongClock();
		ListDataResult<FeedBackEntity> sent = mgr().submitFeedBack("13800000000", "车位数不准");
		assertEquals(0, sent.success);
		// the refused post stored nothing, the retry stored it once
		assertEquals(1, sent.resourceList.size());
		assertEquals("车位数不准", sent.resourceList.get(0).getQuestion_content());
		assertClockFetched();
	}

	@Test
	public void theSignIsTheMd5OfTheSortedParamsAndPostFieldsBetweenTheAppKeys() throws Exception {
		// An offset of 100 s, checked against the timestamp below.
		SharedPreferencesHelper.setTimeSign(100);
		StringHashMap params = new StringHashMap();
		params.put("cityid", "110100");
		List<NameValuePair> post = new ArrayList<NameValuePair>();
		post.add(new BasicNameValuePair("info", "{}"));
		String key = DataCache.getAppKey();
		// Name-value pairs added to every request's sign after its own parameters, concatenated
		// without separators.
		String fixed = "platform2qd" + DataCache.getUmengChanel() + "token2version" + Constants.VERSION;

		Matcher m = Pattern.compile("&_timestamp=(\\d+)&_sign=(\\w+)").matcher(ApiEncrypt.AppendSign(params, post));
		assertTrue(m.matches());
		long t = Long.parseLong(m.group(1));
		// With offset 100, a local clock of 5000 s gives a timestamp of 4900.
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - 100 - t) <= 2);
		// The sign is appKey, then each name and value in key order (_timestamp sorts before
		// cityid because '_' is below the lowercase letters, then info), then the fixed pairs and
		// appKey again, hashed with MD5.
		assertEquals(md5(key + "_timestamp" + t + "cityid110100info{}" + fixed + key), m.group(2));

		m = Pattern.compile("&_timestamp=(\\d+)&_sign=(\\w+)").matcher(ApiEncrypt.AppendSign(params));
		assertTrue(m.matches());
		t = Long.parseLong(m.group(1));
		// Without post fields, only the query parameters and the fixed pairs go into the sign.
		assertEquals(md5(key + "_timestamp" + t + "cityid110100" + fixed + key), m.group(2));
	}

	@Test
	public void configFeedbackAndQaRepliesAreCachedForWhenTheServerIsDown() throws Exception {
		// Each request is made once while the server is up, so there is a reply to fall back on
		// later.
		mgr().submitFeedBack("", "收费太贵");
		new ConfigRequest().getList(true);
		mgr().getFeedBackList(true, true);
		mgr().getFeedBackQAList(true, true);
		stubs.StubServer.stop();
		try {
			try {
				// getPark must fail with ERRO_FAILED wrapping a NETWORK_ERROR ApiException, while
				// the four requests made earlier still answer.
				mgr().getPark("39.915", "116.404", "110100");
				fail("server is down");
			} catch (MgrException e) {
				assertEquals(MgrException.ERRO_FAILED, e.getCode());
				assertEquals(ApiException.NETWORK_ERROR, ((ApiException) e.getCause()).getCode());
			}
			assertEquals(ACTIVITY_URL, new ConfigRequest().getList(true).getActivityUrl());
			assertEquals("收费太贵", mgr().getFeedBackList(false, false).resourceList.get(0).getQuestion_content());
			assertEquals("附近没有停车场", mgr().getFeedBackQAList(false, false).resourceList.get(0)[0]);
		} finally {
			stubs.StubServer.start();
		}
	}

	@Test
	public void aRefusedOrUnansweredRequestFailsWithItsOwnCode() throws Exception {
		try {
			// Both GET and POST to an unknown path report INVALID_RESPONSE, not a network failure.
			ApiHelper.getInstance().getURL("http://api.parking.example/nope", true);
			fail("404");
		} catch (ApiException e) {
			assertEquals(ApiException.INVALID_RESPONSE, e.getCode());
		}
		try {
			ApiHelper.getInstance().post("http://api.parking.example/nope", new ArrayList<NameValuePair>());
			fail("404");
		} catch (ApiException e) {
			assertEquals(ApiException.INVALID_RESPONSE, e.getCode());
		}
		stubs.StubServer.stop();
		try {
			new ConfigRequest().getList(true); // nothing cached
			fail("server is down");
		} catch (ApiException e) {
			// Without a server and without a cache, ConfigRequest throws the ApiException itself,
			// not one wrapped in a MgrException as the data manager does.
			assertEquals(ApiException.NETWORK_ERROR, e.getCode());
		} finally {
			stubs.StubServer.start();
		}
	}

	private static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		// Signum 1 makes BigInteger read the digest as positive; %032x puts back the leading zeros
		// that toString would drop.
		return String.format("%032x", new BigInteger(1, d));
	}
}
