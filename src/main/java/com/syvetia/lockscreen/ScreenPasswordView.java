/*
 * Shows a full-screen password overlay through the WindowManager, and removes it only when the
 * typed text equals the stored P_PASSWORD preference. The constructor builds the window parameters
 * and registers a call-state listener and a receiver for battery and screen broadcasts. onCreate
 * must then run to bind the widgets before updateInfo or any button can work; initTopWindow does
 * this once for the single shared instance. During a ringing or active call the overlay is taken
 * down and flagged, and it is put back when the phone returns to idle.
 */
package com.syvetia.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

public class ScreenPasswordView {
	protected static final String TAG = "ScreenPasswordView";
	private View rootView;
	private EditText editTextPassword;
	private TextView textTime;
	private TextView textDate;
	private TextView textPower;
	private TextView textSuppler;
	private ImageView imgPower;
	private ImageView imageView;


	private TelephonyManager tm = null;

	private WindowManager wm;
	private WindowManager.LayoutParams wmParams;
	private Context context;

	/**
	 * Set true on screen-on and false on screen-off by the broadcast receiver below.
	 */
	private boolean isOpenScreen = false;

	// 通话期间暂时移除的锁屏，通话结束后恢复
	private boolean hiddenForCall = false;

	/**
	 * Single instance, created lazily by initTopWindow and reused on later calls.
	 */
	public static ScreenPasswordView instance;

	/**
	 * Last battery percentage from ACTION_BATTERY_CHANGED; it stays 100 until the first such
	 * broadcast arrives.
	 */
	private int powerLevel = 100;
	private SharedPreferences settings;

	public ScreenPasswordView(Context context) {
		Log.d(TAG, "启动锁屏view");
		this.context = context;
		settings = PreferenceManager.getDefaultSharedPreferences(context);
		rootView = View.inflate(context, R.layout.screen_password, null);
		wm = (WindowManager) context.getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		wmParams = new WindowManager.LayoutParams();
		// The priority-phone window type layers the overlay above ordinary app windows.
		// FILL_PARENT width and height make it cover the whole display.
		wmParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.x = 0;
		wmParams.y = 0;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wmParams.width = WindowManager.LayoutParams.FILL_PARENT;
		wmParams.height = WindowManager.LayoutParams.FILL_PARENT;
		Log.d(TAG, "getDefaultDisplay().getWidth()="
				+ wm.getDefaultDisplay().getWidth()
				+ ", wm.getDefaultDisplay().getHeight()="
				+ wm.getDefaultDisplay().getHeight());

		// 启动时启动phoneStateListener
		tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		phoneStateListener = getCallStateListener();
		// Registered in the constructor, so call handling is active as soon as the object exists,
		// even before onCreate binds the widgets.
		tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		// Battery-changed is a sticky broadcast, so registering normally delivers the current
		// level at once and replaces the default of 100.
		context.registerReceiver(mScreenBCR, intentFilter);
	}

	public void onCreate() {
		editTextPassword = (EditText) rootView
				.findViewById(R.id.editTextPassword);
		textTime = (TextView) rootView.findViewById(R.id.textTime);
		textDate = (TextView) rootView.findViewById(R.id.textDate);
		textPower = (TextView) rootView.findViewById(R.id.textPower);
		imgPower = (ImageView) rootView.findViewById(R.id.imgPower);
		imageView = (ImageView) rootView.findViewById(R.id.imageView);
		textSuppler = (TextView) rootView.findViewById(R.id.textSuppler);

		ImageButton buttonSubmit = (ImageButton) rootView
				.findViewById(R.id.buttonSubmit);
		buttonSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String pass = settings.getString("P_PASSWORD", "");
				// The field is cleared on both outcomes, and only a match removes the overlay.
				if (pass.equals(editTextPassword.getText().toString())) {
					editTextPassword.setText("");
					removeView();
				} else {
					editTextPassword.setText("");
				}
			}
		});
		ImageButton buttonCancel = (ImageButton) rootView
				.findViewById(R.id.buttonCancel);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editTextPassword.setText("");
			}
		});
		updateInfo();
	}

	private void updateInfo() {
		// Time and date are read fresh on each call, so the display is only as current as the last
		// onCreate or screen-on.
		textTime.setText(CommonTools.sdf_hhmm.format(new Date()));
		textDate.setText(CommonTools.sdf_MMdd.format(new Date()));
		textPower.setText("当前电量:" + powerLevel + "%");
		// The level is used directly as an array index, so a level of 42 shows powerImages[42].
		imgPower.setImageResource(CommonTools.powerImages[powerLevel]);
		TelephonyManager tel = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = tel.getNetworkOperatorName();
		textSuppler.setText(simOperator);
		
		String wallPaper = settings.getString("P_DEF_WALLPAPER", "");
		Drawable drawable;
		// With no saved path the system wallpaper is used; otherwise the image file at that path
		// is decoded.
		if (wallPaper.equals("")) {
			drawable = context.getWallpaper();
		} else {
			drawable = Drawable.createFromPath(wallPaper);
		}
		// 壁纸文件无法读取时保留原背景
		if (drawable != null) {
			// Alpha 190 out of 255 leaves the background about three quarters opaque.
			drawable.setAlpha(190);
			imageView.setImageDrawable(drawable);
		}
	}

	private PhoneStateListener phoneStateListener;

	private PhoneStateListener getCallStateListener() {
		return new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				super.onCallStateChanged(state, incomingNumber);
				Log.d(TAG, "CALL_STATE: " + state + ", incomingNumber:"
						+ incomingNumber);

				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					Log.d(TAG, "CALL_STATE_IDLE");
					// The overlay is restored only if this listener removed it, so a password
					// unlock is not undone by the next idle state.
					if (hiddenForCall) {
						hiddenForCall = false;
						restoreView();
					}
					break;
				default:
					// 来电或通话中，移除锁屏
					if (rootView.getParent() != null) {
						hiddenForCall = true;
						removeView();
					}
					break;
				}
			}
		};
	}

	private void removeView() {
		try {
			// Errors from the sound or from removing a view that is not attached are logged rather
			// than thrown, so the click or call handler carries on.
			MyLockScreenService.playSound(context);
			wm.removeView(rootView);
		} catch (Exception ex) {
			Log.e(TAG, "updateCallState error.", ex);
		}
	}

	private void restoreView() {
		try {
			if (rootView.getParent() == null) {
				// Clears any half-typed password before the overlay is shown again.
				editTextPassword.setText("");
				wm.addView(rootView, wmParams);
			}
		} catch (Exception ex) {
			Log.e(TAG, "restoreView error.", ex);
		}
	}

	public static void initTopWindow(Context context) {
		if (instance == null) {
			instance = new ScreenPasswordView(context);
			instance.onCreate();
		}
		// Adds the overlay on every call, including calls where the instance already existed.
		instance.wm.addView(instance.rootView, instance.wmParams);
	}

	/**
	 * 屏幕开关与电量的状态更新
	 */
	private BroadcastReceiver mScreenBCR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "***********onReceive Intent=" + intent);
			try {
				// The three actions are checked independently. Any exception, such as one from an
				// intent without an action, is logged and that broadcast is ignored.
				if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
					// 亮屏时更新界面数据
					updateInfo();
					isOpenScreen = true;
				}
				if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
					// 如果是电池状态，记录当前电量
					powerLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				}
				if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
					isOpenScreen = false;
				}
			} catch (Exception e) {
				Log.e(TAG, "***********onReceive Error=" + e);
			}
		}

	};

}
