/*
 * View id constants matched against views by findViewById. WallpaperActionDialog, for example,
 * looks up online_wallpapers_dialog_listview and casts the result to ListView. Each is a static
 * final int with a constant initializer, so the compiler copies the value into every class that
 * uses it. A value changed here therefore reaches callers only once they are recompiled.
 */
package com.welromex.wallpapers.lib;

public final class ViewIds {
  public static final int action0 = 2131165184;
  public static final int action_container = 2131165185;
  public static final int action_divider = 2131165186;
  public static final int action_image = 2131165187;
  public static final int action_text = 2131165188;
  public static final int actions = 2131165189;
  public static final int adView = 2131165191;
  public static final int add_to_favorites = 2131165192;
  public static final int async = 2131165194;
  public static final int blocking = 2131165195;
  public static final int bottom = 2131165196;
  public static final int browser_actions_header_text = 2131165197;
  public static final int browser_actions_menu_item_icon = 2131165198;
  public static final int browser_actions_menu_item_text = 2131165199;
  public static final int browser_actions_menu_items = 2131165200;
  public static final int browser_actions_menu_view = 2131165201;
  public static final int button_container = 2131165202;
  public static final int button_container_internal = 2131165203;
  public static final int cancel_action = 2131165204;
  public static final int chronometer = 2131165208;
  public static final int delete_from_favorites = 2131165211;
  public static final int end = 2131165212;
  public static final int end_padder = 2131165213;
  public static final int favorite_wallpapers_dialog_listview = 2131165214;
  public static final int favoritesempty = 2131165215;
  public static final int forever = 2131165219;
  public static final int fragment_container = 2131165220;
  public static final int fragment_container_left = 2131165221;
  public static final int fragment_container_right = 2131165222;
  public static final int icon = 2131165223;
  public static final int icon_group = 2131165224;
  public static final int image_description = 2131165225;
  public static final int info = 2131165226;
  public static final int italic = 2131165227;
  public static final int left = 2131165228;
  public static final int line1 = 2131165229;
  public static final int line3 = 2131165230;
  public static final int main_container = 2131165231;
  public static final int main_container_internal = 2131165232;
  public static final int media_actions = 2131165233;
  public static final int none = 2131165234;
  public static final int normal = 2131165235;
  public static final int notification_background = 2131165236;
  public static final int notification_main_column = 2131165237;
  public static final int notification_main_column_container = 2131165238;
  /**
   * findViewById returns null when no view in the dialog's layout has this id.
   * WallpaperActionDialog.onCreate would then throw on setAdapter.
   */
  public static final int online_wallpapers_dialog_listview = 2131165239;
  public static final int options_add_image_local_file = 2131165240;
  public static final int options_settings = 2131165241;
  public static final int options_share_app = 2131165242;
  public static final int presentationsurfaceemptytext = 2131165243;
  public static final int preview_image = 2131165244;
  public static final int ps_id_eight = 2131165245;
  public static final int ps_id_five = 2131165246;
  public static final int ps_id_four = 2131165247;
  public static final int ps_id_nine = 2131165248;
  public static final int ps_id_one = 2131165249;
  public static final int ps_id_seven = 2131165250;
  public static final int ps_id_six = 2131165251;
  public static final int ps_id_ten = 2131165252;
  public static final int ps_id_three = 2131165253;
  public static final int ps_id_two = 2131165254;
  public static final int right = 2131165255;
  public static final int right_icon = 2131165256;
  public static final int right_side = 2131165257;
  public static final int set_as_wallpaper = 2131165258;
  public static final int start = 2131165259;
  public static final int status_bar_latest_event_content = 2131165260;
  public static final int tag_transition_group = 2131165261;
  public static final int tag_unhandled_key_event_manager = 2131165262;
  public static final int tag_unhandled_key_listeners = 2131165263;
  public static final int text = 2131165264;
  public static final int text2 = 2131165265;
  public static final int time = 2131165266;
  public static final int title = 2131165267;
  public static final int top = 2131165268;
  public static final int webview = 2131165269;
}
