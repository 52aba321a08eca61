/*
 * Stand-in for the park API server (GetProtocol's api.parking.example, and api.example that
 * ApiEncrypt asks for the server time) and the UMS analytics server (UmsConstants.preUrl,
 * analytics.example): a small working replacement on 127.0.0.1:80, reached through stubs/hosts
 * (-Djdk.net.hosts.file). It answers from the text files in stubs/data (or the folder named by
 * system property stub.data) and keeps feedback and analytics posts in memory.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {

	private static final double NEAR = 2000; // metres around the asked point
	private static final long WINDOW = 600; // seconds that a signed request's _timestamp may be off
	private static final String KEY = "stubs.StubServer";

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stub server on 127.0.0.1:80, data in " + dataDir());
		Thread.currentThread().join();
	}

	/** Starts the one server of this JVM; later calls do nothing. */
	public static synchronized void start() {
		Object[] s = shared();
		synchronized (s) {
			if (s[0] != null) {
				return;
			}
			try {
				HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
				server.createContext("/", StubServer::handle);
				server.start();
				s[0] = server;
			} catch (IOException e) {
				throw new IllegalStateException("cannot listen on 127.0.0.1:80", e);
			}
		}
	}

	/** Stops the server, so that a test sees the app with its server down; start() brings it back. */
	public static synchronized void stop() {
		Object[] s = shared();
		synchronized (s) {
			if (s[0] != null) {
				((HttpServer) s[0]).stop(0);
				s[0] = null;
			}
		}
	}

	/** Forgets the stored feedback and UMS posts. */
	public static void reset() {
		List<String[]> posts = posts();
		synchronized (posts) {
			posts.clear();
		}
		Map<String, List<String>> feedback = feedback();
		synchronized (feedback) {
			feedback.clear();
			((int[]) shared()[3])[0] = 0;
		}
	}

	/**
	 * What was posted to the UMS paths, oldest first: {path as in UmsConstants, the posted
	 * "content" form field (or the whole body when it has none)}.
	 */
	public static List<String[]> umsPosts() {
		List<String[]> posts = posts();
		synchronized (posts) {
			return new ArrayList<String[]>(posts);
		}
	}

	/**
	 * Robolectric may load this class once per sandbox, so the server and its state live in the
	 * system properties, which every class loader shares, as JDK types only: [0] the server,
	 * [1] UMS posts, [2] feedback items (JSON texts) per device id, [3] the last question id.
	 */
	private static Object[] shared() {
		Properties p = System.getProperties();
		synchronized (p) {
			Object[] s = (Object[]) p.get(KEY);
			if (s == null) {
				s = new Object[] { null, new ArrayList<String[]>(), new HashMap<String, List<String>>(), new int[1] };
				p.put(KEY, s);
			}
			return s;
		}
	}

	@SuppressWarnings("unchecked")
	private static List<String[]> posts() {
		return (List<String[]>) shared()[1];
	}

	@SuppressWarnings("unchecked")
	private static Map<String, List<String>> feedback() {
		return (Map<String, List<String>>) shared()[2];
	}

	private static void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String reply;
		String path = ex.getRequestURI().getPath();
		try {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			reply = answer(path, params(ex.getRequestURI().getRawQuery()), body);
			if (reply == null) {
				status = 404;
				reply = "no such path: " + path;
			}
		} catch (Exception e) {
			status = 500;
			reply = e.toString();
		}
		byte[] b = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", (status == 200 && !path.endsWith("/timestamp")
				? "application/json" : "text/plain") + "; charset=utf-8");
		ex.sendResponseHeaders(status, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}

	private static String answer(String path, Map<String, String> q, String body) throws Exception {
		long now = System.currentTimeMillis() / 1000;
		String ts = q.get("_timestamp");
		if (ts != null && !fresh(ts, now)) {
			return reply(-71, "时间戳无效，请校准时间后重试", null);
		}
		switch (path) {
		case "/api/system/timestamp":
			return Long.toString(now);
		case "/ashx/park/getparklist.ashx": {
			JSONArray parks = new JSONArray();
			for (Object[] near : near("parks.txt", q)) {
				String[] f = (String[]) near[1];
				parks.put(new JSONObject().put("name", f[2]).put("location", f[3]).put("lat_baidu", f[0])
						.put("lng_baidu", f[1]).put("total_seat", f[4]).put("empty_seat", f[5])
						.put("am_price", f[6]).put("pm_price", f[7]).put("distance", near[0]));
			}
			return reply(0, "", new JSONObject().put("parklist", parks));
		}
		case "/ashx/park/hvlocationbytype.ashx": {
			String type = q.get("wz_type");
			JSONArray points = new JSONArray();
			for (Object[] near : near("spots.txt", q)) {
				String[] f = (String[]) near[1];
				if (type != null && !type.equals("0") && !type.equals(f[2])) {
					continue;
				}
				JSONArray contents = new JSONArray();
				for (String item : f[7].split(";")) {
					String[] c = item.split(",");
					contents.put(new JSONObject().put("content", c[0]).put("proportion", Integer.parseInt(c[1]))
							.put("pay", Integer.parseInt(c[2])).put("score", Integer.parseInt(c[3])));
				}
				points.put(new JSONObject().put("location", f[3]).put("lat", f[0]).put("lng", f[1])
						.put("wz_type", Integer.parseInt(f[2])).put("wz_count", Integer.parseInt(f[4]))
						.put("high", Integer.parseInt(f[5])).put("wz_time", f[6]).put("contents", contents));
			}
			return reply(0, "", new JSONObject().put("points", points));
		}
		case "/ashx/park/getparkinfo.ashx": {
			JSONObject config = new JSONObject();
			for (String line : lines("config.txt")) {
				int i = line.indexOf('=');
				config.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
			}
			return reply(0, "", config);
		}
		case "/ashx/park/getwztips.ashx": {
			JSONArray items = new JSONArray();
			for (String line : lines("tips.txt")) {
				String[] f = line.split("\\|", -1);
				items.put(new JSONObject().put("title", f[0]).put("content", f[1]));
			}
			return reply(0, "", new JSONObject().put("items", items));
		}
		case "/ashx/park/parkfeedbacklist.ashx":
			return feedbackOf(q.get("deviceId"), null);
		case "/ashx/park/parkfeedback.ashx": {
			String info = params(body).get("info");
			if (info == null) {
				return reply(-1, "缺少反馈内容", null);
			}
			JSONObject in = new JSONObject(info);
			JSONObject item = new JSONObject().put("createtime",
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()))
					.put("questioncontent", in.getString("questioncontent")).put("replyflag", 0)
					.put("contacts", in.optString("contacts"));
			return feedbackOf(in.getString("deviceid"), item);
		}
		case "/pv_activity.php":
		case "/pv_upload.php": {
			// NetworkUitlity posts the JSON text as form field "content"
			String content = params(body).get("content");
			List<String[]> posts = posts();
			synchronized (posts) {
				posts.add(new String[] { path.substring(1), content != null ? content : body });
			}
			return new JSONObject().put("flag", 1).put("msg", "ok").toString();
		}
		default:
			return null;
		}
	}

	/** Whether a signed request's _timestamp lies within ten minutes of the server clock. */
	private static boolean fresh(String ts, long now) {
		try {
			return Math.abs(Long.parseLong(ts) - now) <= WINDOW;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** The device's feedback, oldest first, after storing item (with the next question id) if given. */
	private static String feedbackOf(String device, JSONObject item) throws Exception {
		Map<String, List<String>> all = feedback();
		synchronized (all) {
			List<String> mine = all.get(device);
			if (mine == null) {
				mine = new ArrayList<String>();
				all.put(device, mine);
			}
			if (item != null) {
				mine.add(item.put("questionid", ++((int[]) shared()[3])[0]).toString());
			}
			JSONArray items = new JSONArray();
			for (String s : mine) {
				items.put(new JSONObject(s));
			}
			return reply(0, "", new JSONObject().put("items", items));
		}
	}

	private static String reply(int code, String message, JSONObject result) throws Exception {
		JSONObject root = new JSONObject().put("returncode", code).put("message", message);
		if (result != null) {
			root.put("result", result);
		}
		return root.toString();
	}

	/**
	 * The lines of a data file whose point (fields lat|lng first) lies within 2 km of the asked
	 * lat/lng, nearest first, as {distance in whole metres, fields}.
	 */
	private static List<Object[]> near(String file, Map<String, String> q) throws IOException {
		double lat = Double.parseDouble(q.get("lat"));
		double lng = Double.parseDouble(q.get("lng"));
		List<Object[]> found = new ArrayList<Object[]>();
		for (String line : lines(file)) {
			String[] f = line.split("\\|", -1);
			double d = distance(lat, lng, Double.parseDouble(f[0]), Double.parseDouble(f[1]));
			if (d <= NEAR) {
				found.add(new Object[] { Math.round(d), f });
			}
		}
		Collections.sort(found, new Comparator<Object[]>() {
			public int compare(Object[] a, Object[] b) {
				return Long.compare((Long) a[0], (Long) b[0]);
			}
		});
		return found;
	}

	/** Great-circle distance in metres (haversine). */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static String dataDir() {
		return System.getProperty("stub.data", "stubs/data");
	}

	/** A data file's lines without blank lines and # comments. */
	private static List<String> lines(String file) throws IOException {
		List<String> lines = new ArrayList<String>();
		for (String line : Files.readAllLines(Paths.get(dataDir(), file), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				lines.add(line);
			}
		}
		return lines;
	}

	/** Query or form parameters, decoded as UTF-8. */
	private static Map<String, String> params(String s) {
		Map<String, String> m = new HashMap<String, String>();
		if (s != null) {
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return m;
	}
}
