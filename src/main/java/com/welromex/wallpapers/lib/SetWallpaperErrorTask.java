package com.welromex.wallpapers.lib;

import android.widget.Toast;

/**
 * Closes the progress dialog, then shows a generic error toast. Needs a Looper thread.
 */
class SetWallpaperErrorTask implements Runnable {

	final ImagePreviewActivity activity;

	SetWallpaperErrorTask(ImagePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		Toast.makeText(activity.context, "Error occured, please try again later.", Toast.LENGTH_LONG).show();
	}
}
