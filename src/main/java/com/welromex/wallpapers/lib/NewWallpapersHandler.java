/*
 * Turns a status response into a notification when the server reports new wallpapers, using
 * NotificationService's static context and preference editor. Only onStatus does work; every other
 * callback returns false. A positive count posts a notification that reopens the wallpapers
 * activity and then clears the controller's type-3 entries. Any successful parse stores the check
 * time in seconds.
 */
package com.welromex.wallpapers.lib;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import org.json.JSONException;
import org.json.JSONObject;

final class NewWallpapersHandler extends ItemActions {
    @Override
    boolean onWallpaper(ServerResponse response) {
        return false;
    }

    @Override
    boolean onWallpaperThumbnail(ServerResponse response) {
        return false;
    }

    @Override
    boolean onFailure(ServerResponse response) {
        return false;
    }

    @Override
    boolean onCategories(ServerResponse response) {
        return false;
    }

    @Override
    boolean onCategoryThumbnail(ServerResponse response) {
        return false;
    }

    @Override
    boolean onStatus(ServerResponse response) {
        JSONObject data = response.parseJson();
        try {
            // A missing or non-integer field throws JSONException, which skips both the
            // notification and the timestamp update and returns false.
            int newWallpapers = data.getInt("newwallpapers");
            String notificationText = null;
            if (newWallpapers > 0) {
                int icon = DrawableIds.icon;
                long when = System.currentTimeMillis();
                Notification notification;
                CharSequence contentTitle = "";
                CharSequence contentText = "";
                // For example, 5 gives "5 new wallpapers are available"; a count of 1 is replaced
                // by the singular sentence.
                notificationText = Integer.toString(newWallpapers) + " new wallpapers are available";
                if (newWallpapers == 1)
                    notificationText = " One new wallpaper is available";
                contentText = notificationText;
                contentTitle = "Awesome Nature Wallpapers";
                Intent notificationIntent = new Intent(NotificationService.context, wallpapers.class);
                // The extra marks this launch as coming from the notification.
                notificationIntent.putExtra("FLAG_NOTIFICATION", true);
                // Adding these two distinct bit flags gives the same result as OR-ing them;
                // together they bring an existing activity instance to the top instead of stacking
                // a new one.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // FLAG_ONE_SHOT lets this pending intent be sent only once.
                PendingIntent contentIntent = PendingIntent.getActivity(NotificationService.context, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(NotificationService.context);
                builder.setContentIntent(contentIntent);
                builder.setSmallIcon(icon);
                builder.setWhen(when);
                builder.setContentTitle(contentTitle);
                builder.setContentText(contentText);
                notification = builder.build();
                // Auto-cancel removes the notification when the user taps it.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // The id is fixed at 1, so a later notification replaces the earlier one instead
                // of adding another.
                wallpapers.notificationManager.notify(1, notification);
                wallpapers.controller.clearType(3);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // Seconds since the epoch; commit writes synchronously, and this also runs when no new
        // wallpapers were reported.
        NotificationService.prefsEditor.putLong("lastCheckTimestamp", System.currentTimeMillis() / 1000L);
        NotificationService.prefsEditor.commit();
        return true;
    }

    @Override
    boolean onWallpaperList(ServerResponse response) {
        return false;
    }

}
