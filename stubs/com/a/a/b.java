/*
 * Stand-in for the analytics SDK's class that AnalyticsReporter calls. It sends nothing: each
 * call is logged and kept in a list, so a run's log and a test can read what was reported.
 */
package com.a.a;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class b {

	public static final List<String> events = new ArrayList<String>();

	private static void record(String event) {
		synchronized (events) {
			events.add(event);
		}
		Log.i("Analytics", event);
	}

	public static void a(Context context, String appKey) {
		record("session start " + appKey);
	}

	public static void a() {
		record("session touch");
	}

	public static void a(String event, Map params) {
		record(event + " " + params);
	}

	public static void a(Context context) {
		record("session end");
	}
}
