/*
 * Dismisses the preview activity's progress dialog when present and shows a long toast that the
 * wallpaper was set, leaving the activity open.
 */
package com.welromex.wallpapers.lib;

import android.widget.Toast;

class WallpaperSetNotifier implements Runnable {
	
	final ImagePreviewActivity activity;
	
	WallpaperSetNotifier(ImagePreviewActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}

		Toast.makeText(activity.context, "Wallpaper has been set.", Toast.LENGTH_LONG).show();
	}
}
