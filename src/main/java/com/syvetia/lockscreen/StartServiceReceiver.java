/*
 * When the P_IS_AUTO_OPEN preference is on, this receiver starts MyLockScreenService if no
 * instance of it is live. It also disables the system keyguard, so only the app's own lock shows.
 */
package com.syvetia.lockscreen;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class StartServiceReceiver extends BroadcastReceiver {

    private static final String TAG = "StartServiceReceiver";
    
    /**
     * Static, so one keyguard lock is kept and reused across broadcasts rather than a new one
     * being made each time.
     */
    public static KeyguardManager.KeyguardLock mKeyguardLock;

    public void onReceive(Context context, Intent intent) {
    	Log.d(TAG, "onReceive............" + intent);
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    	boolean isOpen = settings.getBoolean("P_IS_AUTO_OPEN", false);
        // 启动锁屏服务
    	if (isOpen && MyLockScreenService.instance == null) {
			Intent serviceIntent = new Intent(context, MyLockScreenService.class);
			context.startService(serviceIntent);
			Log.d(TAG, "onReceive............start service.");
    	}
    	if (mKeyguardLock == null) {
    		mKeyguardLock = ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("");
    	}
    	// When the preference is off, the lock is still created but never disabled, which leaves
    	// the system keyguard in place.
    	if (isOpen) {
    		mKeyguardLock.disableKeyguard();
    	}
    }
}
