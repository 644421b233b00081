package com.welromex.wallpapers.lib;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

/**
 * Plays the click animation on the pressed view, then hands the adapter position and row id to
 * itemLongClickHandler.
 */
class GridItemLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final PresentationSurface gridHolder;
	
	GridItemLongClickListener(PresentationSurface gridHolder) {
		this.gridHolder = gridHolder;
	}

	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int index, long id) {
		view.startAnimation(AnimationUtils.loadAnimation(gridHolder.activity, AnimationIds.gridview_item_onclick));
        gridHolder.itemLongClickHandler.onItemLongClick(index, id);
        // Returning true consumes the long press, so no ordinary click is delivered after it.
        return true;
	}

}
