/*
 * Shows the online wallpaper categories on a PresentationSurfaceFragment. onActivityCreated sends
 * the category request with loadCallback as its handler. Tapping a category replaces the
 * right-hand container with an OnlineWallpapers screen for that category. The extra tile of type
 * 1004 that onResume appends opens favourites instead. A category whose thumbnail fails to load is
 * removed from both the item list and the grid.
 */
package com.welromex.wallpapers.lib;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class OnlineCategories extends PresentationSurfaceFragment {
	
	public ItemActions loadCallback = new CategoriesResponseHandler(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View currentView = super.onCreateView(inflater, container, savedInstanceState);
		this.emptyMessage = "There was an eroror while retreiving categories list. Please try again later.";
		this.bottomMessage = "";
		return currentView;
	}

	public void openItem(PresentationItem item) {
		// Both open paths first pop the whole back stack. In the single-pane layout the new screen
		// is then pushed, so back returns here.
		wallpapers.fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		PresentationSurfaceFragment newScreen = new OnlineWallpapers();
		FragmentTransaction ft = wallpapers.fragmentManager.beginTransaction();
		
		ft.replace(ViewIds.fragment_container_right, newScreen);
		if (!wallpapers.twoPane)
			ft.addToBackStack(null);
		ft.commit();

		Bundle initialState = new Bundle();
		// idText must be a decimal number or parseInt throws NumberFormatException. Arguments are
		// set after commit but before executePendingTransactions runs the transaction, so the new
		// fragment has them when it is created.
		initialState.putInt("CategoryId", Integer.parseInt(item.idText));
		initialState.putString("CategoryName", item.name);
		
		newScreen.setArguments(initialState);
		
		wallpapers.fragmentManager.executePendingTransactions();

	}
	
	@Override
	public void onItemLongClicked(PresentationItem item) {
	}
	
	@Override
	public void onThumbnailFailed(int requestType, String idText) {
		wallpapers.controller.remove(2, -1);
		PresentationItem item = null;
		// Looks for the first category item (type 3) with a matching id. Item is reset to null on
		// every non-match, so it ends as null when nothing matches and nothing is removed.
		for(int c = 0; c < this.items.size(); c++) {
			item = this.items.get(c);
			if(item.type == 3 && item.idText.equals(idText)) {
				break;
			} else {
				item = null;
			}
		}
		if(item != null) {
			// Removes the tile at the item's stored index, then the list entry, then lets the grid
			// reorder the remaining tiles.
			this.gridView.removeItemAt(1, item.index);
			this.items.remove(item);
			this.gridView.reorderItems();
		}
	}

	@Override
	public void onTileLongClick(int tileIndex) {
	}

	/**
	 * The categories are requested in onActivityCreated, so there is nothing to restore.
	 */
	@Override
	public void onRestoreState(Bundle savedState) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new ApiRequest(this.context, 2, -1, -1, -1, -1, this.loadCallback, wallpapers.controller, true, wallpapers.downloader);
	}
	
	public void onResume() {
        this.getActivity().setTitle("Awesome Nature Wallpapers");
		PresentationItem adsItem = new PresentationItem();
		// Added on every resume with an index one past the current size; for example, 12 items
		// gives index 13. super.onResume runs afterwards, so it already sees the new tile.
		adsItem.index = this.items.size() + 1;
		adsItem.type = 1004;
		this.items.add(adsItem);
		super.onResume();
	}
	
	 public void onTileClick(int tileIndex) {
		wallpapers.fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		FragmentTransaction ft = wallpapers.fragmentManager.beginTransaction();
		// Only the 1004 tile adds a replacement. Any other index still pops the back stack and
		// commits a transaction with no replace.
		if(tileIndex == 1004) {
			FavouriteWallpapers newRightScreen = new FavouriteWallpapers();
			ft.replace(ViewIds.fragment_container_right, newRightScreen, "FavouriteWallpapers");
		}
		if (!wallpapers.twoPane) ft.addToBackStack(null);
		ft.commit();
		wallpapers.fragmentManager.executePendingTransactions();
	}
}
