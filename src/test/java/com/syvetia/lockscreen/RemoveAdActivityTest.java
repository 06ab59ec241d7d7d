/*
 * Tests the ad-removal screen against the AppConnect stub, whose points answer arrives on a
 * separate thread. Each test sets the credited points, presses the remove button and polls until
 * the progress dialog gives way to a result dialog. The outcome is read from the stored
 * P_IS_CLOSE_AD flag and from the log lines the stub SDKs write.
 */
package com.syvetia.lockscreen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.waps.AppConnect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdActivityTest {
	private ActivityController<RemoveAdActivity> controller;
	private RemoveAdActivity activity;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(RemoveAdActivity.class).setup();
		activity = controller.get();
	}

	/** Presses btnRemoveAd and waits for the dialog that the points query's answer brings. */
	private AlertDialog removeAd() throws InterruptedException {
		activity.findViewById(R.id.btnRemoveAd).performClick();
		// Up to 500 rounds of 10 ms, about five seconds, give the stub's thread time to answer.
		// Each round idles the looper so that work queued on the main thread runs.
		for (int i = 0; i < 500; i++) {
			shadowOf(getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog extends AlertDialog, so while the wait dialog is the latest one, the
			// answer has not been handled yet.
			if (!(dialog instanceof ProgressDialog)) {
				return dialog;
			}
			Thread.sleep(10);
		}
		fail("no answer to the points query");
		return null;
	}

	private boolean closeAd() {
		return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("P_IS_CLOSE_AD", false);
	}

	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) return true;
		}
		return false;
	}

	@Test
	public void enoughPointsRemoveTheAds() throws Exception {
		AppConnect.getInstance(activity).setPoints(80);
		assertEquals("广告去除完毕", shadowOf(removeAd()).getTitle());
		assertTrue(closeAd());
	}

	@Test
	public void fewPointsTellWhatIsStillNeededAndOfferTheWall() throws Exception {
		AppConnect.getInstance(activity).setPoints(30);
		AlertDialog dialog = removeAd();
		// 30 points with 50 still needed puts the threshold at 80, which is why 80 points suffice
		// in the other tests.
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("您已有积分:30，还需50 积分"));
		assertFalse(closeAd());

		ShadowLog.clear();
		// The positive button opens the offer wall, which the stub records only as a log line.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(logged("AppConnect", "showOffers from " + RemoveAdActivity.class.getName()));
	}

	@Test
	public void answerAfterCancelAndReturnKeepsThePointsAndShowsNoDialog() throws Exception {
		AppConnect.getInstance(activity).setPoints(80);
		ShadowLog.clear();
		activity.findViewById(R.id.btnRemoveAd).performClick();
		ProgressDialog wait = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Cancels the wait dialog and leaves the screen before the answer arrives. The loop then
		// waits for the activity's own pointTotal=80 log line as proof that the answer was
		// handled.
		wait.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		activity.findViewById(R.id.btnReturn).performClick();
		for (int i = 0; i < 500 && !logged("RemoveAdActivity", "pointTotal=80"); i++) Thread.sleep(10);
		shadowOf(getMainLooper()).idle();
		// The points are still applied, yet no result dialog appears, since the latest dialog is
		// still the cancelled wait dialog.
		assertTrue(closeAd());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == wait);
	}

	@Test
	public void noNetworkShowsTheNetworkHint() throws Exception {
		// With no active network, the stub's query reports failure even though points are set.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AppConnect.getInstance(activity).setPoints(80);
		assertTrue(shadowOf(removeAd()).getMessage().toString().contains("查询积分失败"));
		assertFalse(closeAd());
	}

	@Test
	public void shareShowsOffersReturnFinishesAndSessionsPair() {
		// setup() resumed the activity, which opened an analytics session, and pausing later must
		// close it.
		assertTrue(logged("MobclickAgent", "session start: " + RemoveAdActivity.class.getName()));
		activity.findViewById(R.id.btnShare).performClick();
		assertTrue(logged("AppConnect", "showOffers from " + RemoveAdActivity.class.getName()));

		activity.findViewById(R.id.btnReturn).performClick();
		assertTrue(activity.isFinishing());
		controller.pause();
		assertTrue(logged("MobclickAgent", "session end: " + RemoveAdActivity.class.getName()));
	}
}
