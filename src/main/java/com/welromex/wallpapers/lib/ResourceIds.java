/*
 * Integer constants naming resources, one per field, with values that rise by one in declaration
 * order. As static final ints with constant initializers, they are copied into using classes at
 * compile time, so a changed value only takes effect once those classes are recompiled. A constant
 * refers to the intended resource only while its value matches the identifier in the app's
 * resource table.
 */
package com.welromex.wallpapers.lib;

public final class ResourceIds {
  public static final int browser_actions_context_menu_page = 2131296257;
  public static final int browser_actions_context_menu_row = 2131296258;
  public static final int favoritesempty = 2131296259;
  public static final int list_item = 2131296260;
  public static final int main_layout = 2131296261;
  public static final int main_layout_free = 2131296262;
  public static final int notification_action = 2131296263;
  public static final int notification_action_tombstone = 2131296264;
  public static final int notification_media_action = 2131296265;
  public static final int notification_media_cancel_action = 2131296266;
  public static final int notification_template_big_media = 2131296267;
  public static final int notification_template_big_media_custom = 2131296268;
  public static final int notification_template_big_media_narrow = 2131296269;
  public static final int notification_template_big_media_narrow_custom = 2131296270;
  public static final int notification_template_custom_big = 2131296271;
  public static final int notification_template_icon_group = 2131296272;
  public static final int notification_template_lines_media = 2131296273;
  public static final int notification_template_media = 2131296274;
  public static final int notification_template_media_custom = 2131296275;
  public static final int notification_template_part_chronometer = 2131296276;
  public static final int notification_template_part_time = 2131296277;
  public static final int online_wallpaper_dialog = 2131296278;
  public static final int presentationsurfaceempty = 2131296279;
  public static final int preview_layout = 2131296280;
  public static final int preview_layout_free = 2131296281;
  public static final int wallpaper_dialog = 2131296282;
  public static final int webviewdialog = 2131296283;
}
