/*
 * Backs an adapter view whose views are prebuilt: each DownloadItem carries its own view, and
 * getView returns that view instead of inflating one or reusing convertView. Items stay in a
 * Vector in insertion order and can be looked up by type and index or by id. Removing or clearing
 * recycles items and notifies observers, but adding or inserting does not, so callers call
 * notifyDataSetChanged themselves after adds.
 */
package com.welromex.wallpapers.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Vector;

public class PresentationAdapter extends BaseAdapter {
	
	/* initialization state */
	private boolean ready = false;
	public Vector<DownloadItem> items = new Vector<DownloadItem>();

	/* context of the view it is attached to */
	private Context context;
	
	/* create a new adapter and keep the reference to context */
	public PresentationAdapter(Context context) {
		this.context = context;
	}
	
	/* return item at specific index */
	public DownloadItem getItemAt(int index) {
		if (items == null) return null;
		// Indices at or past the end give null; e.g. with 3 items, index 3 returns null.
		if (items.size() <= index) return null;
		else return items.get(index);
	}

	/**
	 * Returns the first item whose type and index both match, or null.
	 */
	public DownloadItem findItem(int type, int index) {
		for (int i=0; i < items.size(); i++) {
			DownloadItem item = items.get(i);
			if (item.getType() == type && item.getIndex() == index) {
				return item;
			}
		}
		return null;
	}
	
	public DownloadItem findItemById(long id) {
		for (int i=0; i < items.size(); i++) {
			DownloadItem item = items.get(i);
			if (item.id == id) {
				return item;
			}
		}
		return null;
	}
	
	/**
	 * getItem and getItemId return fixed values, so item lookups go through getItemAt and the find
	 * methods instead.
	 */
	public Object getItem(int position) {
		return null;
	}

    public long getItemId(int position) {
        return 0;
    }

	/**
	 * Each item is recycled before the list is emptied, and then observers are told.
	 */
	public void clearItems() {
		for (int i=0; i < items.size(); i++) {
			items.get(i).recycle();
		}
		items.clear();
		notifyDataSetChanged();
	}

	public void insertItem(int position, DownloadItem item) {
		// insertItem and addItem do not notify observers.
		items.add(position, item);
	}
	
	public boolean addItem(DownloadItem item) {
		return items.add(item);
	}
	
	/**
	 * The item is recycled first and then removed; the result tells whether it was in the list.
	 */
	public boolean removeItem(Object item) {
		((DownloadItem)item).recycle();
		Boolean result = items.remove(item);
    	notifyDataSetChanged();
		return result;
	}
	
	public int itemCount() {
		return items.size();
	}
	
	/* get count of items */
	public int getCount() {
		return items.size();
	}

	/* get the view of the item at specified index */
    public View getView(int position, View convertView, ViewGroup parent) {
		// Returns the item's own prebuilt view and ignores convertView.
		if (items == null) return null;
		if (items.size() < position) return null;
		else return items.get(position).view;
    }
}
