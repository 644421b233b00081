/*
 * Drawable resource ids, held as static final int constants. Because the values are compile-time
 * constants, every reference to them is copied into the referencing class when it is compiled. A
 * changed value here reaches those classes only after they are recompiled.
 */
package com.welromex.wallpapers.lib;

public final class DrawableIds {
  public static final int icon = 2131099648;
  public static final int loading_thumbnail = 2131099649;
  public static final int loading_thumbnail_failed = 2131099650;
  public static final int my_favorite_wallpapers_white = 2131099651;
  public static final int notification_action_background = 2131099652;
  public static final int notification_bg = 2131099653;
  public static final int notification_bg_low = 2131099654;
  public static final int notification_bg_low_normal = 2131099655;
  public static final int notification_bg_low_pressed = 2131099656;
  public static final int notification_bg_normal = 2131099657;
  public static final int notification_bg_normal_pressed = 2131099658;
  public static final int notification_icon_background = 2131099659;
  public static final int notification_template_icon_bg = 2131099660;
  public static final int notification_template_icon_low_bg = 2131099661;
  public static final int notification_tile_bg = 2131099662;
  public static final int notify_panel_notification_icon_bg = 2131099663;
  public static final int picasa = 2131099664;
}
