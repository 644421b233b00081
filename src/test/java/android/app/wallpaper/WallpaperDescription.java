package android.app.wallpaper;

/**
 * Stand-in for an Android 16 class that Robolectric 4.18.1's wallpaper shadow names in a method
 * signature; the SDK 35 runtime lacks it, and the shadow cannot load without it. Never used.
 */
public final class WallpaperDescription {
}
