/*
 * Robolectric tests of the background features: the rotation alarm, the new-wallpaper notification
 * and the boot receiver. Before each test, the base class clears the app's statics, then
 * services() reruns initServices. alarm finds a scheduled alarm by the receiver class its
 * PendingIntent targets. fire delivers that alarm's broadcast to the matching receiver, checks
 * which service the receiver started, and runs that service's onHandleIntent on the test thread.
 * Downloads still finish asynchronously, so the tests wait on their results with waitFor.
 */
package com.welromex.wallpapers.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import cz.msebera.android.httpclient.util.ByteArrayBuffer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest extends AppTestBase {
    Application app;
    /**
     * The default shared preferences, which the tests write settings into and read results from.
     */
    SharedPreferences prefs;

    @Before
    public void services() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Runs after the base class has nulled the statics, so every test starts from freshly
        // initialised services.
        wallpapers.initServices(app);
    }

    /** The receiver class of each scheduled alarm, and the alarm for the given receiver. */
    ScheduledAlarm alarm(Class<?> receiver) {
        // Checks each scheduled alarm's saved intent and returns the first whose target class is
        // the receiver. It returns null when none matches, which the boot test uses to check
        // cancellation.
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) return alarm;
        return null;
    }

    static Bitmap wallpaper() {
        // The system wallpaper as recorded by the shadow; null until something sets it.
        return shadowOf(WallpaperManager.getInstance(wallpapers.context)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    /** Delivers the alarm's broadcast and runs the service it starts. */
    void fire(ScheduledAlarm alarm, Class<? extends android.app.IntentService> service) {
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        // Only two receivers exist here: any service other than CronService is sent through the
        // notification receiver.
        if (service == CronService.class) new AlarmReceiver().onReceive(app, broadcast);
        else new NotificationServiceAlarmReceiver().onReceive(app, broadcast);
        // Takes the next started-service intent, which must target the expected service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), started.getComponent().getClassName());
        // Calls onHandleIntent directly on the test thread, not on the IntentService worker
        // thread, so its work starts before fire returns.
        if (service == CronService.class)
            Robolectric.buildService(CronService.class, started).create().get().onHandleIntent(started);
        else
            Robolectric.buildService(NotificationService.class, started).create().get().onHandleIntent(started);
    }

    @Test
    public void theRotationAlarmSetsOneOfTheLatestWallpapersAtRandom() {
        // The interval is stored as a string of minutes; 20 should give an alarm repeating every
        // 20 × 60000 = 1,200,000 ms.
        prefs.edit().putString("rotationServiceIntervalMinutes", "20").commit();
        Robolectric.buildActivity(wallpapers.class).setup();
        ScheduledAlarm rotation = alarm(AlarmReceiver.class);
        assertEquals(20 * 60000, rotation.interval);

        fire(rotation, CronService.class);
        // Waits for both effects: the wallpaper bitmap and the index of the wallpaper that was
        // chosen.
        waitFor("the wallpaper", () -> wallpaper() != null && prefs.contains("currentWallpaperIndex"));
        int index = prefs.getInt("currentWallpaperIndex", -1);
        // The index must fall in 0 to 7, i.e. within the eight latest wallpapers the test data
        // holds.
        assertTrue(index >= 0 && index < 8);
    }

    @Test
    public void withBackgroundDataOffRotationSendsNothing() {
        // Overrides the true that freshProcess set, so the cron service sees background data as
        // off.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(false);
        List<String> sent = new ArrayList<String>();
        WallpaperDownloader downloader = CronService.downloader;
        // Swaps the static downloader for one that records URLs and downloads nothing. The finally
        // block restores it so that later tests get the real one.
        CronService.downloader = new WallpaperDownloader() {
            @Override
            public void enqueue(String url, LoadCallback callback) {
                sent.add(url);
            }
        };
        try {
            wallpapers.startRotationAlarm();
            fire(alarm(AlarmReceiver.class), CronService.class);
            // With background data off, nothing is queued and no wallpaper gets set.
            assertTrue(sent.isEmpty());
            assertNull(wallpaper());
        } finally {
            CronService.downloader = downloader;
        }
    }

    @Test
    public void newWallpapersNotifyDropTheCachedListsAndOpenTheLatest() {
        // Last check one hour ago, in seconds, so the stub reports new wallpapers since then.
        prefs.edit().putLong("lastCheckTimestamp", System.currentTimeMillis() / 1000 - 3600).commit();
        ByteArrayBuffer list = new ByteArrayBuffer(0);
        list.append("cached".getBytes(), 0, 6);
        // Stores a list resource under key 3,1 so the test can see the notification service drop
        // it.
        wallpapers.controller.store(3, 1, 100000, list);
        wallpapers.startNotificationAlarm();
        fire(alarm(NotificationServiceAlarmReceiver.class), NotificationService.class);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the notification", () -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("8 new wallpapers are available", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Both must hold: the cached list is gone and the stored check time is less than 60 s old,
        // in seconds.
        waitFor("the dropped lists and the new check time", () -> !wallpapers.controller.hasResource(3, 1)
                && prefs.getLong("lastCheckTimestamp", 0) > System.currentTimeMillis() / 1000 - 60);

        // Launches the activity with the notification's own content intent, as a tap on the
        // notification would.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        wallpapers activity = Robolectric.buildActivity(wallpapers.class, open).setup().get();
        // Eight cells, matching the eight new wallpapers in the notification text.
        waitFor("the latest wallpapers", () -> loaded(rightFragment(activity), 8));
        assertEquals("LatestWallpapers", rightFragment(activity).getTag());
        assertEquals("Latest Wallpapers", activity.getTitle().toString());
    }

    @Test
    public void bootArmsTheEnabledAlarmsAndTheSettingsSwitchTheReceiver() {
        prefs.edit().putBoolean("rotationServiceEnabled", true).putBoolean("notificationServiceEnabled", true).commit();
        new StartupIntentReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // No interval preferences are set, so the defaults apply: 30 min = 1,800,000 ms and 24 h =
        // 86,400,000 ms.
        assertEquals(30 * 60000, alarm(AlarmReceiver.class).interval);
        assertEquals(24 * 3600000, alarm(NotificationServiceAlarmReceiver.class).interval);

        ComponentName receiver = new ComponentName(app, StartupIntentReceiver.class);
        PackageManager pm = app.getPackageManager();
        wallpapers.disableRotationService();
        // The receiver keeps its default state while the notification service still needs it.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(receiver));
        wallpapers.disableNotificationService();
        // Once both services are off, the boot receiver is disabled and both alarms are cancelled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(receiver));
        assertNull(alarm(AlarmReceiver.class));
        assertNull(alarm(NotificationServiceAlarmReceiver.class));
        wallpapers.enableNotificationService();
        // Turning either service back on enables the receiver explicitly.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(receiver));
    }
}
