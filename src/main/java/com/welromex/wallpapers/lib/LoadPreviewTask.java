package com.welromex.wallpapers.lib;

/**
 * Loads the wallpaper on the activity's executor. The result goes to previewCallback, or to the
 * callback given, as setCallback for "Set as wallpaper".
 */
class LoadPreviewTask implements Runnable {

	final ImagePreviewActivity activity;
	final ItemActions callback;

	LoadPreviewTask(ImagePreviewActivity activity) {
		this(activity, activity.previewCallback);
	}

	LoadPreviewTask(ImagePreviewActivity activity, ItemActions callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void run() {
		ImagePreviewActivity.wakeLock.acquire();
		if (activity.type == 1) {
			// online wallpaper, wallpaperId is the server id
			new ApiRequest(activity.context, 6, Integer.parseInt(activity.wallpaperId), -1L, wallpapers.getDesiredWidth(), wallpapers.getDesiredHeight(),
					callback, wallpapers.controller, true, wallpapers.downloader);
		} else if (activity.type == 2) {
			// local file favourite, wallpaperId is the file path and index the favourite row id
			new CachedWallpaper(activity.context, 1002, activity.index, -1L, activity.wallpaperId, wallpapers.getDesiredWidth(), wallpapers.getDesiredHeight(),
					callback, wallpapers.controller, true);
		}
	}
}
