package com.welromex.wallpapers.lib;

import java.util.Timer;

class WallpaperSetCallback extends ItemActions {

	final ImagePreviewActivity activity;

	WallpaperSetCallback(ImagePreviewActivity activity) {
		this.activity = activity;
	}
	
	boolean canDelete(ApiResponse response) {
		this.activity.progressDialog.dismiss();
		if(ImagePreviewActivity.wakeLock != null && ImagePreviewActivity.wakeLock.isHeld())
			ImagePreviewActivity.wakeLock.release();
		if (response.type == 6) {
			this.activity.handler.post(new RemoveUnavailableWallpaperTask(this, response));
		}
		return false;
	}

	@Override
	boolean canSetWallpaper(ApiResponse response) {
		return false;
	}

	@Override
	boolean canFavorite(ApiResponse response) {
		return false;
	}

	@Override
	boolean canRemove(ApiResponse response) {
		return false;
	}

	@Override
	boolean canPreview(ApiResponse response) {
		/** Release wake lock after 2s if held */
		if(ImagePreviewActivity.wakeLock != null && ImagePreviewActivity.wakeLock.isHeld()) {
			new Timer().schedule(new WakeLockReleaseTask(this), 2000);
		}
		return this.activity.handleResponse(response);
	}

	@Override
	boolean canApply(ApiResponse response) {
		return false;
	}

	@Override
	boolean canDownload(ApiResponse response) {
		return false;
	}
}
