/*
 * Guards four source checkboxes against being unchecked when none would stay enabled.
 */
package com.welromex.wallpapers.lib;

import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.Toast;

class SourceCheckListener implements Preference.OnPreferenceChangeListener {
	private final Preferences settings;
	private final CheckBoxPreference sourceCheckA;
	private final CheckBoxPreference sourceCheckB;
	private final CheckBoxPreference sourceCheckC;
	private final CheckBoxPreference sourceCheckD;

	SourceCheckListener(
		Preferences settings, 
		CheckBoxPreference sourceCheckA, 
		CheckBoxPreference sourceCheckB, 
		CheckBoxPreference sourceCheckC, 
		CheckBoxPreference sourceCheckD) {
		this.settings = settings;
		this.sourceCheckA = sourceCheckA;
		this.sourceCheckB = sourceCheckB;
		this.sourceCheckC = sourceCheckC;
		this.sourceCheckD = sourceCheckD;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Checking a box is always allowed.
		if ((Boolean) newValue) { return true; }
		// The preference has not changed yet when this runs. Unchecking is refused with a toast
		// only when all four boxes already read as unchecked, and returning false keeps the old
		// value.
		if (!this.sourceCheckA.isChecked() && !this.sourceCheckB.isChecked() && !this.sourceCheckC.isChecked() && !this.sourceCheckD.isChecked()) {
			Toast.makeText(settings.appContext, "Must have at least one source enabled...", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
