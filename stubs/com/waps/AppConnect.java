/*
 * Stand-in for the offer-wall ad SDK's AppConnect, which no registry serves (see README).
 * Only the members this app calls. Its points ledger answers 0 (unpaid) unless a test's own
 * call sets it; a query fails when the device has no active network, and answers on another
 * thread. The offer list itself is the real service's: showOffers only logs the request.
 */
package com.waps;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class AppConnect {
	private static final String TAG = "AppConnect";
	private static AppConnect instance;

	private final Context context;
	private int points = 0;

	private AppConnect(Context context) {
		this.context = context;
	}

	/** One per app. */
	public static synchronized AppConnect getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new AppConnect(app);
		}
		return instance;
	}

	/** For tests only: the points the offer wall has credited. */
	public void setPoints(int points) {
		this.points = points;
	}

	/**
	 * The real SDK asks its server for the balance; this stub answers from the set points and the
	 * current network state, on a new thread.
	 */
	public void getPoints(final UpdatePointsNotifier notifier) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		final boolean online = network != null && network.isConnected();
		final int total = points;
		new Thread() {
			public void run() {
				if (online) {
					notifier.getUpdatePoints("积分", total);
				} else {
					notifier.getUpdatePointsFailed("no active network");
				}
			}
		}.start();
	}

	public void showOffers(Context from) {
		Log.i(TAG, "showOffers from " + from.getClass().getName());
	}
}
