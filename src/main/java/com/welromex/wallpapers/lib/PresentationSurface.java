/*
 * Lays out an auto-fitting GridView of DownloadItem tiles over a bottom bar holding a message
 * line, and manages the tiles through a PresentationAdapter. Tiles are found by row and column
 * (obtainItem, removeItemAt) or by id (applyBitmap, applyResourceBitmap). Callers may be off the
 * UI thread, so view changes are posted to the activity as ItemAssignTask, ItemBitmapTask,
 * ItemDecodeTask or GridRefreshTask. release() nulls adapter and gridView; pause, reorderItems and
 * onConfigurationChanged expect both to still be set.
 */
package com.welromex.wallpapers.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.msebera.android.httpclient.util.ByteArrayBuffer;

public class PresentationSurface extends RelativeLayout {

  /**
   * Read only by the constructor for both grid spacings; later changes don't reach the grid.
   */
  public int gridSpacing = 2;
  String logTag = "SAMPLEWP InfinitePresentationSurface";

  public interface ItemLongClickHandler {
    public void onItemLongClick(int position, long id);
  }

  public interface ItemClickHandler {
    public void onItemClick(int position, long id);
  }

  public interface ScrollHandler {
    public void onScroll(int first, int count);
  }

  public GridView gridView;
  public RelativeLayout bottomBar;
  public TextView bottomMessage;
  public int thumbSize = 128;
  /**
   * Evaluated at field initialization while thumbSize is still 128, so columnWidth stays 128
   * whatever size the constructor picks for thumbSize.
   */
  public int columnWidth = thumbSize;
  public Context context;
  public Activity activity;

  /**
   * These stay null until the setters run; GridScrollListener checks scrollHandler for null before
   * calling it.
   */
  ScrollHandler scrollHandler = null;
  ItemClickHandler itemClickHandler = null;
  ItemLongClickHandler itemLongClickHandler = null;

  public PresentationAdapter adapter;
  /**
   * -1 matches no real scroll position, so the first onScroll is never taken for a repeat.
   */
  public int lastFirst = -1;
  public int lastVisible = -1;
  public int lastTotal = -1;
  /**
   * When true, the next onScroll reports even an unchanged range; GridScrollListener clears it and
   * resume() sets it again.
   */
  boolean skipNextScroll = true;

  ViewTreeObserver.OnGlobalLayoutListener layoutListener = new GridLayoutListener(this);
  AdapterView.OnItemClickListener itemClickListener = new GridItemClickListener(this);
  AdapterView.OnItemLongClickListener itemLongClickListener = new GridItemLongClickListener(this);
  AbsListView.OnScrollListener gridScrollListener = new GridScrollListener(this);

  public PresentationSurface(Context ctx) {
    super(ctx);

    // The context must be an Activity, or this cast throws ClassCastException; activity is what
    // runOnUiThread is called on.
    activity = (Activity) ctx;
    context = ctx;

    gridView = new GridView(context);
    this.setId(ViewIds.ps_id_one);
    this.addView(gridView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    gridView.setGravity(Gravity.CENTER);
    gridView.setVerticalSpacing(gridSpacing);
    gridView.setHorizontalSpacing(gridSpacing);
    gridView.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
    gridView.setNumColumns(GridView.AUTO_FIT);
    gridView.setBackgroundColor(0XFF000000);

    int screen = getResources().getConfiguration().screenLayout;
    // SCREENLAYOUT_SIZE_MASK isolates the size bits; 4 is SCREENLAYOUT_SIZE_XLARGE, which gets
    // 192, and every other size gets 128.
    thumbSize = (screen & Configuration.SCREENLAYOUT_SIZE_MASK) == 4 ? 192 : 128;

    gridView.setColumnWidth(columnWidth);
    gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    gridView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

    bottomBar = new RelativeLayout(context);
    bottomBar.setId(ViewIds.ps_id_five);
    RelativeLayout.LayoutParams bottomBarLayoutParams =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    // The grid fills the whole layout with no rule placing it above the bar, so the bar, added
    // later, is drawn over the grid's bottom edge.
    bottomBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    this.addView(bottomBar, bottomBarLayoutParams);

    bottomMessage = new TextView(context);
    bottomMessage.setId(ViewIds.ps_id_three);
    bottomMessage.setPadding(5, 5, 5, 5);
    RelativeLayout.LayoutParams bottomMessageParam =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    bottomBar.addView(bottomMessage, bottomMessageParam);

    adapter = new PresentationAdapter(context);

    gridView.setAdapter(adapter);

    gridView.setOnScrollListener(gridScrollListener);
    gridView.setOnItemClickListener(itemClickListener);
    gridView.setOnItemLongClickListener(itemLongClickListener);
  }

  public DownloadItem createItem(int row, int column, int resource) {
    DownloadItem temp = new DownloadItem(columnWidth, columnWidth);
    // The image assignment is posted to the UI thread, while grid position and group 0 are set
    // right here; from a background caller the posted task may run before or after these
    // assignments.
    this.activity.runOnUiThread(new ItemAssignTask(this, temp, resource));
    temp.setGridPosition(row, column);
    temp.group = 0;

    return temp;
  }

  /**
   * Get an Item instance by row,column tile. Creates one if none exists.
   * 
   */
  public DownloadItem obtainItem(int row, int column, int resource, int style, int group) {
    DownloadItem temp;

    if (adapter == null) {
      return null;
    }
    temp = adapter.findItem(row, column);

    // Only newly created items take group, resource and style. An existing item at the tile is
    // returned unchanged.
    if (temp == null) {
      // addItem runs before imageResource, loaded and style are filled in, so the adapter already
      // holds the item while the lines below complete it.
      temp = this.createItem(row, column, resource);
      temp.group = group;
      adapter.addItem(temp);
      temp.imageResource = resource;
      // Style 1 marks the tile loaded at once; any other style, for example 0, leaves it not
      // loaded.
      temp.loaded = (style == 1);
      temp.style = style;
    }
    return temp;
  }

  /**
   * Release the items held by the adapter and drop the adapter and the grid view.
   */
  public void release() {
    if (this.adapter != null) {
      this.adapter.clearItems();
      this.adapter.notifyDataSetChanged();
      this.adapter = null;
    }

    this.gridView = null;
    System.runFinalization();
    System.gc();
  }

  /**
   * Remove an item from this PresentationSurface by row,column tile
   */
  public void removeItemAt(int row, int column) {
    if (adapter != null) {
      DownloadItem temp = adapter.findItem(row, column);
      if (temp != null)
        adapter.removeItem(temp);
    }
  }

  /**
   * Decode a drawable resource and apply it to the item with the given id.
   * 
   * @param time the id of the item
   * @param resource the drawable resource to decode
   */
  public boolean applyResourceBitmap(long time, int resource) {
    if (adapter == null)
      return false;
    DownloadItem temp = adapter.findItemById(time);

    if (temp != null) {
      // Decoding happens on the calling thread and only the image update is posted. The result is
      // true once posted, even if decodeResource returned null, in which case ItemBitmapTask
      // changes nothing.
      Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resource);
      this.activity.runOnUiThread(new ItemBitmapTask(this, bitmap, temp));
      return true;
    }
    return false;
  }

  public boolean applyBitmap(long time, ByteArrayBuffer data) {
    if (adapter == null)
      return false;
    if (data != null) {
      DownloadItem temp = adapter.findItemById(time);
      if (temp != null) {
        // Decodes the first length() bytes of the backing array. The method returns false if the
        // adapter is released, data is null, no item has the id, decoding fails, or gridView is
        // null.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data.buffer(), 0, data.length());

        if (bitmap != null && gridView != null) {
          this.activity.runOnUiThread(new ItemDecodeTask(this, bitmap, temp));
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Reset the scroll state and show the loading thumbnail on items in state 1.
   */
  protected void pause() {
    // These reset to 0 rather than -1, so after resume() it is skipNextScroll that forces the
    // first onScroll through.
    lastFirst = 0;
    lastVisible = 0;
    lastTotal = 0;

    int itemCount = this.adapter.itemCount();

    for (int i = 0; i < itemCount; i++) {
      DownloadItem temp = this.adapter.getItemAt(i);
      if (temp.getState() == 1)
        temp.setImageResource(DrawableIds.loading_thumbnail);
    }
    System.gc();
  }

  protected void resume() {
    skipNextScroll = true;
  }

  public void reorderItems() {
    // Rebuilds the order from the adapter's own list. Only items in state 1 or 2 with group 0 to 4
    // are kept, and every other item is dropped. The final order is group 1, group 3, group 0,
    // group 4, group 2. Groups 1 and 3 come out reversed because insertItem(0, …) prepends.
    // Example: [A g0 s1, B g1 s2, C g1 s1, D g2 s1, E g0 s3] becomes [C, B, A, D].
    int itemCount = this.adapter.itemCount();
    PresentationAdapter first = new PresentationAdapter(this.context);
    PresentationAdapter second = new PresentationAdapter(this.context);
    PresentationAdapter third = new PresentationAdapter(this.context);
    PresentationAdapter fourth = new PresentationAdapter(this.context);
    PresentationAdapter fifth = new PresentationAdapter(this.context);

    for (int i = 0; i < itemCount; i++) {
      DownloadItem temp = this.adapter.getItemAt(i);

      if (temp.getState() == 1 || temp.getState() == 2) {
        int group = this.adapter.getItemAt(i).group;

        switch (group) {
          case 0:
            first.addItem(temp);
            break;
          case 3:
            second.insertItem(0, temp);
            break;
          case 1:
            third.insertItem(0, temp);
            break;
          case 4:
            fourth.addItem(temp);
            break;
          case 2:
            fifth.addItem(temp);
            break;
        }
      }
    }
    this.adapter.items.clear();
    this.adapter.items.addAll(third.items);
    this.adapter.items.addAll(second.items);
    this.adapter.items.addAll(first.items);
    this.adapter.items.addAll(fourth.items);
    this.adapter.items.addAll(fifth.items);

    // The list is changed on the calling thread; only the notify and rebind are posted.
    this.activity.runOnUiThread(new GridRefreshTask(this));
  }

  @Override
  public void onConfigurationChanged(Configuration config) {
    super.onConfigurationChanged(config);
    // Registers layoutListener again so that it is invoked on the next layout pass after the
    // configuration change.
    gridView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
  }

  /**
   * Rebinds the adapter on the UI thread so the grid shows the current items.
   */
  public void refresh() {
    this.activity.runOnUiThread(new GridRefreshTask(this));
  }

  public void setBottomMessage(String msg) {
    bottomMessage.setText(msg);
  }

  public void setPresentationSurfaceOnItemClickHandler(ItemClickHandler h) {
    itemClickHandler = h;
  }

  public void setPresentationSurfaceOnItemLongClickHandler(ItemLongClickHandler h) {
    itemLongClickHandler = h;
  }

  public void setPresentationSurfaceOnScrollHandler(ScrollHandler h) {
    // Replaces any previous handler; passing null stops scroll reports, since GridScrollListener
    // checks for it.
    scrollHandler = h;
  }
}
