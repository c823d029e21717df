/*
 * Schedules periodic starts of one service with a wake-up alarm. Each call for the same service
 * class builds the same PendingIntent, so it replaces the earlier alarm instead of adding one.
 */
package app.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Restarts a service with a repeating alarm, in case the system has stopped it.
 */
public class ServiceKeeper {

    /**
     * @param interval seconds between two starts
     */
    public static void keepAlive(Context context, Class<? extends Service> serviceClass, int interval) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                new Intent(context, serviceClass), PendingIntent.FLAG_UPDATE_CURRENT);
        // The long literal keeps the product in long: 3600 seconds gives 3,600,000 ms, while an
        // int product would overflow past about 24 days.
        long intervalMillis = interval * 1000L;
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + intervalMillis, intervalMillis, pendingIntent);
    }
}
