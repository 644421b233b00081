package com.welromex.wallpapers.lib;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One cell of a PresentationSurface, placed by row and column. Row 1 holds wallpapers or
 * categories and row 2 the fixed tiles. State 2 is a placeholder waiting for its image, state 1
 * shows its image. view is what the adapter shows: the image with its caption at the bottom.
 */
public class DownloadItem {

  private static long nextId = 1;

  public final long id;
  public int group = 0;
  public int imageResource;
  public int style = 2;
  public boolean fixedImage = false;
  public boolean loaded = false;
  public boolean loading = false;
  /**
   * The caption a cell shows while it is outside the visible range.
   */
  public String slot = "";
  public FrameLayout view;

  private int row;
  private int column;
  private ImageView image;
  private TextView caption;

  public DownloadItem(int width, int height) {
    synchronized (DownloadItem.class) {
      id = nextId++;
    }
    view = new FrameLayout(wallpapers.context);
    image = new ImageView(wallpapers.context);
    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
    view.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT));
    caption = new TextView(wallpapers.context);
    caption.setTextColor(Color.WHITE);
    caption.setBackgroundColor(0x99000000);
    caption.setPadding(4, 2, 4, 2);
    view.addView(caption, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    update(slot);
    setSize(width, height);
  }

  public void setGridPosition(int row, int column) {
    this.row = row;
    this.column = column;
  }

  public int getType() {
    return row;
  }

  public int getIndex() {
    return column;
  }

  public long getItemId() {
    return id;
  }

  public int getState() {
    return style;
  }

  /**
   * Sets the caption; an empty text hides it.
   */
  public void update(String text) {
    caption.setText(text);
    caption.setVisibility(text == null || text.length() == 0 ? TextView.GONE : TextView.VISIBLE);
  }

  public void setImageResource(int resource) {
    image.setImageResource(resource);
    if (!fixedImage) style = 2;
  }

  public void setImageBitmap(Bitmap bitmap) {
    image.setImageBitmap(bitmap);
    style = 1;
  }

  public void setSize(int width, int height) {
    view.setLayoutParams(new AbsListView.LayoutParams(width, height));
  }

  public void recycle() {
    image.setImageDrawable(null);
  }
}
