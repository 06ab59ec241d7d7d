/*
 * Gives each WallpaperManager.getDrawable call in tests a new dark-gray ColorDrawable, which the
 * overlay keeps when the chosen wallpaper file is missing.
 */
package com.syvetia.lockscreen;

import android.app.WallpaperManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test host only: Robolectric 4.18.1's own WallpaperManager shadow names an API 36 class and fails
 * on SDK 35, so Context.getWallpaper() gets its system wallpaper here.
 */
@Implements(WallpaperManager.class)
public class ShadowSystemWallpaper {
	@Implementation
	protected Drawable getDrawable() {
		return new ColorDrawable(Color.DKGRAY);
	}
}
