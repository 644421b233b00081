package com.welromex.wallpapers.lib;

import android.widget.Toast;

/**
 * handler task to show error message (on UI thread)
 */
class ShowLoadErrorToastTask implements Runnable {

	private final PreviewLoadCallback loader;

	public ShowLoadErrorToastTask(PreviewLoadCallback loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		Toast.makeText(loader.activity.context, "There was an error while retreiving wallpaper. Please try again later.", Toast.LENGTH_LONG).show();
	}
}
