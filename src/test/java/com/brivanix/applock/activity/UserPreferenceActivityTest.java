/*
 * Checks the settings screen: clicking preferences writes the keys AppSettings reads back, the two
 * keypad switches send local broadcasts, and two entries open other screens with the expected
 * extras. setUp clears the SharedPrefs singleton so the checks see this test's preferences, starts
 * the activity, and records every "pattern_visible" and "vibration_feedback" broadcast in order.
 * click finds a preference's row in the list by its key and clicks it, then idles the main looper
 * so broadcasts and started activities are in place before the asserts.
 */
package com.brivanix.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.applock.util.AppSettings;
import app.applock.util.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class UserPreferenceActivityTest {
    private UserPreferenceActivity activity;
    /**
     * Filled by the receiver in delivery order; the first test relies on that order.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(SharedPrefs.class, "instance", null);
        ReflectionHelpers.setStaticField(SharedPrefs.class, "sharedPreferences", null);
        activity = Robolectric.setupActivity(UserPreferenceActivity.class);
        IntentFilter filter = new IntentFilter("pattern_visible");
        filter.addAction("vibration_feedback");
        // Registered after the activity starts, so only broadcasts caused by the test's clicks are
        // recorded.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    private void click(String key) {
        UserPreferenceActivity.SettingsFragment fragment = (UserPreferenceActivity.SettingsFragment)
                activity.getFragmentManager().findFragmentById(android.R.id.content);
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are matched by object identity with the fragment's Preference; an unknown key
            // clicks nothing.
            if (adapter.getItem(i) == fragment.findPreference(key)) {
                list.performItemClick(null, i, 0);
            }
        }
        // Local broadcasts are delivered through the main looper, so they reach the list only
        // after this idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchesWriteTheKeysTheAppReadsAndKeypadSwitchesBroadcast() {
        // The service is enabled by default and one click turns it off; neither this switch nor
        // the uninstall switch sends a broadcast.
        assertTrue(AppSettings.isServiceEnabled(activity));
        click("service_enable");
        assertFalse(AppSettings.isServiceEnabled(activity));
        click("uninstall_lock");
        assertTrue(AppSettings.isUninstallLocked(activity));
        assertTrue(broadcasts.isEmpty());

        click("pattern_visible");
        click("vibration_feedback");
        // The pattern switch starts on and is stored off after the click, while vibration starts
        // off and is broadcast as on.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pattern_visible", true));
        assertEquals(2, broadcasts.size());
        assertEquals("pattern_visible", broadcasts.get(0).getAction());
        assertFalse(broadcasts.get(0).getBooleanExtra("pattern_visible", true));
        assertTrue(broadcasts.get(1).getBooleanExtra("vibration_feedback", false));
    }

    @Test
    public void entriesOpenPasswordAndQuestionScreens() {
        click("change_pin");
        Intent pin = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.brivanix.applock.activity.ChangePasswordActivity", pin.getComponent().getClassName());
        // The PIN entry opens password setup with keypad type 0; the question entry marks that it
        // comes from settings.
        assertEquals(0, pin.getIntExtra("default_keypad_type", -1));

        click("set_question");
        Intent question = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.brivanix.applock.activity.QuestionActivity", question.getComponent().getClassName());
        assertTrue(question.getBooleanExtra("from_setting_activity", false));
    }
}
