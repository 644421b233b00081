/*
 * On each scroll, visits every adapter position and finds the matching presentation item in
 * owner.items by item id. It then looks up that item's DownloadItem with findItem. Positions
 * inside the visible window start a deferred detail, preview or thumbnail task, but only for items
 * that are not loading, are in state 2, and are not yet flagged in owner.itemStates. Positions
 * outside the window have their item reset to its slot, with loading cleared. owner.itemStates is
 * the shared per-id flag that stops a second submission: it is set before the task is queued and
 * set back to false if the executor rejects the task.
 */
package com.welromex.wallpapers.lib;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

class PreloadListener implements PresentationSurface.ScrollHandler {

    final PresentationSurfaceFragment owner;

    PreloadListener(PresentationSurfaceFragment outer) {
        this.owner = outer;
    }

    @Override
    public void onScroll(int newPos, int range) {

        // The scan covers the whole adapter, not just the visible range, and each position runs a
        // linear search of owner.items.
        int scrollLimit = owner.gridView.adapter.itemCount();

        for (int i = 0; i < scrollLimit; i++) {

            DownloadItem item = null;
            PresentationSurfaceFragment.PresentationItem master = null;

            int limit = owner.items.size();

            // The first match by itemId wins, so a duplicate id resolves to the earliest entry in
            // owner.items.
            for (int j = 0; j < limit; j++) {
                PresentationSurfaceFragment.PresentationItem pItem = owner.items.get(j);
                if (pItem.itemId == owner.gridView.adapter.getItemAt(i).getItemId()) {
                    master = pItem;
                    break;
                }
            }

            if (master == null) continue;

            // Types 1004 and 9999 are looked up as findItem(2, type); every other type is looked
            // up by its index as findItem(1, index).
            switch (master.type) {
                case 1004: {
                    item = owner.gridView.adapter.findItem(2, 1004);
                    break;
                }
                case 9999: {
                    item = owner.gridView.adapter.findItem(2, 9999);
                    break;
                }
                default: {
                    item = owner.gridView.adapter.findItem(1, master.index);
                    break;
                }
            }

            // The window is half-open: with newPos 10 and range 5, positions 10 to 14 are inside
            // and 15 is outside.
            if (i >= newPos && i < newPos + range) {
                if (!item.loading) {

                    if (item.getState() != 2) {
                        continue;
                    }

                    final long listItemId = item.getItemId();
                    boolean preloading = false;

                    // An id with no entry counts as not preloading.
                    if (owner.itemStates.containsKey(listItemId)) {
                        preloading = (Boolean) owner.itemStates.get(listItemId);
                    }

                    if (!preloading) {

                        item.update(master.name);

                        // The flag is set before queuing, so a scroll event that arrives while the
                        // task is still pending skips this id.
                        owner.itemStates.put(listItemId, true);

                    } else {
                        continue;
                    }

                    ThreadPoolExecutor executor = owner.pageExecutor;

                    // This return ends the scan for all remaining positions, not just this one.
                    if (owner.thumbnailExecutor == null || executor == null) {
                        return;
                    }

                    try {

                        Runnable task = null;

                        // Resources already held in memory go to the thumbnail executor.
                        switch (master.type) {
                            case 1: {

                                if (wallpapers.controller.contains(1001, master.idText)) {
                                    executor = owner.thumbnailExecutor;
                                }

                                task = new DeferredDetailTask(this, master, listItemId);
                                break;
                            }
                            case 2: {

                                if (wallpapers.controller.contains(5, master.idText)) {
                                    executor = owner.thumbnailExecutor;
                                }

                                task = new DeferredPreviewTask(this, master, listItemId);
                                break;
                            }
                            case 3: {

                                if (wallpapers.controller.contains(4, master.idText)) {
                                    executor = owner.thumbnailExecutor;
                                }

                                task = new DeferredThumbnailTask(this, master, listItemId);
                                break;
                            }
                            default:
                                // Types other than 1, 2 and 3 move on to the next position without
                                // queuing a task; their itemStates flag stays true.
                                continue;
                        }

                        executor.execute(task);

                    } catch (RejectedExecutionException eree) {
                        eree.printStackTrace();
                        // Clearing the flag lets a later scroll retry this item once the queue has
                        // room.
                        owner.itemStates.put(listItemId, false);
                    }

                }
            }
            else {
                if (item != null) {
                    item.update(item.slot);
                    item.loading = false;
                }
            }

        }

    }
}
