package com.welromex.wallpapers.lib;

class ShowFavouritesFragmentRunnable implements Runnable {
    final FavouriteWallpapers fragment;

    ShowFavouritesFragmentRunnable(FavouriteWallpapers fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        wallpapers.fragmentManager.e();
        FavouriteWallpapers fragment = new FavouriteWallpapers();
        b.e.a.z transaction = wallpapers.fragmentManager.a();
        transaction.b(ViewIds.fragment_container_right, fragment, "FavouriteWallpapers");
        if (!wallpapers.twoPane)
            transaction.a(null);
        transaction.a();
        wallpapers.fragmentManager.b();
    }
}
