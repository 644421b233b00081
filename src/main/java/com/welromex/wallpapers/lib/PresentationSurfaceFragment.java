/*
 * Base fragment for the wallpaper grids. It builds a PresentationSurface and fills it from a
 * Vector of PresentationItems that subclasses create in onRestoreState. It owns two thread pools
 * for page and thumbnail work and a Handler for UI posts. onCreateView sets up the pools, the wake
 * lock and the grid. onPause saves the scroll position, shuts the pools down and sets stopped so
 * response handlers drop late replies. onResume rebuilds the pools and redraws the items.
 * setAsWallpaper decodes a downloaded image, applies it, and updates the rotation and
 * upgrade-prompt preferences.
 */
package com.welromex.wallpapers.lib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;

/**
 * Subclasses must fill items in onRestoreState, which onCreateView calls before returning the
 * grid.
 */
public abstract class PresentationSurfaceFragment extends Fragment {
    public Context context;
    public Activity activity;
    JSONArray dataArray;
    public String tag = "YKTPWP PresentationSurfaceFragment";
    public PresentationSurface gridView;
    /**
     * This is static and replaced on every onCreateView, so all instances share whichever lock was
     * created last.
     */
    static volatile PowerManager.WakeLock wakeLock = null;
    public ThreadPoolExecutor pageExecutor;
    public ThreadPoolExecutor thumbnailExecutor;
    public Handler handler = new Handler();
    public boolean paused = false;
    public int firstVisiblePosition = -1;
    public ProgressDialog progressDialog;
    protected Vector<PresentationItem> items = new Vector<PresentationItem>();
    public String bottomMessage = "";
    public String emptyMessage = "This view is empty.";
    /**
     * Reset to 0 in onCreateView and again in onResume whenever the grid exists.
     */
    volatile int pendingLoads = 0;
    /**
     * Default 256; onCreateView sets it to 512 while the rotation service is running.
     */
    int thumbnailSize = 256;
    int page = 0;
    /**
     * Set by onPause and cleared by onResume. CategoryFragment checks it to drop replies that
     * arrive after a pause.
     */
    boolean stopped = false;
    /**
     * Each queue holds at most 25 waiting tasks. Both pools use AbortPolicy, so a task offered
     * when the queue is full and all 25 threads are busy is rejected with
     * RejectedExecutionException. The queues are fields, so pools rebuilt in onResume reuse them.
     */
    private BlockingQueue<Runnable> pageQueue = new ArrayBlockingQueue<Runnable>(25);
    private BlockingQueue<Runnable> thumbQueue = new ArrayBlockingQueue<Runnable>(25);
    public boolean showGrid = true;
    public Bundle savedState;
    /**
     * Raw map keyed by grid item id; onPause marks every entry false and onResume clears it.
     */
    HashMap itemStates = new HashMap();
    PresentationSurface.ScrollHandler scrollHandler = new PreloadListener(this);
    public ItemActions responseHandler = new ImageHolder(this);
    public PresentationSurface.ItemClickHandler clickHandler = new DownloadCallback(this);
    public PresentationSurface.ItemLongClickHandler longClickHandler = new RotationEventListener(this);

    /**
     * A type of 1004 marks the fixed favourites tile; every other type gets an ordinary row-1 cell
     * in refreshItemViews.
     */
    public class PresentationItem {
        public int type;
        public long itemId;
        public int index;
        public String name;
        public String idText;
        public boolean loaded = false;
        public boolean failed = false;
    }

    public class PriorityThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            // Minimum priority keeps page and thumbnail work below the UI thread.
            t.setPriority(Thread.MIN_PRIORITY);
            return t;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        int itemCount = items.size();
        for (int i = 0; i < itemCount; i++) {
            itemStates.put(items.get(i).itemId, false);
        }
        if (gridView != null) {
            // Saved so that onResume can scroll back with setSelection.
            firstVisiblePosition = gridView.gridView.getFirstVisiblePosition();
            gridView.pause();
        }
        if (wallpapers.controller != null) {
            wallpapers.controller.cancelPending();
            wallpapers.controller.resumeLoads();
            wallpapers.controller.loadExecutor.setContext(context);
        }
        // shutdownNow interrupts running tasks and drains the queue. Nulling the fields tells
        // onResume to build fresh pools.
        pageExecutor.shutdownNow();
        pageExecutor = null;
        thumbnailExecutor.shutdownNow();
        thumbnailExecutor = null;
        stopped = true;
        wallpapers.doNothing();
        System.runFinalization();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gridView != null) {
            gridView.release();
        }
        items.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        stopped = false;
        paused = false;
        itemStates.clear();
        // Pools are rebuilt only when onPause cleared them. On the first resume after onCreateView
        // they already exist.
        if (pageExecutor == null)
            pageExecutor = new ThreadPoolExecutor(2, 25, 10, TimeUnit.SECONDS, pageQueue, new PriorityThreadFactory());
        if (thumbnailExecutor == null)
            thumbnailExecutor = new ThreadPoolExecutor(16 /* corePoolSize */, 25 /* maxPoolSize */, 10 /* keepAliveTime */, TimeUnit.SECONDS, thumbQueue, new PriorityThreadFactory());
        if (gridView != null) {
            gridView.resume();
            pendingLoads = 0;
            if (items.size() > 0) {
                refreshItemViews(page, 0);
                // -1 means no position has been saved yet, as before the first pause.
                int fvp = firstVisiblePosition;
                if (fvp != -1) {
                    if (gridView.gridView != null)
                        gridView.gridView.setSelection(fvp);
                }
            }
        }
        wallpapers.doNothing();
    }

    /**
     * Synchronized on the fragment because CategoryFragment calls it from the reply path and
     * onResume calls it too. Each item gets a cell showing the loading placeholder, except type
     * 1004, which gets the fixed favourites image. The cell id is stored back in item.itemId.
     */
    synchronized void refreshItemViews(int page, int direction) {
        int itemCount = items.size();
        for (int i = 0; i < itemCount; i++) {
            PresentationItem item = items.get(i);
            DownloadItem gridItem;
            if (item.type != 1004) {
                gridItem = gridView.obtainItem(1, item.index, DrawableIds.loading_thumbnail, 2, 0);
                gridItem.fixedImage = false;
            } else {
                gridItem = gridView.obtainItem(2, 1004, DrawableIds.my_favorite_wallpapers_white, 1, 1);
                gridItem.fixedImage = true;
            }
            // item.itemId links each PresentationItem to its grid cell; onPause uses it as the
            // itemStates key.
            item.itemId = gridItem.getItemId();
        }
        gridView.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (savedInstanceState != null) {
            savedState = savedInstanceState;
        }
        // This falls back to the fragment arguments, so savedState stays null only when both are
        // missing.
        if (savedState == null) savedState = getArguments();
        // A reference-counted screen-dim lock, so each acquire needs its own release.
        wakeLock = wallpapers.powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "com.welromex.wallpapers.SCREEN_DIM_WAKE_LOCK");
        wakeLock.setReferenceCounted(true);
        context = getActivity();
        activity = getActivity();
        // Built here as well, because onResume only replaces pools that are null.
        pageExecutor = new ThreadPoolExecutor(2 /* corePoolSize */, 25 /* maxPoolSize */, 10 /* keepAliveTime */, TimeUnit.SECONDS, pageQueue, new PriorityThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
        thumbnailExecutor = new ThreadPoolExecutor(16 /* corePoolSize */, 25 /* maxPoolSize */, 10 /* keepAliveTime */, TimeUnit.SECONDS, thumbQueue, new PriorityThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
        if (wallpapers.controller != null) {
            wallpapers.controller.loadExecutor.setContext(context);
        }
        thumbnailSize = wallpapers.rotationServiceRunning ? 512 : 256;
        if (showGrid) {
            gridView = new PresentationSurface(context);
            gridView.setBottomMessage(bottomMessage);
            gridView.setPresentationSurfaceOnScrollHandler(scrollHandler);
            gridView.setPresentationSurfaceOnItemClickHandler(clickHandler);
            gridView.setPresentationSurfaceOnItemLongClickHandler(longClickHandler);
            pendingLoads = 0;
            // The subclass fills items before the grid is returned.
            onRestoreState(savedState);
            return gridView;
        } else {
            // When showGrid is false, only the empty layout with emptyMessage is shown and
            // gridView stays null.
            View empty = inflater.inflate(ResourceIds.presentationsurfaceempty, container, false);
            ((TextView) empty.findViewById(ViewIds.presentationsurfaceemptytext)).setText(emptyMessage);
            return empty;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Copies savedState into the outgoing bundle so it comes back as savedInstanceState. With
        // no state, only the "bug" flag is written.
        if (savedState == null)
            bundle.putBoolean("bug", true);
        else
            bundle.putAll(savedState);
        super.onSaveInstanceState(bundle);
    }

    public void setSavedState(Bundle savedState) {
        this.savedState = savedState;
    }

    public abstract void onItemLongClicked(PresentationItem item);

    public abstract void onThumbnailFailed(int requestType, String idText);

    public abstract void openItem(PresentationItem item);

    public abstract void onRestoreState(Bundle savedInstanceState);
    public abstract void onTileClick(int tileIndex);
    public abstract void onTileLongClick(int tileIndex);

    public boolean setAsWallpaper(ServerResponse response) {
        try {
            // Decodes the first length() bytes of the buffer. A null bitmap means the bytes did
            // not decode and leads to the error toast.
            Bitmap btmp = BitmapFactory.decodeByteArray(response.getData().buffer(), 0, response.getData().length());
            if (btmp != null) {
                wallpapers.wallpaperManager.setBitmap(btmp);
                // Setting a wallpaper here turns rotation off both in the service state and in the
                // saved preference.
                if (wallpapers.rotationServiceEnabled) {
                    wallpapers.disableRotationService();
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("rotationServiceEnabled", false).commit();
                    if (handler != null)
                        handler.post(new RotationDisabledToast(this));
                } else {
                    if (handler != null)
                        handler.post(new WallpaperSetToast(this));
                }
                // Only the two free package names count sets, and only until
                // "appupgradedialog_dontshowmeagain" is true.
                if (!wallpapers.preferences.getBoolean("appupgradedialog_dontshowmeagain", false) && (activity.getPackageName().equals("com.welromex.wallpapers.free") || activity.getPackageName().equals("com.welromex.wallpapers.free.a"))) {
                    long counter = wallpapers.preferences.getLong("appupgradedialog_wallpapersetcounter", 0) + 1;
                    // Example: a stored counter of 5 becomes 6 on the next set, which is more than
                    // 5. That posts SettingsSaveTask and resets the counter to 0, so the task runs
                    // once every six sets.
                    if (counter > 5) {
                        if (handler != null)
                            handler.post(new SettingsSaveTask(this));
                        wallpapers.preferences.edit().putLong("appupgradedialog_wallpapersetcounter", 0).commit();
                    } else {
                        wallpapers.preferences.edit().putLong("appupgradedialog_wallpapersetcounter", counter).commit();
                    }
                }
                return true;
            } else {
                if (handler != null)
                    handler.post(new DownloadErrorToast(this));
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
