/*
 * Routes on launch without showing a layout: it asks AppSettings whether this is the first entry,
 * starts the matching activity, and finishes itself so Back doesn't return here.
 */
package com.brivanix.applock.activity.unlock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brivanix.applock.activity.ProtectActivity;
import com.brivanix.applock.activity.SwitcherActivity;

import app.applock.util.AppSettings;

/**
 * The launcher: the first run goes through ProtectActivity and the setup wizard, later runs open
 * the main screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> next = AppSettings.isFirstInto(this) ? ProtectActivity.class : SwitcherActivity.class;
        startActivity(new Intent(this, next));
        finish();
    }
}
