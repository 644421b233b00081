/*
 * Robolectric tests of the settings screen and the app's start-up dialogs. They cover the rotation
 * interval and service switches with their alarms, the rule that one random source stays on, the
 * confirmed favourites and cache purges, the rate dialog schedule, the what's-new dialog after an
 * upgrade, and the licence check. Preference changes and clicks are driven by calling the
 * preferences' own listeners through change and answer, and dialog buttons are reached through the
 * latest dialog's shadow. press, buttons and latestTitle also serve FreeTest and LiteTest, so
 * their handling of a missing dialog or button matters there.
 */
package com.welromex.wallpapers.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import cz.msebera.android.httpclient.util.ByteArrayBuffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {
    Application app;
    SharedPreferences prefs;

    @Before
    public void services() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    static boolean change(Preferences settings, String key, Object value) {
        Preference preference = settings.findPreference(key);
        // Returns the listener's verdict, where false means the change is refused.
        return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
    }

    boolean rotationAlarm() {
        // True when any scheduled alarm's pending intent targets AlarmReceiver, because negating
        // noneMatch gives anyMatch.
        return !shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream()
                .noneMatch(a -> shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(AlarmReceiver.class.getName()));
    }

    @Test
    public void theRotationIntervalIsAtLeastFiveMinutesAndTheSwitchesArmTheAlarms() {
        Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
        assertTrue(settings.findPreference("rotationServiceEnabled").isEnabled());
        assertTrue(((CheckBoxPreference) settings.findPreference("rotationServiceEnabled")).isChecked());
        assertTrue(change(settings, "rotationServiceEnabled", true));
        // An interval of 3 minutes is below the 5-minute floor. It is refused, and both the stored
        // value and the text field stay 5.
        assertFalse(change(settings, "rotationServiceIntervalMinutes", "3"));
        assertEquals(5, wallpapers.rotationIntervalMinutes);
        assertEquals("5", ((EditTextPreference) settings.findPreference("rotationServiceIntervalMinutes")).getText());
        // An empty interval is refused too.
        assertFalse(change(settings, "rotationServiceIntervalMinutes", ""));
        assertTrue(change(settings, "rotationServiceIntervalMinutes", "45"));
        // 45 minutes gives a repeat interval of 45 * 60000 = 2,700,000 ms on the next scheduled
        // alarm.
        assertEquals(45 * 60000, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().interval);
        assertTrue(change(settings, "rotationServiceEnabled", false));
        // Switching rotation off must leave no AlarmReceiver alarm scheduled.
        assertFalse(rotationAlarm());
        assertTrue(change(settings, "notificationServiceEnabled", true));
        assertTrue(wallpapers.notificationServiceEnabled);
        assertTrue(change(settings, "notificationServiceEnabled", false));
        assertFalse(wallpapers.notificationServiceEnabled);
    }

    @Test
    public void turningOffTheLastRandomSourceIsRefused() {
        Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
        // With online categories as the only random source on, switching it off is refused with a
        // toast. Once the Flickr source is checked, the same change is accepted.
        assertFalse(change(settings, "rotationServiceRandomSelectionOnlineCategories", false));
        assertEquals("Must have at least one source enabled...", ShadowToast.getTextOfLatestToast());
        ((CheckBoxPreference) settings.findPreference("rotationServiceRandomSelectionFlickr")).setChecked(true);
        assertTrue(change(settings, "rotationServiceRandomSelectionOnlineCategories", false));
    }

    static void answer(String key, Preferences settings, int button) {
        Preference preference = settings.findPreference(key);
        // Opens the preference's confirmation dialog and presses the chosen button. It then idles
        // the main looper so work the button posts runs before the asserts.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void clearMyFavouritesAndClearCacheAskFirst() {
        Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
        wallpapers.saveFavourite("3", 1, "Sand Dunes");
        // The negative button leaves the favourite in place, and only the positive button purges.
        answer("favPurge", settings, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, wallpapers.getFavouriteCount());
        answer("favPurge", settings, AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, wallpapers.getFavouriteCount());

        ByteArrayBuffer list = new ByteArrayBuffer(0);
        list.append("cached".getBytes(), 0, 6);
        // A small entry is stored, so hasResource has something to find before the purge.
        wallpapers.controller.store(2, -1, 100000, list);
        answer("cachePurge", settings, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(wallpapers.controller.hasResource(2, -1));
        answer("cachePurge", settings, AlertDialog.BUTTON_POSITIVE);
        // The cache purge completes asynchronously, hence the wait, while the favourites purge
        // above is checked at once.
        waitFor("the empty cache", () -> !wallpapers.controller.hasResource(2, -1));
    }

    /** Clicks the button with this text in the latest dialog. */
    static void press(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Searches the whole window view tree, since dialog buttons sit nested inside layouts.
        for (Button button : buttons(dialog.getWindow().getDecorView()))
            if (button.getText().toString().equals(text)) {
                button.performClick();
                return;
            }
        // A missing button fails the test instead of passing silently.
        throw new AssertionError("no button " + text);
    }

    static java.util.List<Button> buttons(View view) {
        java.util.List<Button> out = new java.util.ArrayList<Button>();
        // Depth-first walk: a Button is collected, and the children of any ViewGroup are searched
        // too.
        if (view instanceof Button) out.add((Button) view);
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                out.addAll(buttons(((android.view.ViewGroup) view).getChildAt(i)));
        return out;
    }

    static String latestTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown since the last reset, which LiteTest and the
        // no-dialog asserts rely on.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
    }

    @Test
    public void theRateDialogComesFromTheFifthLaunchAfterFiveDays() {
        // Six days back, 6 * 86400000L = 518,400,000 ms computed in long, is past the five-day
        // rule.
        long sixDaysAgo = System.currentTimeMillis() - 6 * 86400000L;
        prefs.edit().putLong("appratedialog_launchcounter", 3).putLong("appratedialog_datefirstlaunch", sixDaysAgo).commit();
        // With the counter at 3 this launch shows nothing, while the next launch, the fifth, shows
        // the rate dialog.
        Robolectric.buildActivity(wallpapers.class).setup();
        assertNull(latestTitle());
        wallpapers activity = Robolectric.buildActivity(wallpapers.class).setup().get();
        assertEquals("Rate App", latestTitle());
        // Remind me later restarts the count from 0.
        press("Haven't decided yet, remind me later");
        assertEquals(0, prefs.getLong("appratedialog_launchcounter", -1));

        prefs.edit().putLong("appratedialog_launchcounter", 4).putLong("appratedialog_datefirstlaunch", sixDaysAgo).commit();
        // Clearing the dialog record makes the next latestTitle see only dialogs shown after this
        // point.
        ShadowDialog.reset();
        activity = Robolectric.buildActivity(wallpapers.class).setup().get();
        press("Rate Awesome Nature Wallpapers");
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.welromex.wallpapers", rate.getDataString());
        // Choosing to rate opens the store and sets the don't-show-again flag, so the later launch
        // shows no dialog.
        assertTrue(prefs.getBoolean("appratedialog_dontshowmeagain", false));
        ShadowDialog.reset();
        Robolectric.buildActivity(wallpapers.class).setup();
        assertNull(latestTitle());
    }

    @Test
    public void whatsNewShowsOnceAfterAnUpgradeAndClearsTheCache() {
        // The installed version code is set to 2 while the last shown revision is 1, so the next
        // start sees an upgrade.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        prefs.edit().putInt("DialogRevision", 1).commit();
        wallpapers.initServices(app);
        ByteArrayBuffer list = new ByteArrayBuffer(0);
        list.append("cached".getBytes(), 0, 6);
        wallpapers.controller.store(3, 1, 100000, list);
        Robolectric.buildActivity(wallpapers.class).setup();
        assertEquals("What's New in 1.0", latestTitle());
        press("Ok");
        // Ok records revision 2 as shown, and the cache entry stored before start is then cleared
        // asynchronously.
        assertEquals(2, prefs.getInt("DialogRevision", 0));
        waitFor("the empty cache", () -> !wallpapers.controller.hasResource(3, 1));
        ShadowDialog.reset();
        // A second start with the revision already recorded shows no dialog.
        Robolectric.buildActivity(wallpapers.class).setup();
        assertNull(latestTitle());
    }

    @Test
    public void theLicenceCheckRefusesAndOffersTheStoreOrExit() {
        // The licence check refuses here, showing its dialog without starting anything yet.
        LicenseCheck check = Robolectric.buildActivity(LicenseCheck.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Application Not Licensed", shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(check).getNextStartedActivity());
        // The positive button opens the store and finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.welromex.wallpapers", shadowOf(check).getNextStartedActivity().getDataString());
        assertTrue(check.isFinishing());

        LicenseCheck again = Robolectric.buildActivity(LicenseCheck.class).setup().get();
        // The negative button only finishes the activity, starting nothing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
