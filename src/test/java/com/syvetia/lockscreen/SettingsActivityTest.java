/*
 * Checks two paths of the settings screen. The list item at position 3 starts RemoveAdActivity,
 * and leaving the screen with auto-open checked and a password set leads to the lock service
 * starting.
 */
package com.syvetia.lockscreen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	@Before
	public void setUp() {
		MyLockScreenService.instance = null;
		StartServiceReceiver.mKeyguardLock = null;
	}

	@Test
	public void settingsOpenRemoveAdsAndLeavingStartsTheLock() {
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity activity = controller.get();

		activity.getPreferenceScreen().onItemClick(activity.getListView(), null, 3, 0);
		assertEquals(RemoveAdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		((CheckBoxPreference) activity.findPreference("P_IS_AUTO_OPEN")).setChecked(true);
		((EditTextPreference) activity.findPreference("P_PASSWORD")).setText("1234");
		// Pausing runs onPause, whose broadcast is delivered only when the main looper is idled.
		// The receiver then starts MyLockScreenService because auto-open is now checked.
		controller.pause();
		shadowOf(getMainLooper()).idle();
		assertEquals(MyLockScreenService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}
}
