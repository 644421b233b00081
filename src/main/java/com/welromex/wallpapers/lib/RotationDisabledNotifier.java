/*
 * Dismisses the preview's progress dialog when there is one, then shows a long toast saying the
 * wallpaper is set and rotation is disabled. Last, it finishes the preview's activity field if
 * that field is non-null.
 */
package com.welromex.wallpapers.lib;

import android.app.Activity;
import android.widget.Toast;

class RotationDisabledNotifier implements Runnable {
	
	final ImagePreviewActivity activity;
	
	RotationDisabledNotifier(ImagePreviewActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}

		Toast.makeText(activity.context, "Wallpaper has been set and automatic rotation disabled.", Toast.LENGTH_LONG).show();
		
		Activity previewActivity = activity.activity;
		if (previewActivity != null) {
			previewActivity.finish();
		}
	}
}
