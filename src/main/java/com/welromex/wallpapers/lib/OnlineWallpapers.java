/*
 * Fragment showing the wallpapers of one category. Its saved-state bundle must hold CategoryId and
 * CategoryName. On restore it issues a kind 3 ApiRequest for the category, with loadCallback
 * receiving the result. Tapping an item opens ImagePreviewActivity. A long press stores the item's
 * id and name and opens a WallpaperActionDialog, whose list clicks go to
 * WallpaperDialogItemClickListener. When a thumbnail fails, the category's kind 3 cache entry is
 * removed and the matching item is dropped from the grid.
 */
package com.welromex.wallpapers.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class OnlineWallpapers extends PresentationSurfaceFragment {

	public ItemActions loadCallback;
	public ItemActions errorCallback;
	/**
	 * Set by openItem and onItemLongClicked, so they always describe the last item the user opened
	 * or long-pressed.
	 */
	String selectedId;
	String selectedName;

	public OnlineWallpapers() {
		loadCallback = new CategoryFragment(this);
		errorCallback = new CategoryErrorCallback(this);
	}
	
	@Override
	public void onTileClick(int tileIndex) {
		// do nothing
	}

	@Override
	public void onTileLongClick(int tileIndex) {
		// do nothing
	}
	
	@Override
	public void onRestoreState(Bundle savedState) {
		Bundle bundle = savedState;
		// Throws NullPointerException if savedState is null. The request kind 3 is the same kind
		// that onThumbnailFailed removes from the cache.
		int categoryId = bundle.getInt("CategoryId");
		
		// The request object is not stored; this line does its work by construction alone.
		new ApiRequest(this.context, 3, categoryId, -1L, -1, -1, loadCallback, wallpapers.controller, true, wallpapers.downloader);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		Bundle bundle = this.savedState;
		// Reads the fragment's savedState field, not the savedInstanceState argument, so that
		// field must already carry CategoryName here.
		String categoryName = bundle.getString("CategoryName");
    	getActivity().setTitle(categoryName);
    	
		// These fields belong to the base fragment, which displays them.
		this.emptyMessage = "There was an error while retreiving wallappers in this category. Please try again later.";
		this.bottomMessage = "";
    	
    	return view;
	}

	@Override
	public void onThumbnailFailed(int requestType, String id) {
		
		// Remove this category from the cache
		ResourceCache controller = wallpapers.controller;
		Bundle bundle = this.savedState;
		int categoryId = bundle.getInt("CategoryId");
		controller.remove(3, categoryId);
		
		PresentationItem item = null;
		// item is reset to null after each miss, so after the loop it is non-null only when break
		// ran on the first type 2 item whose idText equals id.
		for (int i = 0; i < this.items.size(); i++) {
			item = this.items.get(i);
			if (
				item.type == 2 &&
				item.idText.equals(id)
				) {
				
				break;
			}
			
			item = null;
		}
		
		if (item == null) return;
		
		// The view is removed using the item's own index before the item leaves the list, and
		// reorderItems then lays out what is left.
		this.gridView.removeItemAt(1, item.index);
		this.items.remove(item);
		this.gridView.reorderItems();
	}

	@Override
	public void openItem(PresentationItem item) {
		this.selectedId = item.idText;
		this.selectedName = item.name;
		
		// The extras carry the item id and name, type 1, and three button flags, with only
		// remove-from-fav-button false.
		Intent previewIntent = new Intent(this.context, ImagePreviewActivity.class);
		previewIntent.putExtra("id", item.idText);
		previewIntent.putExtra("name", item.name);
		previewIntent.putExtra("type", 1);
		previewIntent.putExtra("set-button", true);
		previewIntent.putExtra("add-to-fav-button", true);
		previewIntent.putExtra("remove-from-fav-button", false);

		startActivity(previewIntent);
	}

	@Override
	public void onItemLongClicked(PresentationItem presentationItem) {
		this.selectedId = presentationItem.idText;
		this.selectedName = presentationItem.name;
		WallpaperActionDialog dialog = new WallpaperActionDialog(getActivity());
		dialog.show();
	}
	
	/**
	 * Two-option dialog for a long-pressed item, and a list position in it maps to options: 0 is
	 * Add to Favourites, 1 is Set as wallpaper. The dialog and fragment fields let its item click
	 * listener reach both the dialog and the outer fragment.
	 */
	public class WallpaperActionDialog extends Dialog {

		String[] options = {"Add to Favourites", "Set as wallpaper"};
		WallpaperActionDialog dialog = null;
		final OnlineWallpapers fragment = OnlineWallpapers.this;

		public WallpaperActionDialog(Context context) {
			super(context);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.dialog = this;
			// Window features must be requested before setContentView, or Android throws.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(ResourceIds.online_wallpaper_dialog);
			ListView listView = (ListView) findViewById(ViewIds.online_wallpapers_dialog_listview);
			listView.setAdapter(new ArrayAdapter(getContext(), ResourceIds.list_item, options));
			listView.setOnItemClickListener(new WallpaperDialogItemClickListener(this));
		}
	}
	
}
