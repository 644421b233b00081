package com.welromex.wallpapers.lib;

/**
 * Shows the favourites list in the right-hand container under the tag "FavouriteWallpapers".
 */
class ShowFavouritesTask implements Runnable {
	
	final wallpapers activity;
	
	ShowFavouritesTask(wallpapers activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		wallpapers.fragmentManager.a(null, 1);
		FavouriteWallpapers favoriteListFragment = new FavouriteWallpapers();
		
		b.e.a.z transaction = wallpapers.fragmentManager.a();
        transaction.b(ViewIds.fragment_container_right, favoriteListFragment, "FavouriteWallpapers");
        
        // Two-pane layouts skip this step.
        if (!wallpapers.twoPane)
        	transaction.a(null);
        
        transaction.a();
	}
}
