package com.welromex.wallpapers.lib;

import android.view.View;

/**
 * Shows the progress dialog, then loads the wallpaper on the activity's executor. The result goes
 * to setCallback, which sets it.
 */
class SetWallpaperClickListener implements View.OnClickListener {

	final ImagePreviewActivity activity;

	SetWallpaperClickListener(ImagePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.progressDialog.show();
		activity.executor.execute(new LoadPreviewTask(activity, activity.setCallback));
	}
}
