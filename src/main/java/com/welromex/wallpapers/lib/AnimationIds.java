/*
 * Integer animation resource ids; gridview_item_onclick is loaded by both grid item click
 * listeners.
 */
package com.welromex.wallpapers.lib;

public final class AnimationIds {
  public static final int fragment_in = 2130771968;
  public static final int fragment_out = 2130771969;
  public static final int gridview_item_onclick = 2130837506;
}
