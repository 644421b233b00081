/*
 * Runnable that shows the upgrade dialog over the preview activity, passing a fresh preferences
 * editor.
 */
package com.welromex.wallpapers.lib;

class UpgradeDialogTask implements Runnable {

	final ImagePreviewActivity activity;

	UpgradeDialogTask(ImagePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		wallpapers.showUpgradeDialog(activity, wallpapers.preferences.edit());
	}
}
