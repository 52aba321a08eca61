// Stand-in for the Baidu location SDK's LocationClient: hands its listeners the device's position, here read from a setting.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * The position is the system property stub.location, "lat,lng,city" in Baidu coordinates (e.g.
 * "39.915,116.404,北京市"), read at each fix; when it is not set there is no fix and the
 * listeners get null. The setting is an exact point, so the radius is 0. A fix comes on start()
 * and on each requestLocation() while started; the stand-in does not repeat it every scan span.
 */
public class LocationClient {
	private final Handler handler;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** Starts locating and asks for a fix; a started client is left as it is. */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		locate();
	}

	/** Stops locating: a fix not yet handed over is dropped. */
	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** Asks a started client for a fix. */
	public void requestLocation() {
		// A request to a stopped client is dropped without a word, where the SDK's requestLocation
		// returns a code saying why it refused.
		if (started) {
			locate();
		}
	}

	/**
	 * Hands the fix to each listener on the main thread, after the caller returns.
	 */
	private void locate() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = read();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private static BDLocation read() {
		String setting = System.getProperty("stub.location");
		if (setting == null || setting.trim().length() == 0) {
			return null;
		}
		String[] f = setting.split(",", 3);
		return new BDLocation(Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()), 0,
				f.length > 2 ? f[2].trim() : null);
	}
}
