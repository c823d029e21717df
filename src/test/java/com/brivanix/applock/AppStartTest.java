package com.brivanix.applock;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationStartsFromManifestAndAppCompatScreenInflates() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppLockerApplication);
        assertNotNull(AppLockerApplication.getAppContext());
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        assertNotNull(activity.getSupportActionBar());
    }
}
