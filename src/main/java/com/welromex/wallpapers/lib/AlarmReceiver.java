/*
 * Receives a broadcast and starts CronService through the application context; nothing from the
 * received intent is passed on.
 */
package com.welromex.wallpapers.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
    @Override 
    public void onReceive(Context context, Intent intent) { 
        Intent serviceIntent = new Intent(context.getApplicationContext(), CronService.class );
        context.getApplicationContext().startService(serviceIntent);
    }
}
