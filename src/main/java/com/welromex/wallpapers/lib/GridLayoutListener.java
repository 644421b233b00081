/*
 * Sizes the square thumbnails of a PresentationSurface grid once the grid has been laid out and
 * its width is known. It computes a column width and writes it back to the holder. It resizes
 * every adapter item to that square and applies it to the grid, then unregisters itself so the
 * work happens once.
 */
package com.welromex.wallpapers.lib;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

class GridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final PresentationSurface gridHolder;

	GridLayoutListener(PresentationSurface gridHolder) {
		this.gridHolder = gridHolder;
	}

	public void onGlobalLayout() {
		// The listener stays registered on this early return, so the next layout pass tries again.
		if (this.gridHolder.gridView == null) return;

		Resources resources = this.gridHolder.getResources();

		this.gridHolder.columnWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				this.gridHolder.thumbSize, resources.getDisplayMetrics()));

		int usableWidth = this.gridHolder.gridView.getWidth() - 1;
		// When the grid is no wider than one thumbnail, the column shrinks to the usable width
		// minus one spacing.
		if (usableWidth <= this.gridHolder.columnWidth) {
			this.gridHolder.columnWidth = usableWidth - this.gridHolder.gridSpacing;
		}
		
		int columnWidth = this.gridHolder.columnWidth;
		// One gap on each side of every column: with usableWidth 1080 and columnWidth 200, 5
		// columns fit and spacing 10 gives totalSpacing 60.
		int totalSpacing = ((usableWidth / columnWidth) + 1) * this.gridHolder.gridSpacing;
		 
		// Spread the leftover width over the columns when it exceeds the spacing
		if (usableWidth % columnWidth >= totalSpacing) {
			// Continuing the example, the remainder 80 is at least 60, so columnWidth becomes
			// (1080 - 60) / 5 = 204; with usableWidth 1050 the remainder 50 is below 60 and the
			// width stays 200.
			this.gridHolder.columnWidth = (usableWidth - totalSpacing) / (usableWidth / columnWidth);
		}
		
		int itemCount = this.gridHolder.adapter.items.size();
		// Items are resized before the grid gets the new column width.
		for (int i = 0; i < itemCount; ++i) {
			DownloadItem item = this.gridHolder.adapter.items.get(i);
			item.setSize(this.gridHolder.columnWidth, this.gridHolder.columnWidth);
		}
		
		this.gridHolder.gridView.setColumnWidth(this.gridHolder.columnWidth);

		this.gridHolder.gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
