// Stand-in for the Baidu location SDK's LocationClient: start() asks for one fix and reports it to the
// listeners on the main thread. There is no positioning here, so it knows no place (reports null)
// unless a test has set one with setPlace.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static BDLocation place;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;
	private final Runnable report = new Runnable() {
		public void run() {
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
				l.onReceiveLocation(place);
		}
	};

	/**
	 * The context is not used here, unlike the SDK's client, which uses it to reach its location
	 * service.
	 */
	public LocationClient(Context context) {
	}

	/** Where the device is (set by a test; null = no place known). */
	public static void setPlace(BDLocation where) {
		place = where;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		if (started)
			return;
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}
}
