/*
 * Stand-in for the usage-analytics SDK's MobclickAgent, which no registry serves (see README).
 * Only the members this app calls: it logs each screen's session start and end.
 */
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	/**
	 * Here it only logs; the real SDK's onResume also records the session for its usage reports.
	 */
	public static void onResume(Context context) {
		Log.i(TAG, "session start: " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "session end: " + context.getClass().getName());
	}
}
