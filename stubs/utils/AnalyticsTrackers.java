/*
 * Stand-in for the app's analytics trackers, which rest on an analytics service that can't be had
 * here. get() hands out a tracker that only logs what it is sent.
 */
package utils;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;

public class AnalyticsTrackers {

	private static AnalyticsTrackers instance;

	private final Tracker tracker = new Tracker();

	private AnalyticsTrackers() { }

	public static AnalyticsTrackers getInstance(Context context) {
		if (instance == null)
			instance = new AnalyticsTrackers();
		return instance;
	}

	public Tracker get() {
		return tracker;
	}
}
