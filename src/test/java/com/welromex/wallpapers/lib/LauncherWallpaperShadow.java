package com.welromex.wallpapers.lib;

import android.app.WallpaperManager;
import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

/**
 * The desired wallpaper size that a device's launcher asks for: two screens wide, one high.
 * Robolectric answers 0 for both.
 */
@Implements(WallpaperManager.class)
public class LauncherWallpaperShadow extends ShadowWallpaperManager {

    @Implementation
    protected int getDesiredMinimumWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels * 2;
    }

    @Implementation
    protected int getDesiredMinimumHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
