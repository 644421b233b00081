/*
 * Closes the progress dialog and gives the decoded bitmap to the preview's TouchImageView, capping
 * zoom at 2. It touches views, so it must run where the handler posts it.
 */
package com.welromex.wallpapers.lib;

import android.graphics.Bitmap;

/**
 * handler task to show preview (on UI thread)
 */
class ShowPreviewBitmapTask implements Runnable {

	final Bitmap bitmap;
	final PreviewLoadCallback loader;
	
	ShowPreviewBitmapTask(PreviewLoadCallback loader, Bitmap bitmap) {
		this.loader = loader;
		this.bitmap = bitmap;
	}
	
	public void run() {
		this.loader.activity.progressDialog.dismiss();
		TouchImageView imageView = (TouchImageView) this.loader.activity.findViewById(ViewIds.preview_image);
		imageView.setImageBitmap(this.bitmap);
		imageView.setMaxZoom(2f);
	}
};
