/*
 * Runnable that clears the entire back stack and then places a new FavouriteWallpapers fragment,
 * tagged "FavouriteWallpapers", in the right-hand container.
 */
package com.welromex.wallpapers.lib;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

class ShowFavouritesTask implements Runnable {
	
	final wallpapers activity;
	
	ShowFavouritesTask(wallpapers activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		wallpapers.fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		FavouriteWallpapers favoriteListFragment = new FavouriteWallpapers();
		
		FragmentTransaction transaction = wallpapers.fragmentManager.beginTransaction();
        transaction.replace(ViewIds.fragment_container_right, favoriteListFragment, "FavouriteWallpapers");
        
        // The replace goes on the back stack only in single-pane mode, so Back can undo it there.
        if (!wallpapers.twoPane)
        	transaction.addToBackStack(null);
        
        transaction.commit();
	}
}
