/*
 * Applies the rotation switch as soon as it changes. It copies the new value into the shared flag,
 * starts or stops the rotation service to match, and returns true so the preference stores the
 * value.
 */
package com.welromex.wallpapers.lib;

import android.preference.Preference;

class RotationEnabledListener implements Preference.OnPreferenceChangeListener {

	private final Preferences settings;

	public RotationEnabledListener(Preferences settings) {
		this.settings = settings;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		wallpapers.rotationServiceEnabled = (Boolean) newValue;
		if(wallpapers.rotationServiceEnabled) {
			wallpapers.enableRotationService();
		} else {
			wallpapers.disableRotationService();
		}
		return true;
	}
}
