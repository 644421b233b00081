package com.welromex.wallpapers.lib;

import android.content.DialogInterface;

/**
 * Cancelling the loading dialog gives up on the preview and closes the activity.
 */
class ProgressCancelListener implements DialogInterface.OnCancelListener {

	final ImagePreviewActivity activity;

	ProgressCancelListener(ImagePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (ImagePreviewActivity.wakeLock != null && ImagePreviewActivity.wakeLock.isHeld())
			ImagePreviewActivity.wakeLock.release();
		wallpapers.controller.resumeLoads();
		activity.finish();
	}
}
