package com.welromex.wallpapers.lib;

import android.widget.Toast;

/**
 * Must run on a thread with a Looper, because it shows a Toast.
 */
class RotationDisabledToast implements Runnable {

	final PresentationSurfaceFragment activity;
	
	RotationDisabledToast(PresentationSurfaceFragment activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// Closes any progress dialog first, so the toast is not left behind a spinner.
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		Toast.makeText(activity.context, "Wallpaper has been set and automatic rotation disabled.", Toast.LENGTH_LONG).show();
	}
		
}
