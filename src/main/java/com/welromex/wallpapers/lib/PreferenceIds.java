/*
 * One compile-time integer constant, inlined into every class that uses it.
 */
package com.welromex.wallpapers.lib;

/** Preferences */
public final class PreferenceIds {
  public static final int preferences = 2131623936;
}
