package com.welromex.wallpapers.lib;

/**
 * Shows the upgrade dialog with a new editor on the shared preferences.
 */
class SettingsSaveTask implements Runnable {

	final PresentationSurfaceFragment activity;
	
	SettingsSaveTask(PresentationSurfaceFragment activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		wallpapers.showUpgradeDialog(activity.activity, wallpapers.preferences.edit());
	}

}
