/*
 * Shows the preferences from R.xml.preferences and, whenever the screen is left, sends an explicit
 * broadcast to StartServiceReceiver.
 */
package com.syvetia.lockscreen;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

public class SettingsActivity extends PreferenceActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}

	// 离开设置时按 P_IS_AUTO_OPEN 启动锁屏服务
	@Override
	protected void onPause() {
		super.onPause();
		sendBroadcast(new Intent(this, StartServiceReceiver.class));
	}
}
