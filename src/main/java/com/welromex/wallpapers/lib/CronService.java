/*
 * IntentService that runs once per start request. It holds a partial wake lock, initialises the
 * shared wallpapers services, and puts its context, a preferences editor and the saved wallpaper
 * index into static fields. It then sends a synchronous ApiRequest for the latest wallpapers.
 * WallpaperResultHandler reads those static fields when the reply arrives, so they must be set
 * before the request is built. The lock is created once per process and released in onDestroy.
 */
package com.welromex.wallpapers.lib;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;

/**
 * Automatic rotation. Asks for the latest wallpapers list; WallpaperResultHandler picks one and
 * sets it.
 */
public class CronService extends IntentService {

	/** Wake lock */
	private volatile static PowerManager.WakeLock wakeLock = null;

	/** Preferences, read back by WallpaperResultHandler */
	public static SharedPreferences.Editor editor;
	public static int currentWallpaperIndex;
	public static int layoutStyle = 1;

	/** Request state */
	public static Context requestContext;
	public static ItemActions requestHandler = new WallpaperResultHandler();
	public static WallpaperDownloader downloader = new WallpaperDownloader();

	/**
	 * Constructor
	 */
	public CronService() {
		super("CronService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Because the field is static, this null check keeps one lock across service instances.
		if(CronService.wakeLock == null) {
			CronService.wakeLock = ((PowerManager) this.getApplicationContext().getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.welromex.wallpapers.cronwakelock");
			// With reference counting off, one release frees the lock however many acquire calls
			// ran.
			CronService.wakeLock.setReferenceCounted(false);
		}
	}

	@Override
	public void onDestroy() {
		// The lock is released only while it is held.
		if(CronService.wakeLock != null && CronService.wakeLock.isHeld())
			CronService.wakeLock.release();
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// There is no timeout here; the lock stays held until onDestroy.
		wakeLock.acquire();
		// This must come before the request, because ApiRequest reads
		// wallpapers.connectivityManager and the controller passed in.
		wallpapers.initServices(this.getApplication());
		CronService.requestContext = this;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		CronService.editor = prefs.edit();
		// The saved index defaults to 0 when the preference was never written.
		CronService.currentWallpaperIndex = prefs.getInt("currentWallpaperIndex", 0);

		/** category -2 is "Latest Wallpapers"; -3L sends nothing while background data is off */
		new ApiRequest(this, 3, -2, -3L, -1, -1, requestHandler, wallpapers.controller, false, downloader);
	}
}
