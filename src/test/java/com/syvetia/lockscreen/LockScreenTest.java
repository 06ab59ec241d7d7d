/*
 * Drives the whole lock flow under Robolectric. A boot broadcast starts the service, a screen-off
 * broadcast adds the overlay window, and the tests then read its views, press its buttons and
 * change call, battery and wallpaper state. Helpers idle the main looper after each broadcast,
 * because receivers run only when it is drained. The overlay is found as the single view in
 * WindowManagerGlobal.
 */
package com.syvetia.lockscreen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Application app;
	private SharedPreferences settings;

	@Before
	public void setUp() {
		// These statics can keep values set by an earlier test, so they are cleared to make each
		// test start as if freshly booted.
		ScreenPasswordView.instance = null;
		MyLockScreenService.instance = null;
		StartServiceReceiver.mKeyguardLock = null;
		app = RuntimeEnvironment.getApplication();
		settings = PreferenceManager.getDefaultSharedPreferences(app);
		// The overlay's carrier line is expected to show this operator name.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("中国移动");
	}

	/**
	 * Stores the auto-open flag, broadcasts boot completion and drains the looper so the receiver
	 * runs. It returns the next service start request, or null if none was made.
	 */
	private Intent boot(boolean autoOpen) {
		settings.edit().putBoolean("P_IS_AUTO_OPEN", autoOpen).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(getMainLooper()).idle();
		return shadowOf(app).getNextStartedService();
	}

	/** Boots with the lock on, runs the service it starts, and turns the screen off. */
	private View lockOnScreenOff() {
		// create() runs onCreate, which registers the screen-off receiver. The screen-off must
		// then leave exactly one window.
		Robolectric.buildService(MyLockScreenService.class, boot(true)).create().startCommand(0, 1);
		screen(Intent.ACTION_SCREEN_OFF);
		List<View> views = overlays();
		assertEquals(1, views.size());
		return views.get(0);
	}

	private void screen(String action) {
		app.sendBroadcast(new Intent(action));
		shadowOf(getMainLooper()).idle();
	}

	private List<View> overlays() {
		shadowOf(getMainLooper()).idle();
		// Every view added through WindowManager is in this list, so an empty list means the
		// overlay was removed.
		return WindowManagerGlobal.getInstance().getWindowViews();
	}

	private static String text(View overlay, int id) {
		return ((TextView) overlay.findViewById(id)).getText().toString();
	}

	private void call(int state) {
		// Listeners for the call state hear the change once the looper is idled.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void bootStartsTheLockOnceOnlyWhenAutoOpen() {
		assertNull(boot(false));
		// The first boot creates mKeyguardLock even with auto-open off. The system keyguard stays
		// enabled then, and a boot with auto-open on disables it.
		ShadowKeyguardManager.ShadowKeyguardLock keyguard = Shadow.extract(StartServiceReceiver.mKeyguardLock);
		assertTrue(keyguard.isEnabled());

		Intent started = boot(true);
		assertEquals(MyLockScreenService.class.getName(), started.getComponent().getClassName());
		assertFalse(keyguard.isEnabled());

		// Once the service exists, a third boot must not request another start.
		Robolectric.buildService(MyLockScreenService.class, started).create();
		assertNull(boot(true));
	}

	@Test
	public void screenOffShowsOneOverlayWithStatus() {
		View overlay = lockOnScreenOff();
		// Only the shapes are checked because the clock moves. With no battery broadcast yet, the
		// overlay shows 100% and its icon.
		assertTrue(text(overlay, R.id.textTime).matches("\\d\\d:\\d\\d"));
		assertTrue(text(overlay, R.id.textDate).matches("\\d\\d月\\d\\d日"));
		assertEquals("当前电量:100%", text(overlay, R.id.textPower));
		assertEquals(R.drawable.stat_sys_battery_100, shadowOf(((ImageView) overlay.findViewById(R.id.imgPower)).getDrawable()).getCreatedFromResId());
		assertEquals("中国移动", text(overlay, R.id.textSuppler));

		// A second screen-off while locked must not stack another overlay.
		screen(Intent.ACTION_SCREEN_OFF);
		assertEquals(1, overlays().size());
	}

	@Test
	public void onlyTheRightPasswordUnlocks() {
		settings.edit().putString("P_PASSWORD", "1234").commit();
		final ShadowMediaPlayer[] sound = new ShadowMediaPlayer[1];
		// Registers a 150 ms duration with no preparation delay for the lock sound's URI so the
		// shadow can prepare it. The listener records the shadow, so sound[0] stays null until a
		// player is created.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.lock),
				new ShadowMediaPlayer.MediaInfo(150, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sound[0] = shadow);
		View overlay = lockOnScreenOff();
		EditText password = (EditText) overlay.findViewById(R.id.editTextPassword);

		password.setText("12");
		overlay.findViewById(R.id.buttonCancel).performClick();
		assertEquals("", password.getText().toString());

		// A wrong password clears the field but keeps the overlay and plays no sound.
		password.setText("4321");
		overlay.findViewById(R.id.buttonSubmit).performClick();
		assertEquals("", password.getText().toString());
		assertEquals(1, overlays().size());
		assertNull(sound[0]);

		// The right password removes the overlay and starts the sound from R.raw.lock.
		password.setText("1234");
		overlay.findViewById(R.id.buttonSubmit).performClick();
		assertEquals("", password.getText().toString());
		assertTrue(overlays().isEmpty());
		assertEquals(R.raw.lock, sound[0].getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, sound[0].getState());
	}

	@Test
	public void callsHideTheOverlayUntilIdle() {
		// With an empty stored password, submitting the empty field unlocks.
		settings.edit().putString("P_PASSWORD", "").commit();
		View overlay = lockOnScreenOff();
		// Ringing hides the overlay and idle restores it. After an unlock, a call that ends must
		// not bring the overlay back.
		call(TelephonyManager.CALL_STATE_RINGING);
		assertTrue(overlays().isEmpty());
		call(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(1, overlays().size());

		overlay.findViewById(R.id.buttonSubmit).performClick();
		call(TelephonyManager.CALL_STATE_OFFHOOK);
		call(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(overlays().isEmpty());
	}

	@Test
	public void screenOnShowsBatteryLevelAndWallpaperFile() throws Exception {
		View overlay = lockOnScreenOff();
		ImageView wallpaper = (ImageView) overlay.findViewById(R.id.imageView);
		Drawable system = wallpaper.getDrawable();

		// The new level shows once the screen turns on. A wallpaper path to a missing file leaves
		// the same system drawable instance in place.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
		settings.edit().putString("P_DEF_WALLPAPER", new File(folder.getRoot(), "missing.png").getPath()).commit();
		screen(Intent.ACTION_SCREEN_ON);
		assertEquals("当前电量:42%", text(overlay, R.id.textPower));
		assertEquals(R.drawable.stat_sys_battery_42, shadowOf(((ImageView) overlay.findViewById(R.id.imgPower)).getDrawable()).getCreatedFromResId());
		assertSame(system, wallpaper.getDrawable());

		File file = folder.newFile("wall.png");
		FileOutputStream out = new FileOutputStream(file);
		// A real 8x8 PNG decodes into a BitmapDrawable, which replaces the system wallpaper on the
		// next screen-on.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		settings.edit().putString("P_DEF_WALLPAPER", file.getPath()).commit();
		screen(Intent.ACTION_SCREEN_ON);
		assertTrue(wallpaper.getDrawable() instanceof BitmapDrawable);
	}
}
