/*
 * Timer task scheduled by WallpaperSetCallback that releases ImagePreviewActivity's static wake
 * lock two seconds after a wallpaper arrives.
 */
package com.welromex.wallpapers.lib;

import java.util.TimerTask;

class WakeLockReleaseTask extends TimerTask {

	private final WallpaperSetCallback owner;

	WakeLockReleaseTask(WallpaperSetCallback owner) {
		this.owner = owner;
	}
	
	public void run() {
		ImagePreviewActivity.wakeLock.release();
	}
}
