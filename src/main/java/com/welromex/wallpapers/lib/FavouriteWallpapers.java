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

import java.util.Vector;

/**
 * Screen listing the favourites, online wallpapers and local files alike. selectedId holds the
 * row id of the last long-pressed favourite.
 */
public class FavouriteWallpapers extends PresentationSurfaceFragment {

	Vector<wallpapers.FavouriteEntry> entries = new Vector<wallpapers.FavouriteEntry>();
	int selectedId;
	public ItemActions downloadHandler = new FavouritesResponseHandler(this);

	/**
	 * Without favourites the empty view shows instead of the grid.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.entries = wallpapers.getFavourites();
		this.showGrid = this.entries.size() > 0;
		this.emptyMessage = "You have no favourite wallpapers yet. Long-press a wallpaper or use the menu to add one.";
		this.bottomMessage = "";
		getActivity().setTitle("My Favourite Wallpapers");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Online favourites (type 1) become items of type 2, which load their thumbnail by id; local
	 * files (type 2) become items of type 1, which decode the file. The index is the row id.
	 */
	@Override
	public void onRestoreState(Bundle savedState) {
		this.items.clear();
		for (int i = 0; i < this.entries.size(); i++) {
			wallpapers.FavouriteEntry entry = this.entries.get(i);
			PresentationItem item = new PresentationItem();
			item.type = (entry.type == 1) ? 2 : 1;
			item.index = entry.rowId;
			item.idText = entry.wallpaperId;
			item.name = entry.name;
			this.items.add(item);
		}
	}

	/**
	 * A favourite removed elsewhere, as from the preview, reloads the list.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (wallpapers.getFavouriteCount() != this.entries.size())
			this.handler.post(new ShowFavouritesFragmentRunnable(this));
	}

	@Override
	public void openItem(PresentationItem item) {
		Intent previewIntent = new Intent(this.context, ImagePreviewActivity.class);
		previewIntent.putExtra("id", item.idText);
		previewIntent.putExtra("idx", item.index);
		previewIntent.putExtra("name", item.name);
		previewIntent.putExtra("type", (item.type == 2) ? 1 : 2);
		previewIntent.putExtra("set-button", true);
		previewIntent.putExtra("add-to-fav-button", false);
		previewIntent.putExtra("remove-from-fav-button", true);
		startActivity(previewIntent);
	}

	@Override
	public void onItemLongClicked(PresentationItem item) {
		this.handler.post(new ShowItemOptionsRunnable(this, item));
	}

	/**
	 * A favourite keeps its cell when its thumbnail fails.
	 */
	@Override
	public void onThumbnailFailed(int requestType, String idText) {
	}

	@Override
	public void onTileClick(int tileIndex) {
	}

	@Override
	public void onTileLongClick(int tileIndex) {
	}

	public void deleteItem(int rowId) {
		wallpapers.deleteFavouriteById(rowId);
		this.handler.post(new ShowFavouritesRunnable(this));
	}

	public class ItemOptionsDialog extends Dialog {

		/**
		 * List positions follow this order: 0 is "Set as wallpaper", 1 is "Remove from Favourites".
		 */
		String[] options = {"Set as wallpaper", "Remove from Favourites"};
		final FavouriteWallpapers favourites = FavouriteWallpapers.this;
		Dialog currentDialog = null;

		public ItemOptionsDialog(Context context) {
			super(context);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.currentDialog = this;
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(ResourceIds.wallpaper_dialog);
			ListView listView = (ListView) findViewById(ViewIds.favorite_wallpapers_dialog_listview);
			listView.setAdapter(new ArrayAdapter<String>(getContext(), ResourceIds.list_item, options));
			listView.setOnItemClickListener(new ItemClickListener(this));
		}
	}
}
