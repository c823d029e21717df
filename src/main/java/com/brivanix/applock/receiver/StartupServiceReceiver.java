/*
 * Turns three broadcast actions into starts of LockScreenService. Boot starts it only when the
 * service setting is on. Screen off adds the relock-reset flag, and screen on adds the
 * swipe-screen flag only when the lock screen switch is set. Any other action does nothing.
 */
package com.brivanix.applock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivanix.applock.service.LockScreenService;

import app.applock.util.AppSettings;

/**
 * Starts the lock service after boot when the lock is on. While the service runs it also gets the
 * screen broadcasts: screen off ends every relock window, and screen on shows the swipe screen
 * lock when that is switched on.
 */
public class StartupServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Intent service = new Intent(context, LockScreenService.class);
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            if (AppSettings.isServiceEnabled(context)) {
                context.startService(service);
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // Not gated by isServiceEnabled, so every screen off starts the service with this
            // flag.
            context.startService(service.putExtra("reset_relock_timeout", true));
        } else if (Intent.ACTION_SCREEN_ON.equals(action) && AppSettings.isLockScreenSwitch(context)) {
            context.startService(service.putExtra("show_screen_viewpager", true));
        }
    }
}
