/*
 * Responds to a broadcast by starting the shared services and loading the saved settings into
 * wallpapers' static fields. Rotation and notifications default to enabled, and the interval
 * defaults to 30 minutes. Each service that ends up enabled then has its alarm started.
 */
package com.welromex.wallpapers.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

public class StartupIntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		wallpapers.initServices(context);
		// Must be assigned before the reads below, which go through this field.
		wallpapers.preferences = PreferenceManager.getDefaultSharedPreferences(context);
		wallpapers.rotationServiceEnabled = wallpapers.preferences.getBoolean("rotationServiceEnabled", true);
		// The interval is stored as a string; a value that is not an integer makes parseInt throw
		// NumberFormatException, and no alarm is started.
		wallpapers.rotationIntervalMinutes = Integer.parseInt(wallpapers.preferences.getString("rotationServiceIntervalMinutes", "30"));
		wallpapers.notificationServiceEnabled = wallpapers.preferences.getBoolean("notificationServiceEnabled", true);

		if (wallpapers.rotationServiceEnabled) {
			wallpapers.startRotationAlarm();
		}
		
		if (wallpapers.notificationServiceEnabled) {
			wallpapers.startNotificationAlarm();
		}
	}
}
