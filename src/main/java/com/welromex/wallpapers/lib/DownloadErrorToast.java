package com.welromex.wallpapers.lib;

import android.widget.Toast;

/**
 * Closes any progress dialog, then shows a generic error toast. Needs a Looper thread.
 */
class DownloadErrorToast implements Runnable {
	
	final PresentationSurfaceFragment activity;
	
	DownloadErrorToast(PresentationSurfaceFragment activity) {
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
