/*
 * Stand-in for the analytics service's tracker, which can't be had here: send hands a hit to
 * nowhere but the log.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	/**
	 * Only logs; the real tracker dispatches the hit.
	 */
	public void send(Map<String, String> hit) {
		Log.i("Analytics", "hit " + hit);
	}
}
