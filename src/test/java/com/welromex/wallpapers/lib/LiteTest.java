/*
 * Checks that, under the lite package name, the rate dialog does not appear on launch, even with a
 * launch count of 9 and a first-launch time of 1, both past the thresholds SettingsTest exercises.
 */
package com.welromex.wallpapers.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs as the lite package, com.welromex.wallpapers.lite. */
@RunWith(RobolectricTestRunner.class)
public class LiteTest extends AppTestBase {

    @Test
    public void theLitePackageNeverAsksForARating() {
        assertEquals("com.welromex.wallpapers.lite", RuntimeEnvironment.getApplication().getPackageName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putLong("appratedialog_launchcounter", 9).putLong("appratedialog_datefirstlaunch", 1).commit();
        Robolectric.buildActivity(wallpapers.class).setup();
        assertNull(SettingsTest.latestTitle());
        // The counter still reading 9 shows this launch was not counted at all.
        assertEquals(9, prefs.getLong("appratedialog_launchcounter", 0));
    }
}
