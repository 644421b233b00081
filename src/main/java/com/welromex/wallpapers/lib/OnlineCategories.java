package com.welromex.wallpapers.lib;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import b.e.a.z;

public class OnlineCategories extends PresentationSurfaceFragment {
	
	public ItemActions loadCallback = new CategoriesResponseHandler(this);
	
	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View currentView = super.a(inflater, container, savedInstanceState);
		this.emptyMessage = "There was an eroror while retreiving categories list. Please try again later.";
		this.bottomMessage = "";
		return currentView;
	}

	public void applyImageResponse(PresentationItem item) {
		wallpapers.fragmentManager.a(null, 1);
		PresentationSurfaceFragment newScreen = new OnlineWallpapers();
		z ft = wallpapers.fragmentManager.a();
		
		ft.b(ViewIds.fragment_container_right, newScreen);
		if (!wallpapers.twoPane)
			ft.a(null);
		ft.a();

		Bundle initialState = new Bundle();
		initialState.putInt("CategoryId", Integer.parseInt(item.idText));
		initialState.putString("CategoryName", item.name);
		
		newScreen.n(initialState);
		
		wallpapers.fragmentManager.b();

	}
	
	@Override
	public void onItemLongClicked(PresentationItem item) {
	}
	
	@Override
	public void onItemSelected(int groupId, String idText) {
		wallpapers.controller.invalidate(2, -1);
		PresentationItem item = null;
		for(int c = 0; c < this.items.size(); c++) {
			item = this.items.get(c);
			if(item.type == 3 && item.idText.equals(idText)) {
				break;
			} else {
				item = null;
			}
		}
		if(item != null) {
			this.gridView.removeItemAt(1, item.index);
			this.items.remove(item);
			this.gridView.reorderItems();
		}
	}

	@Override
	public void onPageEnd(int remaining) {
	}

	@Override
	public void o(Bundle savedInstanceState) {
		new ApiRequest(this.context, 2, -1, -1, -1, -1, this.loadCallback, wallpapers.controller, true, wallpapers.state);
	}
	
	public void aa() {
        this.d().setTitle("Awesome Nature Wallpapers");
		PresentationItem adsItem = new PresentationItem();
		adsItem.index = this.items.size() + 1;
		adsItem.type = 1004;
		this.items.add(adsItem);
		super.aa();
	}
	
	 public void onScrolledTo(int newTopIndex) {
		wallpapers.fragmentManager.a(null, 1);
		z ft = wallpapers.fragmentManager.a();
		if(newTopIndex == 1004) {
			FavouriteWallpapers newRightScreen = new FavouriteWallpapers();
			ft.b(ViewIds.fragment_container_right, newRightScreen, "FavouriteWallpapers");
		}
		if (!wallpapers.twoPane) ft.a(null);
		ft.a();
		wallpapers.fragmentManager.b();
	}
}
