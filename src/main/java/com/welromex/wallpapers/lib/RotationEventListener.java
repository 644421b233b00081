/*
 * Long-press handler for grid items that looks up the item at the pressed position and acts on its
 * type. Type 1 posts a ThumbnailRemovedTask to the owner's handler, and type 2 may remove the item
 * and shift the page before calling onTileLongClick. Other types do nothing.
 */
package com.welromex.wallpapers.lib;

class RotationEventListener implements PresentationSurface.ItemLongClickHandler {
		
	final PresentationSurfaceFragment owner;
	
	RotationEventListener(PresentationSurfaceFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemLongClick(int position, long id) {
		DownloadItem item = owner.gridView.adapter.getItemAt(position);
		
		switch (item.getType()) {
			case 1:
				{
					// Posting runs the removal later on the handler's thread rather than inside
					// this callback.
					owner.handler.post(new ThumbnailRemovedTask(this, item));
				}
				break;
			case 2:
				{
					// Direction 1 moves the view by +12 items and direction 2 by -12. onTileLongClick
					// runs for any direction.
					if (item.getIndex() == 1) {
						owner.gridView.removeItemAt(item.getType(), item.getIndex());	
						owner.refreshItemViews(owner.page, 12);
					} else if (item.getIndex() == 2) {
						owner.gridView.removeItemAt(item.getType(), item.getIndex());	
						owner.refreshItemViews(owner.page, -12);
					}
						
					owner.onTileLongClick(item.getIndex());
				}
				break;
		}
	}
}
