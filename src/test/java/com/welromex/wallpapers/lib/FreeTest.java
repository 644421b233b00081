/*
 * Robolectric tests run under the free package name, checking what that build adds or limits. They
 * cover the ad banner on the main and preview screens, the disabled rotation settings with an
 * upgrade entry that opens the store, and the upgrade offer on the sixth wallpaper set. They reuse
 * the openNature and preview helpers from PreviewTest and the dialog helpers from SettingsTest.
 */
package com.welromex.wallpapers.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Runs as the free package, com.welromex.wallpapers.free. */
@RunWith(RobolectricTestRunner.class)
public class FreeTest extends AppTestBase {

    @Test
    public void theMainAndPreviewScreensShowTheBanner() {
        // The package name is checked first, so the other asserts are known to run against the
        // free build.
        assertEquals("com.welromex.wallpapers.free", RuntimeEnvironment.getApplication().getPackageName());
        wallpapers activity = startMain(4);
        assertTrue(activity.findViewById(ViewIds.adView) instanceof AdView);
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.adView).getVisibility());
        OnlineWallpapers nature = PreviewTest.openNature(activity);
        ImagePreviewActivity preview = PreviewTest.preview(activity, nature, "Blue Lake");
        assertTrue(preview.findViewById(ViewIds.adView) instanceof AdView);
    }

    @Test
    public void settingsDisableRotationAndOfferTheUpgrade() {
        Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
        // Both rotation preferences are present but disabled in this build.
        assertFalse(settings.findPreference("rotationServiceEnabled").isEnabled());
        assertFalse(settings.findPreference("rotationServiceIntervalMinutes").isEnabled());
        Preference upgrade = settings.findPreference("upgrade");
        // The click listener must report the click as handled and start the store activity.
        assertTrue(upgrade.getOnPreferenceClickListener().onPreferenceClick(upgrade));
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals("market://details?id=com.welromex.wallpapers", store.getDataString());
    }

    @Test
    public void theSixthWallpaperSetOffersTheUpgrade() {
        // The counter starts at 5, so the set below is the sixth. It brings up the upgrade dialog
        // and the counter is reset to 0.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putLong("appupgradedialog_wallpapersetcounter", 5).commit();
        wallpapers activity = startMain(4);
        OnlineWallpapers nature = PreviewTest.openNature(activity);
        longClick(nature, position(nature, "Green Forest"));
        ListView list = ShadowDialog.getLatestDialog().findViewById(ViewIds.online_wallpapers_dialog_listview);
        // Item 1 of the action dialog sets the wallpaper directly.
        list.performItemClick(null, 1, 1);
        waitFor("the upgrade dialog and the counter reset", () -> "Upgrade App".equals(SettingsTest.latestTitle())
                && wallpapers.preferences.getLong("appupgradedialog_wallpapersetcounter", -1) == 0);
        // Accepting opens the store and stores the don't-show-again flag, so the offer stops.
        SettingsTest.press("YES, Great Idea!");
        assertEquals("market://details?id=com.welromex.wallpapers", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(wallpapers.preferences.getBoolean("appupgradedialog_dontshowmeagain", false));
    }
}
