/*
 * Receives the preview load results for ImagePreviewActivity. onWallpaper decodes the bytes and
 * posts ShowPreviewBitmapTask, or after three failed tries ShowLoadErrorAndFinishTask. onFailure
 * dismisses the dialog, releases the wake lock, resumes the controller's loads and finishes the
 * activity. All other response kinds return true and do nothing.
 */
package com.welromex.wallpapers.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Timer;

class PreviewLoadCallback extends ItemActions {

	final ImagePreviewActivity activity;

	PreviewLoadCallback(ImagePreviewActivity activity) {
		this.activity = activity;
	}
	
	boolean onFailure(ServerResponse response) {
		this.activity.progressDialog.dismiss();
		if(ImagePreviewActivity.wakeLock != null && ImagePreviewActivity.wakeLock.isHeld())
			ImagePreviewActivity.wakeLock.release();
		// The toast is skipped after onPause has run; the activity is finished either way.
		if(!this.activity.paused)
			this.activity.handler.post(new ShowLoadErrorToastTask(this));
		wallpapers.controller.resumeLoads();
		this.activity.activity.finish();
		return false;
	}

	@Override
	boolean onCategories(ServerResponse response) {
		return true;
	}

	@Override
	boolean onCategoryThumbnail(ServerResponse response) {
		return true;
	}

	@Override
	boolean onStatus(ServerResponse response) {
		return true;
	}

	@Override
	boolean onWallpaper(ServerResponse response) {
		boolean showRetryLater = true;
		/** Schedule delayed task if wake lock held */
		if(ImagePreviewActivity.wakeLock != null && ImagePreviewActivity.wakeLock.isHeld()) {
			Timer timer = new Timer();
			// PreviewWakeLockReleaseTask runs two seconds later on the Timer's own thread.
			timer.schedule(new PreviewWakeLockReleaseTask(this), 2000);
		}
		/** Decode the bitmap, at most three attempts */
		int attempts = 3;
		// Each pass requests collections before and after decoding, and an OutOfMemoryError is
		// caught so the loop tries again; a null decode also uses up an attempt. For example, two
		// errors and then a bitmap show the preview on the third pass, while three failures post
		// the error task once, when attempts reaches 0.
		while ((attempts>0)&&(showRetryLater)) {
			try{
				System.runFinalization();
				System.gc();
				Runtime.getRuntime().gc();
				/** Decode Bitmap */
				Bitmap b = BitmapFactory.decodeByteArray(response.getData().buffer(), 0, response.getData().length());
				if(b != null) {
					/** Show bitmap on UI thread */
					showRetryLater = false;
					this.activity.handler.post(new ShowPreviewBitmapTask(this, b));
				} 
				
			} catch (OutOfMemoryError e){
				e.printStackTrace();
			} finally {
				attempts = attempts - 1;
				System.runFinalization();
				System.gc();
				Runtime.getRuntime().gc();
			}
			
			if((attempts == 0)&&(showRetryLater))
				this.activity.handler.post(new ShowLoadErrorAndFinishTask(this));
		}
		// Returns true even after three failures; those are reported only through the posted task.
		return true;
	}

	@Override
	boolean onWallpaperThumbnail(ServerResponse response) {
		return true;
	}

	@Override
	boolean onWallpaperList(ServerResponse response) {
		return true;
	}
}
