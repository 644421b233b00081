/*
 * Sends a request carrying the last-check timestamp from preferences, handling one intent at a
 * time on the IntentService worker thread. onCreate builds a shared partial wake lock once, and
 * onHandleIntent acquires it. onHandleIntent also initialises the shared services, stores this
 * service and its preferences in static fields, and starts an ApiRequest with NewWallpapersHandler
 * as its callback. onDestroy releases the lock if it is still held.
 */
package com.welromex.wallpapers.lib;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;

public class NotificationService extends IntentService {
	
	/** Wake lock */
	private volatile static PowerManager.WakeLock wakeLock = null;
	
	/** Preferences */
	public static SharedPreferences prefs;
	public static SharedPreferences.Editor prefsEditor;
	
	/** Context */
	public static Context context;
	
	/** Download status */
	private static WallpaperDownloader downloader = new WallpaperDownloader();
	private static long lastCheckTimestamp;
	
	/** Callbacks */
	public static ItemActions syncCallback = new NewWallpapersHandler();
	
	/**
	 * Constructor
	 */
	public NotificationService() {
		super("NotificationService");
	}	

	@Override
	public void onCreate() {
		super.onCreate();
    	if(NotificationService.wakeLock == null) {
    		NotificationService.wakeLock = ((PowerManager) this.getApplicationContext().getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.welromex.wallpapers.wakelock");
    		// Not reference counted, so the single release in onDestroy frees the lock no matter
    		// how many intents acquired it.
    		NotificationService.wakeLock.setReferenceCounted(false);
    	}
	}

	@Override
	public void onDestroy() {
		if(NotificationService.wakeLock != null && NotificationService.wakeLock.isHeld())
			NotificationService.wakeLock.release();
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {	
		wakeLock.acquire();
		wallpapers.initServices(this.getApplication());
		NotificationService.context = this;
		NotificationService.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		NotificationService.prefsEditor = NotificationService.prefs.edit();
		
		/** time stamps are in seconds, not milliseconds */
		lastCheckTimestamp = NotificationService.prefs.getLong("lastCheckTimestamp", System.currentTimeMillis()/1000);
		new ApiRequest(this, 1, -3, lastCheckTimestamp, -1, -1, syncCallback, null, false, NotificationService.downloader);
		
		}
}
