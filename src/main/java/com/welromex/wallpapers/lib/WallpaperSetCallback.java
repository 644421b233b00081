/*
 * Handles the download made to set the wallpaper from ImagePreviewActivity. onWallpaper schedules
 * the wake lock release and returns the result of handleResponse. onFailure dismisses the dialog,
 * releases the lock if held, and for type 6 responses posts RemoveUnavailableWallpaperTask to the
 * UI thread. Every other response kind returns false.
 */
package com.welromex.wallpapers.lib;

import java.util.Timer;

class WallpaperSetCallback extends ItemActions {

	final ImagePreviewActivity activity;

	WallpaperSetCallback(ImagePreviewActivity activity) {
		this.activity = activity;
	}
	
	boolean onFailure(ServerResponse response) {
		this.activity.progressDialog.dismiss();
		if(ImagePreviewActivity.wakeLock != null && ImagePreviewActivity.wakeLock.isHeld())
			ImagePreviewActivity.wakeLock.release();
		if (response.type == 6) {
			this.activity.handler.post(new RemoveUnavailableWallpaperTask(this, response));
		}
		return false;
	}

	@Override
	boolean onCategories(ServerResponse response) {
		return false;
	}

	@Override
	boolean onCategoryThumbnail(ServerResponse response) {
		return false;
	}

	@Override
	boolean onStatus(ServerResponse response) {
		return false;
	}

	@Override
	boolean onWallpaper(ServerResponse response) {
		/** Release wake lock after 2s if held */
		if(ImagePreviewActivity.wakeLock != null && ImagePreviewActivity.wakeLock.isHeld()) {
			new Timer().schedule(new WakeLockReleaseTask(this), 2000);
		}
		return this.activity.handleResponse(response);
	}

	@Override
	boolean onWallpaperThumbnail(ServerResponse response) {
		return false;
	}

	@Override
	boolean onWallpaperList(ServerResponse response) {
		return false;
	}
}
