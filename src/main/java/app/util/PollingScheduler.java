/*
 * Builds every alarm's PendingIntent through pollingIntent, so an alarm is identified by service
 * class, action and request code; the extra is not part of that identity. schedulePolling and
 * schedulePollingAt build the same PendingIntent for a given class and action, so setting one
 * replaces the other's alarm. stopPollingService passes request code 0, which matches those two;
 * exact alarms set with another request code stay scheduled.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

/**
 * Alarm-driven polling of a service with an action: a repeating alarm, or one-shot alarms whose
 * intent carries intent_state=intent_state_star so that each run schedules the next.
 */
public class PollingScheduler {

    private static PendingIntent pollingIntent(Context context, Class<?> cls, String action, int requestCode,
                                               boolean chained) {
        Intent intent = new Intent(context, cls).setAction(action);
        if (chained) {
            intent.putExtra("intent_state", "intent_state_star");
        }
        // FLAG_UPDATE_CURRENT keeps one PendingIntent per class, action and request code and
        // replaces its extras with the new intent's, so the latest call decides whether
        // intent_state is present.
        return PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public static void schedulePolling(Context context, long intervalMillis, Class<?> cls, String action) {
        // ELAPSED_REALTIME does not wake the device, so a run that falls due during sleep waits
        // for the next wake-up; the first run comes one interval from now.
        alarmManager(context).setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + intervalMillis,
                intervalMillis, pollingIntent(context, cls, action, 0, false));
    }

    public static void schedulePollingAt(Context context, Class<?> cls, long triggerAtMillis, String action) {
        // RTC_WAKEUP takes a wall-clock time and wakes the device; from Android 4.4 the system may
        // defer and batch an alarm set this way.
        alarmManager(context).set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pollingIntent(context, cls, action, 0, true));
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void schedulePollingExactAt(Context context, Class<?> cls, long triggerAtMillis, String action,
                                              int requestCode) {
        // setExact keeps the time precise from API 19 on, so callers must check the level
        // themselves; requestCode lets several exact alarms for one class and action exist side by
        // side.
        alarmManager(context).setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis,
                pollingIntent(context, cls, action, requestCode, true));
    }

    public static void stopPollingService(Context context, Class<?> cls, String action) {
        alarmManager(context).cancel(pollingIntent(context, cls, action, 0, false));
    }
}
