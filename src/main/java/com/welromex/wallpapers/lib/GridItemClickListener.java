/*
 * Reacts to a tap on a grid cell by starting the gridview_item_onclick animation on the tapped
 * view. It then passes the adapter position and row id to the PresentationSurface's
 * itemClickHandler.
 */
package com.welromex.wallpapers.lib;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

class GridItemClickListener implements AdapterView.OnItemClickListener {
	
	final PresentationSurface gridHolder;
	
	GridItemClickListener(PresentationSurface gridHolder) {
		this.gridHolder = gridHolder;
	}

	public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
		view.startAnimation(AnimationUtils.loadAnimation(this.gridHolder.activity, AnimationIds.gridview_item_onclick));
		gridHolder.itemClickHandler.onItemClick(index, id);
	}

}
