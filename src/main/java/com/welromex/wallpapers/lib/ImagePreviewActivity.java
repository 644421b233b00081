/*
 * Shows one wallpaper before it is set as the wallpaper or added to or removed from favourites.
 * onCreate reads id, index, type and name from the launching intent, picks the layout and button
 * visibility, locks the shared controller, shows an indeterminate progress dialog and queues a
 * LoadPreviewTask on a small thread pool. Results come back through previewCallback and
 * setCallback. setCallback passes the downloaded bytes to handleResponse, which sets the system
 * wallpaper and posts its notices through handler. onPause shuts the pool down and onResume builds
 * a new one on the same queue.
 */
package com.welromex.wallpapers.lib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImagePreviewActivity extends Activity {
	ProgressDialog progressDialog;
	
	/** Background task queue */
	private BlockingQueue<Runnable> taskQueue;
	public ThreadPoolExecutor executor;
	
	/** Paused flag */
	public boolean paused = false;
		
	/** Context/application, Activity */
	public Context context;
	public Activity activity;
		
	/** Intent data */
	String wallpaperId = "-1";
	Integer index;
	Integer type;
	String wallpaperName;
	public Handler handler;
	
	/** Wake lock */
	static volatile PowerManager.WakeLock wakeLock;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.handler = new Handler();
		// Holds up to five waiting tasks. With one core thread and a maximum of two, a second
		// thread starts only once five tasks wait, and when both threads are busy and the queue is
		// full, further execute calls are rejected.
		this.taskQueue = new ArrayBlockingQueue<Runnable>(5);
		this.index = this.type = -1;
		this.wallpaperId = "-1";
		this.wallpaperName = "-1";
		
		/** Set compoenents */
		this.context = this.getApplication();
		this.activity = this;
		this.setTitle("Wallpaper Preview");
		
		/** Get wake lock */
		PowerManager powerMan = (PowerManager)this.context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
		ImagePreviewActivity.wakeLock = powerMan.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "com.welromex.wallpapers.SCREEN_DIM_WAKE_LOCK");
		// Reference counted, so every acquire needs its own release before the lock is actually
		// let go.
		ImagePreviewActivity.wakeLock.setReferenceCounted(true);
		
		/** Set up progress dialog */
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setMessage("Loading. Please wait...");
		this.progressDialog.setIndeterminate(true);
		this.progressDialog.setCancelable(true);
		this.progressDialog.setOnCancelListener(new ProgressCancelListener(this));
		
		// The free and lite package names get the layout with an ad view. Both layouts must hold
		// the description view and the three buttons looked up below.
		if(this.context.getPackageName().equals("com.welromex.wallpapers.free") || this.context.getPackageName().equals("com.welromex.wallpapers.lite") || this.context.getPackageName().equals("com.welromex.wallpapers.free.a"))
		{
			this.setContentView(ResourceIds.preview_layout_free); 
		
			/** Configure Adview */
            AdView mAdView = (AdView) this.findViewById(ViewIds.adView);
            AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .build();
            mAdView.loadAd(adRequest);
		}
		else
		{
			this.setContentView(ResourceIds.preview_layout);	
		}
		
		/** Image IO executor */
		this.executor = new ThreadPoolExecutor(1, 2, 10, TimeUnit.SECONDS, this.taskQueue);

		// The intent outlives a recreation, so a restored screen is set up from it as well.
		Intent thisIntent = this.getIntent();
		// getStringExtra gives null for a missing extra, so id and name can end up null despite
		// the "-1" set above, while the int extras fall back to -1.
		this.wallpaperId = thisIntent.getStringExtra("id");
		this.index = thisIntent.getIntExtra("idx", -1);
		this.type = thisIntent.getIntExtra("type", -1);
		this.wallpaperName = thisIntent.getStringExtra("name");

		// By default the set and add buttons are shown and the remove button is hidden, so an
		// intent with only remove-from-fav-button=true shows all three.
		Boolean displaySetButton = thisIntent.getBooleanExtra("set-button", true);
		Boolean displayAddButton = thisIntent.getBooleanExtra("add-to-fav-button", true);
		Boolean displayRemoveButton = thisIntent.getBooleanExtra("remove-from-fav-button", false);

		TextView imageDescriptionView = (TextView)this.findViewById(ViewIds.image_description);
		Button setButton = (Button) this.findViewById(ViewIds.set_as_wallpaper);
		Button addButton = (Button) this.findViewById(ViewIds.add_to_favorites);
		Button removeButton = (Button) this.findViewById(ViewIds.delete_from_favorites);
		
		if(!displaySetButton) setButton.setVisibility(View.GONE); else setButton.setVisibility(View.VISIBLE);
		if(!displayAddButton) addButton.setVisibility(View.GONE); else addButton.setVisibility(View.VISIBLE);
		if(!displayRemoveButton) removeButton.setVisibility(View.GONE); else removeButton.setVisibility(View.VISIBLE);
		
		setButton.setOnClickListener(this.setListener);
		addButton.setOnClickListener(this.favoriteListener);
		removeButton.setOnClickListener(this.removeListener);

		imageDescriptionView.setText(wallpaperName);

		// Locks the shared controller before the load starts; on a failed load
		// PreviewLoadCallback.onFailure calls resumeLoads on the same controller.
		wallpapers.controller.lock();

		progressDialog.show();
		
		this.executor.execute(new LoadPreviewTask(this));
	}
	
	public ItemActions previewCallback = new PreviewLoadCallback(this);
	public ItemActions setCallback = new WallpaperSetCallback(this);

	private View.OnClickListener setListener = new SetWallpaperClickListener(this);

	private View.OnClickListener favoriteListener = new AddFavoriteClickListener(this);
	
	private View.OnClickListener removeListener = new RemoveFavoriteClickListener(this);
	
	/**
	 * Decodes the downloaded bytes and sets them as the wallpaper; toasts and dialogs go through
	 * handler.post so they run on the thread that created the handler in onCreate. Returns true
	 * only when the decode succeeds and setBitmap completes. A null decode posts
	 * SetWallpaperErrorTask, and an IOException is logged; both return false.
	 */
	public boolean handleResponse(ServerResponse response) {
		Bitmap b;
		try {
			// Decodes from offset 0 up to the data's length, so any bytes in the buffer past that
			// length are ignored.
			b = BitmapFactory.decodeByteArray(response.getData().buffer(), 0, response.getData().length());
			if(b != null) {

				wallpapers.wallpaperManager.setBitmap(b);
			
				// Setting a wallpaper here turns rotation off and stores false under
				// rotationServiceEnabled, so the setting survives a restart.
				if (wallpapers.rotationServiceEnabled) {
					wallpapers.disableRotationService();
					PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("rotationServiceEnabled", false).commit();
					if(handler != null)
						handler.post(new RotationDisabledNotifier(this));
				} else {
                    if(handler != null)
                    	handler.post(new WallpaperSetNotifier(this));
				}
                    
                    // Only for the two free package names, and only until the dont-show-again flag
                    // is set. Each successful set increments the stored counter. For example, the
                    // fifth set moves it from 4 to 5 and stores 5, and the sixth moves it to 6,
                    // which is above 5, so UpgradeDialogTask is posted and the counter resets to
                    // 0.
                    if(!wallpapers.preferences.getBoolean("appupgradedialog_dontshowmeagain", false) && (this.getPackageName().equals("com.welromex.wallpapers.free") || this.getPackageName().equals("com.welromex.wallpapers.free.a"))) {
                    	long wallpaperSetCounter = wallpapers.preferences.getLong("appupgradedialog_wallpapersetcounter", 0);
                    	wallpaperSetCounter += 1;
                    	if(wallpaperSetCounter > 5) {
    						if(handler != null)
    							handler.post(new UpgradeDialogTask(this));
                    		SharedPreferences.Editor prefs = wallpapers.preferences.edit().putLong("appupgradedialog_wallpapersetcounter", 0);
                    		prefs.commit();
                    	} else {
                    		SharedPreferences.Editor prefs = wallpapers.preferences.edit().putLong("appupgradedialog_wallpapersetcounter", wallpaperSetCounter);
                    		prefs.commit();
                    	}
                    }
				return true;
			}
			// Reached only when decoding returned null, meaning the bytes did not form a decodable
			// image.
			if (handler != null) handler.post(new SetWallpaperErrorTask(this));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	  
	@Override
	public void onPause() {
		// PreviewLoadCallback.onFailure reads this flag to skip its error toast. shutdownNow
		// interrupts running work and drains the queued tasks from taskQueue, and nulling the
		// executor tells onResume to build a new pool.
		this.paused = true;
		super.onPause();
		if(this.executor != null) {
			this.executor.shutdownNow();
			this.executor = null;
		}
		wallpapers.doNothing();
		System.runFinalization();
		System.gc();
	}

	@Override
	public void onResume() {
		super.onResume();
		// On first start the pool from onCreate is kept. After a pause a new pool is built on the
		// drained queue, and no load is resubmitted here.
		if(this.executor == null)
			this.executor = new ThreadPoolExecutor(1, 2, 10, TimeUnit.SECONDS, this.taskQueue);
	}
}
