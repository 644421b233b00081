/*
 * Settings screen. onCreate starts the shared services and registers the activity with the
 * controller's loadExecutor. It inflates the preference XML, then locks the rotation settings in
 * the lite, free and free.a packages, adding an Upgrade entry for free and free.a. Last it
 * attaches a listener to each interactive preference. The context and appContext fields are read
 * by those listeners. The click listeners use context for dialogs, and ConfirmCachePurgeListener
 * uses appContext for its toast. onResume refreshes the root adapter saved in onCreate, which
 * always runs first in the activity lifecycle.
 */
package com.welromex.wallpapers.lib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.DisplayMetrics;
import android.widget.BaseAdapter;

public class Preferences extends PreferenceActivity {

	Context context;
	Context appContext;
	BaseAdapter adapter;
	
	private String prefsTitle = "Acme Preferences";
	/**
	 * A Handler made with no arguments binds to the thread that builds the activity, which is the
	 * main thread, so runnables posted to it run there.
	 */
	public Handler handler = new Handler();

	public Preferences() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.appContext = this.getApplication();
		this.context = this;
		
		// Must come before the controller check, which can still find it null.
		wallpapers.initServices(this.getApplication());
		if (wallpapers.controller != null) {
			wallpapers.controller.loadExecutor.addContext(this);
		}

		addPreferencesFromResource(PreferenceIds.preferences);

		// Each key looked up here and below must exist in the preference XML, or the later calls
		// on the result throw NullPointerException.
		PreferenceScreen root = (PreferenceScreen) findPreference("yktpWallpapersPreferences");
		this.adapter = (BaseAdapter) root.getRootAdapter();
		
		CheckBoxPreference rotationEnabled = (CheckBoxPreference) findPreference("rotationServiceEnabled");
		Preference rotationInterval = (Preference) findPreference("rotationServiceIntervalMinutes");
		CheckBoxPreference notificationEnabled = (CheckBoxPreference) findPreference("notificationServiceEnabled");
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Every time this screen is created, the shared flag is set back to false.
		wallpapers.rotationServiceRunning = false;

		Preference favPurge = (Preference) findPreference("favPurge");
		Preference cachePurge = (Preference) findPreference("cachePurge");
		
		PreferenceScreen randomSelectionPrefsScreen = (PreferenceScreen)findPreference("rotationServiceRandomSelectionPreferenceScreen");
		CheckBoxPreference onlineCategories = (CheckBoxPreference)findPreference("rotationServiceRandomSelectionOnlineCategories");
		CheckBoxPreference facebook = (CheckBoxPreference)findPreference("rotationServiceRandomSelectionFacebook");
		CheckBoxPreference flickr = (CheckBoxPreference)findPreference("rotationServiceRandomSelectionFlickr");
		CheckBoxPreference picasa = (CheckBoxPreference)findPreference("rotationServiceRandomSelectionPicasa");
		CheckBoxPreference instagram = (CheckBoxPreference)findPreference("rotationServiceRandomSelectionInstagram");

		boolean isFree = appContext.getPackageName().equals("com.welromex.wallpapers.lite");
		// Only this assignment counts, so isFree is true for the free package alone; the condition
		// below adds lite and free.a.
		isFree = appContext.getPackageName().equals("com.welromex.wallpapers.free");
		if (isFree || appContext.getPackageName().equals("com.welromex.wallpapers.lite") || appContext.getPackageName().equals("com.welromex.wallpapers.free.a")) {
			rotationEnabled.setEnabled(false);
			rotationInterval.setEnabled(false);
			randomSelectionPrefsScreen.setEnabled(false);

			// lite gets the locked settings but no Upgrade entry.
			if (appContext.getPackageName().equals("com.welromex.wallpapers.free")) {
				Preference upgradeButton = new Preference(context);
				upgradeButton.setTitle("Upgrade");
				upgradeButton.setSummary("Purchase a full version on Android Market");
				upgradeButton.setKey("upgrade");
				upgradeButton.setOrder(0);
				upgradeButton.setOnPreferenceClickListener(new UpgradeFreeClickListener(this));
				root.addPreference(upgradeButton);
			} else if (appContext.getPackageName().equals("com.welromex.wallpapers.free.a")) {
				Preference upgradeButton = new Preference(context);
				upgradeButton.setTitle("Upgrade");
				upgradeButton.setSummary("Purchase a full version on Amazon App Market");
				upgradeButton.setKey("upgrade");
				upgradeButton.setOrder(0);
				upgradeButton.setOnPreferenceClickListener(new UpgradeAmazonClickListener(this));
				root.addPreference(upgradeButton);
			}
		}

		rotationEnabled.setOnPreferenceChangeListener(new RotationEnabledListener(this));
		rotationInterval.setOnPreferenceChangeListener(new RotationIntervalListener(this));
		// The online-categories checkbox listener receives the four other source checkboxes, in
		// the order facebook, picasa, instagram, flickr.
		onlineCategories.setOnPreferenceChangeListener(new SourceCheckListener(this, facebook, picasa, instagram, flickr));
		notificationEnabled.setOnPreferenceChangeListener(new SecondaryToggleListener(this));
		favPurge.setOnPreferenceClickListener(new ClearFavoritesClickListener(this));
		cachePurge.setOnPreferenceClickListener(new CachePurgeClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {

		// Makes getIntent return the newest intent instead of the one that first started the
		// activity.
		this.setIntent(intent);
	}

	@Override
	protected void onResume() {
        super.onResume();

        // Rebuilds the preference rows so that values changed while the screen was hidden are
        // shown.
        adapter.notifyDataSetChanged();
	}
}
