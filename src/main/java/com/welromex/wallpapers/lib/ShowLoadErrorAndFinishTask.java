/*
 * Posted through the handler once all of PreviewLoadCallback's decode attempts fail. It closes the
 * progress dialog, shows a long error toast and finishes the preview activity.
 */
package com.welromex.wallpapers.lib;

import android.widget.Toast;

class ShowLoadErrorAndFinishTask implements Runnable {

	private final PreviewLoadCallback loader;

	public ShowLoadErrorAndFinishTask(PreviewLoadCallback loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.activity.progressDialog.dismiss();
		Toast.makeText(loader.activity.context, "There was an error while retreiving wallpaper. Please try again later.", Toast.LENGTH_LONG).show();
		loader.activity.activity.finish();			
	}		
}
