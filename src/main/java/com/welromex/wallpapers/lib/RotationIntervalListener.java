/*
 * Validates a new rotation interval in minutes before it is stored, with 5 as the lowest allowed
 * value.
 */
package com.welromex.wallpapers.lib;

import android.preference.EditTextPreference;
import android.preference.Preference;

class RotationIntervalListener implements Preference.OnPreferenceChangeListener {
	private final Preferences settings;

	public RotationIntervalListener(Preferences settings) {
		this.settings = settings;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String newRotationInterval = (String) newValue;
		// An empty value or one below 5, such as "3", sets the interval to 5, writes "5" into the
		// field and returns false so the typed text is not stored. Non-numeric text throws
		// NumberFormatException from parseInt.
		if ((newRotationInterval.equals("")) || (Integer.parseInt(newRotationInterval)<5))
			{
				wallpapers.setRotationIntervalMinutes(5);
				EditTextPreference textPreference = (EditTextPreference) settings.findPreference("rotationServiceIntervalMinutes");
				textPreference.setText("5");
				settings.adapter.notifyDataSetChanged();
				return false;
			}
		
			wallpapers.setRotationIntervalMinutes(Integer.parseInt(newRotationInterval));	
			return true;
	}

}
