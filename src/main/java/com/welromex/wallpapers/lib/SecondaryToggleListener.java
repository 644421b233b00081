/*
 * Applies the notification switch when it changes. It copies the value into the shared flag,
 * enables or disables the notification service to match, and returns true so the preference keeps
 * the value.
 */
package com.welromex.wallpapers.lib;

import android.preference.Preference;

class SecondaryToggleListener implements Preference.OnPreferenceChangeListener {
	private final Preferences settings;

	public SecondaryToggleListener(Preferences settings) {
		this.settings = settings;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		wallpapers.notificationServiceEnabled = (Boolean)newValue;
		if (wallpapers.notificationServiceEnabled)
		{
			wallpapers.enableNotificationService();
		}
		else
		{
			wallpapers.disableNotificationService();
		}
		return true;
	}
}
