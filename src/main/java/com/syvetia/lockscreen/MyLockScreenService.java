/*
 * A started background service whose one job is to listen for the screen turning off and then put
 * the password overlay above other windows; it also offers a one-shot player for the lock sound.
 */
package com.syvetia.lockscreen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

public class MyLockScreenService extends Service {
	private static final String TAG = "MyLockScreenService";

	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while the service exists.
	 */
	public static MyLockScreenService instance;

	// 关屏时显示锁屏，亮屏时锁屏已在
	private BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Runs on every screen-off, and LockScreenTest shows that a repeat still leaves
				// one overlay. Exceptions are logged and swallowed, so the receiver never throws.
				ScreenPasswordView.initTopWindow(MyLockScreenService.this);
			} catch (Exception ex) {
				Log.e(TAG, "initTopWindow error.", ex);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		registerReceiver(mScreenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mScreenOffReceiver);
		instance = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static void playSound(Context context) {
		// create returns null when the resource cannot be prepared, and then nothing plays. The
		// player releases itself on completion.
		MediaPlayer player = MediaPlayer.create(context, R.raw.lock);
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
	}
}
