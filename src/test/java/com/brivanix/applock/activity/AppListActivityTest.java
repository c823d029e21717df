/*
 * Checks that the app list shows installed launcher apps and edits the stored locked-package list.
 * setUp clears the settings caches and registers three launcher apps with Robolectric's package
 * manager, this app's own package among them. Tapping a row adds or removes that package in the
 * ';'-separated list the lock service reads. The settings are reread only when the local
 * "need_refresh" broadcast arrives.
 */
package com.brivanix.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import com.brivanix.applock.R;

import app.applock.util.AppListAdapter;
import app.applock.util.AppSettings;
import app.applock.util.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {
    /**
     * All fake apps are registered under this one MAIN/LAUNCHER intent, which the app's query must
     * match to find them.
     */
    private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    private ShadowPackageManager packageManager;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(SharedPrefs.class, "instance", null);
        ReflectionHelpers.setStaticField(SharedPrefs.class, "sharedPreferences", null);
        // The cached locked list is dropped too, so the list set in each test is read from
        // storage.
        ReflectionHelpers.setStaticField(AppSettings.class, "cachedApplicationList", null);
        packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        addLauncherApp("com.whatsapp", "WhatsApp");
        addLauncherApp("com.android.chrome", "Chrome");
        // Registered so the test can check that the app leaves its own package out of the list.
        addLauncherApp(RuntimeEnvironment.getApplication().getPackageName(), "AppLock");
    }

    /**
     * Gives each fake app a fixed label plus activity and application info carrying the package
     * name, which the list needs to show and identify the row.
     */
    private void addLauncherApp(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.nonLocalizedLabel = label;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        packageManager.addResolveInfoForIntent(LAUNCHER, info);
    }

    /**
     * Reads the label from the bound row; the RecyclerView must be laid out first, or the holder
     * is null.
     */
    private String label(RecyclerView rv, int position) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.app_label)).getText().toString();
    }

    @Test
    public void tappingAnAppAddsItToTheLockedListAndTappingAgainRemovesIt() {
        // A locked package that is not installed must survive the edits.
        AppSettings.setApplicationList(RuntimeEnvironment.getApplication(), new String[]{"com.other.locked"});
        AppListActivity activity = Robolectric.setupActivity(AppListActivity.class);
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rv);
        // A manual measure and layout bind the view holders, which the label and click steps use.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);

        // Only two rows, because the own package is left out; they are sorted by label, so Chrome
        // comes before WhatsApp.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Chrome", label(rv, 0));
        assertEquals("WhatsApp", label(rv, 1));

        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The tapped package is appended after the existing one, each followed by ';'.
        assertEquals("com.other.locked;com.whatsapp;", AppSettings.getApplicationListString(activity));
        // The list the lock service reads.
        assertEquals(Arrays.asList("com.other.locked", "com.whatsapp"), Arrays.asList(AppSettings.getApplicationList(activity)));

        // Tapping again removes only WhatsApp and keeps the other entry.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("com.other.locked;", AppSettings.getApplicationListString(activity));
    }

    @Test
    public void needRefreshBroadcastReloadsTheLockState() {
        AppListActivity activity = Robolectric.setupActivity(AppListActivity.class);
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rv);
        // This change is made after the list has loaded, so row 0 (Chrome) still shows unlocked
        // until a refresh.
        AppSettings.setApplicationList(activity, new String[]{"com.android.chrome"});
        assertFalse(((AppListAdapter) rv.getAdapter()).getAppInfos().get(0).locked);

        // The refresh is sent through the local broadcast manager and delivered on the main
        // looper, hence the idle.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("AppListActivity.need_refresh"));
        shadowOf(Looper.getMainLooper()).idle();

        // After the refresh, Chrome's row reflects the stored locked list.
        assertTrue(((AppListAdapter) rv.getAdapter()).getAppInfos().get(0).locked);
    }
}
