/*
 * Timer task that, when run, releases the preview activity's shared static wake lock.
 */
package com.welromex.wallpapers.lib;

import java.util.TimerTask;

class PreviewWakeLockReleaseTask extends TimerTask {

	private final PreviewLoadCallback owner;

	PreviewWakeLockReleaseTask(PreviewLoadCallback owner) {
		this.owner = owner;
	}

	public void run() {
		ImagePreviewActivity.wakeLock.release();
	}
}
