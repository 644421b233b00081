/*
 * Runnable that has the main activity show its upgrade dialog, passing a new editor on the shared
 * preferences.
 */
package com.welromex.wallpapers.lib;

class SettingsSaveTask implements Runnable {

	final PresentationSurfaceFragment fragment;
	
	SettingsSaveTask(PresentationSurfaceFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		wallpapers.showUpgradeDialog(fragment.activity, wallpapers.preferences.edit());
	}

}
