/* Stand-in for the analytics service (com.umeng.analytics): it records and prints each event and session call. */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
	public static final List<String> records = new ArrayList<String>();

	public static void onEvent(Context context, String eventId, String label) {
		record(eventId + "=" + label);
	}

	public static void onResume(Context context) {
		record("resume");
	}

	public static void onPause(Context context) {
		record("pause");
	}

	private static synchronized void record(String what) {
		records.add(what);
		System.out.println("analytics: " + what);
	}
}
