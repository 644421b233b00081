/*
 * Two compile-time integer constants, inlined into every class that uses them.
 */
package com.welromex.wallpapers.lib;

public final class OptionIds {
  public static final int options_default_psa_menu = 2131361792;
  public static final int options_favourite_wallpapers_menu = 2131361793;
}
