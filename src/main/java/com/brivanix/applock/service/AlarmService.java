/*
 * Each start compares local calendar days. The install day comes from settings and is written on
 * the very first start. A prompt opens when at least one day has passed since install and the last
 * recorded show was not today. The prompt index cycles through 0 to 3 by days since install.
 */
package com.brivanix.applock.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.format.DateUtils;

import com.brivanix.applock.activity.unlock.AutoShowDialogActivity;

import java.util.TimeZone;

import app.applock.util.AppSettings;

/**
 * Started by the main screen. Records the install time once and, at most once a day and never on
 * the install day, opens one of the four auto-shown prompts, chosen by the days since install.
 */
public class AlarmService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        long now = System.currentTimeMillis();
        long installTime = AppSettings.getFirstInstallTime(this);
        if (installTime == 0) {
            AppSettings.setFirstInstallTime(this, now);
            installTime = now;
        }
        // Both sides are whole local days since the epoch, so this counts calendar days, not
        // 24-hour spans: installing at 23:00 and starting at 01:00 the next day gives 1.
        long days = day(now) - day(installTime);
        long lastShown = AppSettings.getLastAutoShowActivityTime(this);
        if (days > 0 && (lastShown == 0 || day(lastShown) != day(now))) {
            // days % 4 picks the prompt: day 1 gives 1, day 4 gives 0, and day 5 gives 1 again.
            AutoShowDialogActivity.start(this, (int) (days % 4));
        }
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    private static long day(long millis) {
        // Adding the zone offset in effect at that instant moves day boundaries to local midnight.
        // For example, at UTC+2, 23:30 UTC counts as 01:30 on the next local day.
        return (millis + TimeZone.getDefault().getOffset(millis)) / DateUtils.DAY_IN_MILLIS;
    }
}
