/*
 * Runs the app's main screen and also serves as a static hub that other code reaches through class
 * fields. initServices fills those fields with system services, the favourites database and a
 * ResourceCache, and onCreate calls it first. The static favourite, alarm, service-toggle and
 * sizing helpers all read the database, alarmManager, packageManager, context and display fields,
 * so they depend on it having run. onCreate then reads preferences and shows a what's-new or rate
 * dialog based on counters stored in SharedPreferences. It schedules the rotation and notification
 * alarms, picks an ad or plain layout by package name, and fills one or two fragment panes.
 */
package com.welromex.wallpapers.lib;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.Vector;

public class wallpapers extends FragmentActivity {
	
	/**
	 * Created when the class loads and shared by every user of the class, independent of
	 * initServices.
	 */
	public static WallpaperDownloader downloader = new WallpaperDownloader();
	public static WallpaperDatabaseHelper dbHelper;
	/**
	 * Opened once by initServices from dbHelper. Every favourite query, insert and delete below
	 * goes through this handle, so those helpers fail if initServices has not run.
	 */
	private static SQLiteDatabase database;
	public static ResourceCache controller;
	/**
	 * Replaced on every initServices call. onCreate passes the Application, so the stored context
	 * is not tied to a single activity instance.
	 */
	public static Context context;
	public static WallpaperManager wallpaperManager;
	public static Display display;
	public static AlarmManager alarmManager;
	public static Intent notificationIntent;
	public static PendingIntent notificationPendingIntent;
	public static Intent rotationIntent;
	public static PendingIntent rotationPendingIntent;
	public static SharedPreferences preferences;
	public static NotificationManager notificationManager;
	public static ConnectivityManager connectivityManager;
	public static PackageManager packageManager;
	public static PowerManager powerManager;
	public static int desiredMinimumHeightOverride = -1;
	public static int desiredMinimumWidthOverride = -1;
	/**
	 * rotationServiceEnabled and notificationServiceEnabled together decide whether
	 * StartupIntentReceiver stays enabled; see the disable methods below.
	 */
	public static Boolean rotationServiceEnabled = false;
	public static Boolean notificationServiceEnabled = false;
	public static Boolean rotationServiceRunning = false;
	public static Boolean landscapeOnly = true;
	public static Boolean upscaleEnabled = true;
	/**
	 * Parsed from the string preference "imageResizing", defaulting to "1".
	 */
	public static int imageResizing = 1;
	/**
	 * Stays -1 until onCreate reads the preference. startRotationAlarm multiplies this value by
	 * 60000 to get milliseconds.
	 */
	public static int rotationIntervalMinutes = -1;
	/**
	 * Set by onCreate from whether the inflated layout contains the left fragment container. It
	 * controls the fragment setup and how the menu items are shown.
	 */
	public static Boolean twoPane = false;
	public static FragmentManager fragmentManager;
	public static Handler handler = new Handler();
	/**
	 * Static, so it outlives the activity. onCreate resets it once the fragments for a fresh start
	 * have been placed.
	 */
	public static boolean launchedFromNotification = false;
	
 	/**
 	 * Upserts a favourite keyed by the pair (ID, TYPE) and returns its _ID. An existing row only
 	 * gets a new TIMESTAMP, which moves it to the front of getFavourites' newest-first order.
 	 * Saving the same path twice therefore leaves one row and returns the same _ID both times.
 	 */
 	public static int saveFavourite(String id, int type, String name)
	{
		// The int type is concatenated into the SQL, while the string id is passed as a bound
		// argument.
		Cursor cursor1 = database.rawQuery("SELECT ID FROM favorite_wallpapers WHERE ID = ? and TYPE = "+type, new String[] {String.valueOf(id)});
		boolean found = false;
		if(cursor1 != null)
		{
			if(cursor1.getCount() > 0) {
				found = true;
				database.execSQL(
					"UPDATE favorite_wallpapers SET TIMESTAMP = "+System.currentTimeMillis()+" WHERE ID = ? and TYPE = "+type, new String[] {String.valueOf(id)}
				);
			}
			cursor1.close();
		}
		// Only reached when no matching row was found, so each (ID, TYPE) pair has at most one row
		// created through this method.
		if(!found)
		{
			ContentValues values = new ContentValues();
			values.put("ID", id);
			values.put("TYPE", type);
			values.put("NAME", name);
			values.put("TIMESTAMP", System.currentTimeMillis());
			database.insert("favorite_wallpapers", null, values);
		}
		
		// A second lookup gives the row id for both the update and the insert branch.
		Cursor cursor2 = database.rawQuery("SELECT _ID FROM favorite_wallpapers WHERE ID = ? and TYPE = "+type, new String[] {String.valueOf(id)});
		// Stays 0 when no row is found, for example if the insert did not add a row.
		int rowId = 0;
		if(cursor2 != null)
		{
			if(cursor2.getCount() > 0) {
				cursor2.moveToFirst();
				rowId = cursor2.getInt(0);
			}
			cursor2.close();
		}
		
		return rowId;
	}
	
	/**
	 * The parameters run in the order (type, id), the reverse of saveFavourite's (id, type).
	 */
	public static void removeFavourite(int type, String id)
	{
		database.delete("favorite_wallpapers", "TYPE = ? and ID = ?", new String[] {String.valueOf(type), String.valueOf(id)});
	}
	
	/**
	 * Each service object is created only while its field is still null, so repeated calls keep
	 * the first instances. The exceptions are context, which is replaced each time, and the three
	 * preference-backed flags, which are re-read.
	 */
	public static void initServices(Context context)
	{
		wallpapers.context = context;
		
		if(wallpapers.wallpaperManager == null) wallpapers.wallpaperManager = WallpaperManager.getInstance(wallpapers.context);
		if(wallpapers.display == null) wallpapers.display = ((WindowManager)wallpapers.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if(wallpapers.alarmManager == null) wallpapers.alarmManager = (AlarmManager)wallpapers.context.getSystemService(Context.ALARM_SERVICE);
		if(wallpapers.dbHelper == null) wallpapers.dbHelper = new WallpaperDatabaseHelper(wallpapers.context);
		
		// Must follow dbHelper's creation, and ResourceCache in turn needs both the context and
		// dbHelper.
		if(wallpapers.database == null) wallpapers.database = dbHelper.getWritableDatabase();
		if(wallpapers.controller == null) wallpapers.controller = new ResourceCache(wallpapers.context, wallpapers.dbHelper);

		if(wallpapers.notificationManager == null) wallpapers.notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		if(wallpapers.connectivityManager == null) wallpapers.connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(wallpapers.packageManager == null) wallpapers.packageManager = context.getPackageManager();
		if(wallpapers.powerManager == null) wallpapers.powerManager = (PowerManager)context.getApplicationContext().getSystemService(Context.POWER_SERVICE);

		// This local variable shadows the static preferences field, which only onCreate assigns.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		/* set global variables */
		wallpapers.rotationServiceRunning = false;

		wallpapers.landscapeOnly = preferences.getBoolean("landscapeOnly", true);
		wallpapers.upscaleEnabled = preferences.getBoolean("upscaleEnabled", true);
		// A stored value that is not numeric makes parseInt throw NumberFormatException.
		wallpapers.imageResizing = Integer.parseInt(preferences.getString("imageResizing", "1"));

    	context.getResources().getDisplayMetrics();
		
	}
	
	/**
	 * Chooses a store link from the manifest meta-data key "market": "google" gives a market: URI
	 * for this package, and "amazon" gives a web link. Any other value, or no meta-data at all,
	 * leaves url null and no dialog is shown. Otherwise it builds a vertical layout in code with a
	 * message and three buttons. Each button's listener is handed the dialog and the caller's
	 * preferences editor.
	 */
	public static void showRateDialog(Context context, final Editor editor)
	{
		/* get app market link string */
		String url = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 
					PackageManager.GET_META_DATA);
			    
			/* check if we have metadata in androidmanifest */
			if(ai != null && ai.metaData != null)
			{
				String market = ai.metaData.getString("market");
				if(market.equals("google")) url = "market://details?id="+context.getPackageName();
				if(market.equals("amazon")) url = "http://www.amazon.com/gp/mas/dl/android?p="+context.getPackageName();
			}
			
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		if(url != null) {
		
			final String applink = url;
			final CharSequence str = "Rate App";
			final SpannableStringBuilder spannableStr = new SpannableStringBuilder(str);
			// One RelativeSizeSpan instance is attached to several separate builders, shrinking
			// the title and button labels to 75 percent.
			final RelativeSizeSpan rel_size = new RelativeSizeSpan(0.75f);
			final ForegroundColorSpan fgcspan = new ForegroundColorSpan(0xFFFFFFFF);
			spannableStr.setSpan(rel_size, 0, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			
			final Dialog dialog = new Dialog(context);
			dialog.setTitle(spannableStr);
			
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			ll.setPadding(15, 15, 15, 15);
			
			CharSequence str1 = "If you enjoy using Awesome Nature Wallpapers, please take a moment to rate it. "+
					"Bad or good - your rating is very important!\n\n"+
					"Thanks for your support!";

			final SpannableStringBuilder spannableStr1 = new SpannableStringBuilder(str1);
			// The white foreground span covers the whole message text.
			spannableStr1.setSpan(fgcspan, 0, str1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			
			TextView tv1 = new TextView(context);
			                       
			tv1.setText(spannableStr1);
			tv1.setPadding(0, 0, 0, 15);
			tv1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			ll.addView(tv1);
			
			CharSequence str2 = "Rate Awesome Nature Wallpapers";

			final SpannableStringBuilder spannableStr2 = new SpannableStringBuilder(str2);
			spannableStr2.setSpan(rel_size, 0, str2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			
			Button btn1 = new Button(context);
			btn1.setText(spannableStr2);
			btn1.setOnClickListener(new RateDialogClickListener(context, applink, dialog, editor));

			ll.addView(btn1);
			
			CharSequence str3 = "Haven't decided yet, remind me later";

			final SpannableStringBuilder spannableStr3 = new SpannableStringBuilder(str3);
			spannableStr3.setSpan(rel_size, 0, str3.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			
			Button btn2 = new Button(context);
			btn2.setText(spannableStr3);
			btn2.setOnClickListener(new RateDialogLaterClickListener(dialog, editor));
			
			ll.addView(btn2);
			
			CharSequence str4 = "No, thanks";

			final SpannableStringBuilder spannableStr4 = new SpannableStringBuilder(str4);
			spannableStr4.setSpan(rel_size, 0, str4.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			
			Button btn3 = new Button(context);
			btn3.setText(spannableStr4);
			btn3.setOnClickListener(new AppRateDismissListener(editor, dialog));

			ll.addView(btn3);
			
			dialog.setContentView(ll);
			dialog.show();
		
		}
		
	}
	
	/**
	 * Reschedules only while rotation is enabled. Scheduling again with an equal PendingIntent
	 * replaces the existing repeating alarm rather than adding a second one.
	 */
	public static void setRotationIntervalMinutes(int minutes)
	{
		wallpapers.rotationIntervalMinutes = minutes;
		if(rotationServiceEnabled) startRotationAlarm();
	}
	
	/**
	 * Same layout as the rate dialog, but the link always targets the com.welromex.wallpapers package,
	 * whichever package is running.
	 */
	public static void showUpgradeDialog(Context context, final Editor editor)
	{
		/* get app market link string */
		String url = null;
		// Reads the same "market" meta-data as showRateDialog, and the same null-url rule
		// suppresses the dialog.
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 
					PackageManager.GET_META_DATA);
			    
			/* check if we have metadata in androidmanifest */
			if(ai != null && ai.metaData != null)
			{
				String market = ai.metaData.getString("market");
				if(market.equals("google")) url = "market://details?id=com.welromex.wallpapers";
				if(market.equals("amazon")) url = "http://www.amazon.com/gp/mas/dl/android?p=com.welromex.wallpapers";
			}
			
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		if(url != null) {
		
			final String applink = url;
			final CharSequence str = "Upgrade App";
			final SpannableStringBuilder spannableStr = new SpannableStringBuilder(str);
			final RelativeSizeSpan rel_size = new RelativeSizeSpan(0.75f);
			final ForegroundColorSpan fgcspan = new ForegroundColorSpan(0xFFFFFFFF);
			spannableStr.setSpan(rel_size, 0, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			
			final Dialog dialog = new Dialog(context);
			dialog.setTitle(spannableStr);
			
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			ll.setPadding(15, 15, 15, 15);
			
			CharSequence str1 = "It seems that you like changing wallpapers. "+
				"Did you know that the full version of this app allows automatic wallpaper slideshow?\n\n"+
				"Would you like to have a look?";

			final SpannableStringBuilder spannableStr1 = new SpannableStringBuilder(str1);
			spannableStr1.setSpan(fgcspan, 0, str1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			
			TextView tv1 = new TextView(context);
			                       
			tv1.setText(spannableStr1);
			tv1.setPadding(0, 0, 0, 15);
			tv1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			ll.addView(tv1);
			
			CharSequence str2 = "YES, Great Idea!";

			final SpannableStringBuilder spannableStr2 = new SpannableStringBuilder(str2);
			spannableStr2.setSpan(rel_size, 0, str2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			
			Button btn1 = new Button(context);
			btn1.setText(spannableStr2);
			// Each of the three buttons is given the dialog and the caller's preferences editor.
			btn1.setOnClickListener(new UpgradeLinkClickListener(context, applink, dialog, editor));

			ll.addView(btn1);
			
			CharSequence str3 = "Not sure, remind me later";

			final SpannableStringBuilder spannableStr3 = new SpannableStringBuilder(str3);
			spannableStr3.setSpan(rel_size, 0, str3.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			
			Button btn2 = new Button(context);
			btn2.setText(spannableStr3);
			btn2.setOnClickListener(new UpgradeCounterResetListener(editor, dialog));
			
			ll.addView(btn2);
			
			CharSequence str4 = "No, thanks";

			final SpannableStringBuilder spannableStr4 = new SpannableStringBuilder(str4);
			spannableStr4.setSpan(rel_size, 0, str4.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			
			Button btn3 = new Button(context);
			btn3.setText(spannableStr4);
			btn3.setOnClickListener(new UpgradeDialogDismissListener(editor, dialog));

			ll.addView(btn3);
			
			dialog.setContentView(ll);
			dialog.show();
		
		}
		
	}

	/**
	 * Deletes by the primary key _ID, the value saveFavourite returns and FavouriteEntry.rowId
	 * holds.
	 */
	public static void deleteFavouriteById(int rowId)
	{
		database.delete("favorite_wallpapers", "_ID = ?", new String[] {rowId+""});
	}
		
	public static void clearFavourites()
	{
		// A null where-clause deletes every row in the table.
		database.delete("favorite_wallpapers", null, null);
	}
	
	/**
	 * StartupIntentReceiver is shared by both services, so it is disabled only when rotation is
	 * also off.
	 */
	public static void disableNotificationService()
	{
		wallpapers.notificationServiceEnabled = false;

		// DONT_KILL_APP lets the component state change without the process being stopped.
		if(!wallpapers.rotationServiceEnabled) {
			packageManager.setComponentEnabledSetting(new ComponentName(context, StartupIntentReceiver.class), 
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		}
		
		// Cancels whatever PendingIntent startNotificationAlarm last stored.
		cancelNotificationAlarm();
	}
	
	public static void disableRotationService()
	{
		wallpapers.rotationServiceEnabled = false;
				
		if(!wallpapers.notificationServiceEnabled) {
			packageManager.setComponentEnabledSetting(new ComponentName(context, StartupIntentReceiver.class), 
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		}

		cancelRotationAlarm();
	}
	
	/**
	 * Enables the shared startup receiver whatever the rotation state is, then schedules the daily
	 * alarm.
	 */
	public static void enableNotificationService()
	{
		wallpapers.notificationServiceEnabled = true;
		packageManager.setComponentEnabledSetting(new ComponentName(context, StartupIntentReceiver.class), 
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		
		startNotificationAlarm();
	}
    
    /**
     * Enables the shared receiver and schedules the rotation alarm using the current
     * rotationIntervalMinutes.
     */
    public static void enableRotationService()
    {
    	wallpapers.rotationServiceEnabled = true;
    	packageManager.setComponentEnabledSetting(new ComponentName(context, StartupIntentReceiver.class), 
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

		startRotationAlarm();
    }
    
	/**
	 * Returns every favourite, newest TIMESTAMP first. The selected column order (ID, NAME, TYPE,
	 * _ID) matches the getter indexes 0 to 3. An empty table gives an empty Vector, not null.
	 */
	public static Vector<FavouriteEntry> getFavourites()
	{
		Cursor cursor = database.rawQuery("SELECT ID, NAME, TYPE, _ID FROM favorite_wallpapers ORDER BY TIMESTAMP DESC", null);
		
		FavouriteEntry favouriteEntry = null;
		Vector<FavouriteEntry> favouriteEntries = new Vector<FavouriteEntry>();
		
		if(cursor != null)
		{
			if(cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				do {
					favouriteEntry = new FavouriteEntry();
					favouriteEntry.wallpaperId = cursor.getString(0);
					favouriteEntry.name = cursor.getString(1);
					favouriteEntry.type = cursor.getInt(2);
					favouriteEntry.rowId = cursor.getInt(3);
					favouriteEntries.add(favouriteEntry);
				} while(cursor.moveToNext());
			}
			
			cursor.close();
		}
		
		return favouriteEntries;
	}

	public static int getFavouriteCount()
	{
		// COUNT(*) returns exactly one row, so count is 0 only when the table is empty.
		Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM favorite_wallpapers", null);
		
		int count = 0;
		
		if(cursor != null)
		{
			if(cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				count = cursor.getInt(0);
			}
			
			cursor.close();
		}
		
		return count;
	}
	
	/**
	 * Uses WallpaperManager's desired minimum height when it is not negative. Otherwise it falls
	 * back to the display and takes the longer side when the screen is rotated 90 or 270 degrees.
	 * Example: a 1280x720 display at ROTATION_90 has height 720 < width 1280, so the result is
	 * 1280.
	 */
	public static int getDesiredHeight()
	{
		int height = wallpaperManager.getDesiredMinimumHeight();

		if(height < 0) {
			height = wallpapers.display.getHeight();
			int width = wallpapers.display.getWidth();
			int rotation = wallpapers.display.getOrientation();
			if((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) &&
					(height < width)) {
				height = width;
			}
		}
		
		return height;
	}

	/**
	 * Mirrors getDesiredHeight but keeps the shorter side when rotated, then doubles it. Example:
	 * 1280x720 at ROTATION_90 gives 720, then 1440. A portrait 720x1280 at ROTATION_0 also gives
	 * 1440. A non-negative WallpaperManager value is returned without doubling.
	 */
	public static int getDesiredWidth()
	{
		int width = wallpaperManager.getDesiredMinimumWidth();

		if(width < 0) {
			width = wallpapers.display.getWidth();
			int height = wallpapers.display.getHeight();
			int rotation = wallpapers.display.getOrientation();
			if((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) &&
					(height < width)) {
				width = height;
			}
			// twice the screen width
			width = width * 2; 
		}

		return width;
	}
	
	public static void doNothing()
	{
		
	}
		
	/**
	 * ELAPSED_REALTIME_WAKEUP counts time since boot and wakes the device. The first broadcast
	 * comes 5000 ms from now, then every 24*3600000 = 86,400,000 ms, which is one day.
	 */
	public static void startNotificationAlarm()
	{
		wallpapers.notificationIntent = new Intent(context, NotificationServiceAlarmReceiver.class);
		// Request code 0 with flags 0 yields a PendingIntent equal to any earlier one for the same
		// receiver. This is what lets cancelNotificationAlarm match it.
		wallpapers.notificationPendingIntent = PendingIntent.getBroadcast(context, 0, wallpapers.notificationIntent, 0);

		wallpapers.alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + 5000,
				24*3600000, wallpapers.notificationPendingIntent);
	}
	
	/**
	 * The first firing comes after half an interval. Example: 30 minutes gives an interval of
	 * 1,800,000 ms and a first run after 900,000 ms. The product is int arithmetic, so values
	 * above 35791 minutes overflow.
	 */
	public static void startRotationAlarm()
	{
		wallpapers.rotationIntent = new Intent(context, AlarmReceiver.class);
		wallpapers.rotationPendingIntent = PendingIntent.getBroadcast(context, 0, wallpapers.rotationIntent, 0);
		
		wallpapers.alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + (wallpapers.rotationIntervalMinutes * 60000) / 2,
				wallpapers.rotationIntervalMinutes * 60000, wallpapers.rotationPendingIntent);
	}
	
	public static void cancelNotificationAlarm()
	{
		wallpapers.alarmManager.cancel(wallpapers.notificationPendingIntent);
	}

	public static void cancelRotationAlarm()
	{
		// Works after a restart of the process because onCreate rebuilds an equal
		// rotationPendingIntent before anything can call this.
		wallpapers.alarmManager.cancel(wallpapers.rotationPendingIntent);
	}
	
	/**
	 * Handles the image picked through the menu's ACTION_GET_CONTENT request; the requestCode is
	 * not checked. The returned URI is turned into a file path, checked as a decodable image, then
	 * stored as a type 2 favourite whose ID is the path.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == Activity.RESULT_OK) {
			
			if(data != null) {
	            
				String path = null;
				Uri uri = data.getData();

				String[] projection = {MediaStore.Images.Media.DATA};
				// managedQuery hands the cursor's lifecycle to the activity, which is why it is
				// not closed here.
				Cursor cur = managedQuery(uri, projection, null, null, null);
				if(cur != null) {
					int column_index = cur
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cur.moveToFirst();

					path = cur.getString(column_index);
				} else {
					if(uri.toString().indexOf("file://", 0) != -1) {
						path = uri.toString().replaceFirst("file://", "");
					}
				}
				
				boolean imageMimesAllow = false;

				if(path != null) {
					File f = new File(path);
					if(f.exists()) {
						BitmapFactory.Options bitmap_opts =  new BitmapFactory.Options();
						// Decoding only the bounds reads the header without allocating pixels,
						// which is enough to confirm the file is an image.
						bitmap_opts.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(path, bitmap_opts);
						// BitmapFactory leaves the mime type null and the sizes at -1 when it
						// cannot decode the file, so these checks reject non-images.
						if(bitmap_opts.outMimeType != null && 
								bitmap_opts.outHeight > -1 && bitmap_opts.outWidth > -1) {
							imageMimesAllow = true;
						}
					}
				}

				if(!imageMimesAllow) {
					Toast.makeText(wallpapers.context, "There was an error while retreiving or processing selected file.", Toast.LENGTH_SHORT).show();
				} else {
					wallpapers.saveFavourite(path, 2, "Custom Wallpaper from Local Image");
					// Posted through the shared handler rather than run inline, so it runs after
					// onActivityResult has returned.
					wallpapers.handler.post(new ShowFavouritesTask(this));
				}
				
			}

		}	
		
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        /* init services and complex objects */
    	initServices(getApplication());
        
    	/* check if app was launched from notification */
		Intent i = getIntent();
		// The launch counts as coming from a notification only when the intent carries the
		// FLAG_NOTIFICATION extra.
		if(i != null && i.getExtras() != null && i.getExtras().containsKey("FLAG_NOTIFICATION"))
			 launchedFromNotification = getIntent().getExtras().getBoolean("FLAG_NOTIFICATION", false);
		
		wallpapers.fragmentManager = getSupportFragmentManager();
		wallpapers.preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		/* check version code for display dialogs */
		int versionCode = 1;
		String versionName = "this version";
		try {
			// If the package lookup fails, versionCode falls back to 1 and versionName keeps "this
			// version".
			versionCode = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
			versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e1) {
			versionCode = 1;
		}
		
		// A stored value of 0 means no revision was saved yet, so a first install shows no
		// what's-new dialog. Example: stored 41 and current 42 show the dialog and evict the cache
		// with -1. Stored 42 and current 42 do not.
		int lastDialogRevision = preferences.getInt("DialogRevision", 0);
		if(lastDialogRevision < versionCode && lastDialogRevision != 0) {
			wallpapers.controller.evict(-1);
			
			CharSequence str1 = "What's New in "+versionName;
			CharSequence str2 = "";
			
			// Packages matching neither branch leave the body text empty.
			if(context.getPackageName().equals("com.welromex.wallpapers.free") ||
					context.getPackageName().equals("com.welromex.wallpapers.free.a") ||
					context.getPackageName().equals("com.welromex.wallpapers.lite")) {
				str2 = "Thank you for updating app to the latest version! This release brings you:\n\n"+
						"- Updated underlying libraries and APIs\n"+
						"- Bugfixes\n"+
						"- Removed access to accounts on social networks\n\n"+
						"Many thanks for feedback and bug reports!\n";
			}

			if(context.getPackageName().equals("com.welromex.wallpapers")) {
				str2 = "Thank you for updating app to the latest version! This release brings you:\n\n"+
						"- Updated underlying libraries and APIs\n"+
						"- Bugfixes\n"+
						"- Removed access to accounts on social networks\n\n"+
						"Many thanks for feedback and bug reports!\n";
			}

			final RelativeSizeSpan rel_size = new RelativeSizeSpan(0.75f);
			final ForegroundColorSpan fgcspan = new ForegroundColorSpan(0xFFFFFFFF);
			
			final SpannableStringBuilder spannableStr = new SpannableStringBuilder(str1);
			spannableStr.setSpan(rel_size, 0, str1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			
			final Dialog dialog = new Dialog(this);
			dialog.setTitle(spannableStr);
			
			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			ll.setPadding(15, 15, 15, 15);

			final SpannableStringBuilder spannableStr2 = new SpannableStringBuilder(str2);
			spannableStr2.setSpan(fgcspan, 0, str2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			
			TextView tv2 = new TextView(this);
			                       
			tv2.setText(spannableStr2);
			tv2.setPadding(0, 0, 0, 15);
			tv2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			ll.addView(tv2);
			
			CharSequence str3 = "Ok";

			final SpannableStringBuilder spannableStr3 = new SpannableStringBuilder(str3);
			spannableStr3.setSpan(rel_size, 0, str3.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			
			Button btn3 = new Button(this);
			btn3.setText(spannableStr3);
			// The listener is given versionCode.
			btn3.setOnClickListener(new DismissRevisionClickListener(this, dialog, versionCode));

			ll.addView(btn3);
			
			dialog.setContentView(ll);
			dialog.show();
		}
		// Saved on every launch, so the dialog appears only once per version increase.
		wallpapers.preferences.edit().putInt("DialogRevision", versionCode).commit();
		
		// Skipped when the user opted out or the package is the lite variant. The launch counter
		// is incremented and committed on every qualifying launch, and the first-launch time is
		// stored only once.
		if(!wallpapers.preferences.getBoolean("appratedialog_dontshowmeagain", false) &&
				!context.getPackageName().equals("com.welromex.wallpapers.lite")) {
			Long launchCounter = wallpapers.preferences.getLong("appratedialog_launchcounter", 0) + 1;
			wallpapers.preferences.edit().putLong("appratedialog_launchcounter", launchCounter).commit();
			
			Long dateFirstLaunch = wallpapers.preferences.getLong("appratedialog_datefirstlaunch", 0);
			if(dateFirstLaunch == 0) {
				dateFirstLaunch = System.currentTimeMillis();
				wallpapers.preferences.edit().putLong("appratedialog_datefirstlaunch", dateFirstLaunch).commit();
			}
	        
	        // Both conditions must hold. At least five launches, and 5 * 86400000 = 432,000,000 ms
	        // since the first launch; that fits in an int before being added to the long.
	        if(launchCounter >= 5) {
	            // More than 5 days.
	        	if(System.currentTimeMillis() >= dateFirstLaunch + (5 * 86400000)) {
					// Rate app dialog
	        		showRateDialog(this, wallpapers.preferences.edit());
	        	}
	        }
			
			wallpapers.preferences.edit().commit();
		}
		
		String rotationIntervalText = wallpapers.preferences.getString("rotationServiceIntervalMinutes", "30");
		// Defaults to "30". An empty string maps to 5 minutes, and any other non-numeric text
		// makes parseInt throw.
		wallpapers.rotationIntervalMinutes = (rotationIntervalText.equals(""))?5:Integer.parseInt(rotationIntervalText);
		
		// The free variants default to off and the full package defaults to on. The lite package
		// keeps whatever the static field already holds, which is false at first.
		if(context.getPackageName().equals("com.welromex.wallpapers.free") ||
				context.getPackageName().equals("com.welromex.wallpapers.free.a")) {
			wallpapers.rotationServiceEnabled = wallpapers.preferences.getBoolean("rotationServiceEnabled", false);
		}
		
		if(context.getPackageName().equals("com.welromex.wallpapers")) {
			wallpapers.rotationServiceEnabled = wallpapers.preferences.getBoolean("rotationServiceEnabled", true);
		}

		wallpapers.notificationServiceEnabled = wallpapers.preferences.getBoolean("notificationServiceEnabled", true);
		// Building an equal PendingIntent here gives cancelRotationAlarm in onDestroy something to
		// match, even if no alarm was started in this process.
		wallpapers.rotationIntent = new Intent(wallpapers.context, AlarmReceiver.class);
		wallpapers.rotationPendingIntent = PendingIntent.getBroadcast(wallpapers.context, 0, wallpapers.rotationIntent, 0);
		
        if(wallpapers.controller != null) {
        	// Registers this activity with the cache's load executor; onDestroy removes it.
        	controller.loadExecutor.addContext(this);
        }
		
		// Only the full package starts the rotation alarm on launch. The notification alarm below
		// depends only on its flag.
		if(context.getPackageName().equals("com.welromex.wallpapers") && wallpapers.rotationServiceEnabled == true) {
			startRotationAlarm();
		}
		
		if(wallpapers.notificationServiceEnabled) {
			startNotificationAlarm();
		}
		
		/* set content */
		if(context.getPackageName().equals("com.welromex.wallpapers.free") ||
				context.getPackageName().equals("com.welromex.wallpapers.lite") ||
				context.getPackageName().equals("com.welromex.wallpapers.free.a")) {
			// The free and lite packages use the ad layout and request an ad that includes a
			// registered test device.
			setContentView(ResourceIds.main_layout_free);
			
			AdView adView = (AdView)findViewById(ViewIds.adView);
		    AdRequest adRequest = new AdRequest.Builder()
		    		.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
		    		.build();
		    adView.loadAd(adRequest);
			
		} else {
			setContentView(ResourceIds.main_layout);
		}
	
	    /* fill fragment container */
    	wallpapers.twoPane = false;
	    // Two-pane mode is detected only by the layout containing the left container, so the
	    // layout resource decides the mode.
	    FrameLayout mlayout = (FrameLayout)findViewById(ViewIds.fragment_container_left);
	    if(mlayout != null) {
	    	wallpapers.twoPane = true;
	    }
	
	    // On recreation the FragmentManager restores the existing fragments, so they are added
	    // only on a fresh start.
	    if(savedInstanceState == null) {
        	
	    	PresentationSurfaceFragment fragment = null;
	    	FragmentTransaction transaction = null;
	    	Bundle extras = null;
        	
	    	if(wallpapers.twoPane) {
	    		transaction = wallpapers.fragmentManager.beginTransaction();
	    		
	    		// Categories go on the left. The right pane shows either favourites or, after a
	    		// notification, the latest wallpapers, selected by CategoryId -2.
	    		transaction.add(ViewIds.fragment_container_left, new OnlineCategories());

	    		if(!launchedFromNotification) {
	    			fragment = new FavouriteWallpapers();
		    		transaction.replace(ViewIds.fragment_container_right, fragment, "FavouriteWallpapers");
	    		} else {
		    		fragment = new OnlineWallpapers();
		    		extras = new Bundle(); 
		    		extras.putInt("CategoryId", -2);
		    		extras.putString("CategoryName", "Latest Wallpapers");
		    		fragment.setArguments(extras);
		    		transaction.replace(ViewIds.fragment_container_right, fragment, "LatestWallpapers");
	    		}
	    		
	    		fragment.setHasOptionsMenu(true);
		    	transaction.commit();
		    	// Runs the committed transaction synchronously so the fragments exist before
		    	// onCreate returns.
		    	fragmentManager.executePendingTransactions();
		    	
	    	} else {
	    		transaction = wallpapers.fragmentManager.beginTransaction();   	
		    	// In single pane, categories are the base screen. A notification launch then
		    	// pushes the latest list onto the back stack, so Back returns to the categories.
		    	transaction.add(ViewIds.fragment_container_right, new OnlineCategories(), "OnlineCategories");
				transaction.commit();
				fragmentManager.executePendingTransactions();
		    	
		    	if(launchedFromNotification) {
		    		transaction = wallpapers.fragmentManager.beginTransaction();
		    		fragment = new OnlineWallpapers();
		    		transaction.add(ViewIds.fragment_container_right, fragment, "LatestWallpapers");
					transaction.addToBackStack("LatestWallpapers");
		    		transaction.commit();
		    		extras = new Bundle(); 
		    		extras.putInt("CategoryId", -2);
		    		extras.putString("CategoryName", "Latest Wallpapers");
		    		// The arguments are attached after commit but before
		    		// executePendingTransactions runs it, so they are in place when the fragment
		    		// is created.
		    		fragment.setArguments(extras);
		    		fragmentManager.executePendingTransactions();
		    	}
	    	}
        	
	    	// Cleared so that later fresh starts without the extra do not reopen the latest list.
	    	launchedFromNotification = false;
        }
        
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(OptionIds.options_favourite_wallpapers_menu, menu);
		
		// In two-pane mode the three items show as actions when there is room. Otherwise they
		// carry only the collapse modifier, with no ifRoom or always flag, so they stay in the
		// overflow menu.
		if(wallpapers.twoPane) {
			MenuItem mi1 = menu.findItem(ViewIds.options_add_image_local_file);
			MenuItemCompat.setShowAsAction(mi1, MenuItem.SHOW_AS_ACTION_IF_ROOM);
			MenuItem mi2 = menu.findItem(ViewIds.options_share_app);
			MenuItemCompat.setShowAsAction(mi2, MenuItem.SHOW_AS_ACTION_IF_ROOM);
			MenuItem mi3 = menu.findItem(ViewIds.options_settings);
			MenuItemCompat.setShowAsAction(mi3, MenuItem.SHOW_AS_ACTION_IF_ROOM);
		} else {
			MenuItem mi1 = menu.findItem(ViewIds.options_add_image_local_file);
			MenuItemCompat.setShowAsAction(mi1, MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
			MenuItem mi2 = menu.findItem(ViewIds.options_share_app);
			MenuItemCompat.setShowAsAction(mi2, MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
			MenuItem mi3 = menu.findItem(ViewIds.options_settings);
			MenuItemCompat.setShowAsAction(mi3, MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		}
		
	    return true;
	}
	
	@Override
	protected void onDestroy() {
		// An enabled rotation alarm is left scheduled after the activity ends, and a disabled one
		// is cancelled here.
		if(!wallpapers.rotationServiceEnabled) {
			cancelRotationAlarm();
		}
		
        if(wallpapers.controller != null) {
        	controller.loadExecutor.removeContext(this);
        }
		
		// Runs after the context is unregistered, and uses the controller field directly.
		controller.clearExpired();
		
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	// Request code 1 comes back through onActivityResult.
    	if(item.getItemId() == ViewIds.options_add_image_local_file) {
    		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    		intent.setType("image/*");

    		startActivityForResult(intent, 1);
    		
    		return true;
    	} else if(item.getItemId() == ViewIds.options_settings) {
    		Intent intent = new Intent(wallpapers.context, Preferences.class);
    		startActivity(intent);

    		return true;
    	} else if(item.getItemId() == ViewIds.options_share_app) {
    		
    		// The share link follows the "market" meta-data, with a general web page for
    		// unrecognised values. The text is built only after this lookup.
    		String url = null;
    		try {
    			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 
    					PackageManager.GET_META_DATA);
    			    
    			/* check if we have metadata in androidmanifest */
    			if(ai != null && ai.metaData != null)
    			{
    				String market = ai.metaData.getString("market");
    				if(market.equals("google")) url = "http://play.google.com/store/apps/details?id=com.welromex.wallpapers.free";
    				if(market.equals("amazon")) url = "http://www.amazon.com/gp/mas/dl/android?p=com.welromex.wallpapers.free.a";
    				if(url == null) url = "http://www.wallpapers-site.example/high-quality-wallpapers-for-android-phones-and-tablets.php";
    			}
    			
    		} catch (NameNotFoundException e) {
    			e.printStackTrace();
    		}
    		
    		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Awesome Nature Wallpapers");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Awesome nature wallpapers app is amazing, try it for free here: "+url);
            startActivity(Intent.createChooser(sharingIntent,"Share this app with friends via"));
        	
        	return true;
        } 
        // Returning false leaves other item ids for fragments or the framework to handle.
        return false;
    }

	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// Adds a "Restoring" flag before the superclass saves the fragment state into the same
		// bundle.
		savedInstanceState.putBoolean("Restoring", true);
		super.onSaveInstanceState(savedInstanceState);
	}

    /**
     * One favourite_wallpapers row. wallpaperId is the ID column, which for type 2 entries is a
     * local file path, and rowId is the _ID that deleteFavouriteById takes.
     */
    public static class FavouriteEntry
    {
    	public String wallpaperId;
    	public String name;
    	public int type;
    	public int rowId;
    }

}
