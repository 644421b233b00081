package com.welromex.wallpapers.lib;

import android.view.View;

/**
 * Shows the progress dialog, then loads the wallpaper on the activity's executor. The result goes
 * to setCallback, which sets it.
 */
class SetWallpaperClickListener implements View.OnClickListener, Runnable {

	final ImagePreviewActivity activity;

	SetWallpaperClickListener(ImagePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.progressDialog.show();
		activity.executor.execute(this);
	}

	@Override
	public void run() {
		ImagePreviewActivity.wakeLock.acquire();
		if (activity.type == 1) {
			new ApiRequest(activity.context, 6, Integer.parseInt(activity.wallpaperId), -1L, wallpapers.getDesiredWidth(), wallpapers.getDesiredHeight(),
					activity.setCallback, wallpapers.controller, true, wallpapers.state);
		} else if (activity.type == 2) {
			new CachedWallpaper(activity.context, 1002, activity.index, -1L, activity.wallpaperId, wallpapers.getDesiredWidth(), wallpapers.getDesiredHeight(),
					activity.setCallback, wallpapers.controller, true);
		}
	}
}
