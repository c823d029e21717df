/*
 * Tests the lock screen that guards another app. setUp resets settings, stores a number password
 * and a gesture password, and registers a local broadcast receiver that records each success
 * broadcast in passed. open launches the screen for a fixed locked package and idles the main
 * looper. The tests then enter codes on the number pad or the pattern pad, selected by the default
 * keypad type, and expect the screen to finish and broadcast only after a correct entry.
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
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.brivanix.applock.LockTestSupport;
import com.brivanix.applock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import app.applock.util.AppSettings;
import app.applock.util.EntryFragmentTest;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {
    private Context context;
    /**
     * Holds the package extra of each success broadcast in arrival order, so an empty list means
     * no unlock was reported.
     */
    private final List<String> passed = new ArrayList<>();

    @Before
    public void setUp() {
        LockTestSupport.freshSettings();
        context = RuntimeEnvironment.getApplication();
        // The two passwords differ, so a test can tell which one a pad checks. The number pad is
        // given the gesture value as its wrong entry.
        AppSettings.setNumberPassword(context, "1234");
        AppSettings.setGesturePassword(context, "1236");
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                passed.add(intent.getStringExtra("com.tfboys.applock.extra.package.name"));
            }
        }, new IntentFilter("com.tfboys.applock.applicationpassedtest"));
    }

    private LockScreenActivity open() {
        // The extra key, spaces included, must match the key LockScreenActivity reads. Its value
        // is the package that the success broadcast reports back.
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class,
                new Intent(context, LockScreenActivity.class).putExtra("locked package name", "com.mail")).setup().get();
        // Idling runs work the screen posts during setup, such as placing the pad in the
        // container, before a test looks up its views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Presses each digit and then OK, and idles so the check result and any broadcast are
     * delivered before the caller asserts.
     */
    private static void enterPin(View pad, String pin) {
        for (char digit : pin.toCharArray()) {
            EntryFragmentTest.press(pad, String.valueOf(digit));
        }
        pad.findViewById(R.id.keypad_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void numberPadChecksThePinWrongEntryResetsRightOneBroadcastsAndFinishes() {
        AppSettings.setDefaultKeypadType(context, 0);
        LockScreenActivity activity = open();
        View pad = activity.findViewById(R.id.container);
        // The wrong entry must neither finish the screen nor broadcast, and the pad must accept a
        // second attempt afterwards.
        enterPin(pad, "1236");
        assertFalse(activity.isFinishing());
        assertTrue(passed.isEmpty());
        enterPin(pad, "1234");
        assertTrue(activity.isFinishing());
        assertEquals("[com.mail]", passed.toString());
    }

    @Test
    public void patternPadChecksThePattern() {
        AppSettings.setDefaultKeypadType(context, 1);
        LockScreenActivity activity = open();
        // The pattern pad is the container's first child, not the container itself as with the
        // number pad.
        View pad = ((android.view.ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
        EntryFragmentTest.draw(pad, 0, 1, 2, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        EntryFragmentTest.draw(pad, 0, 2, 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals("[com.mail]", passed.toString());
    }

    @Test
    public void overlayPromptStaysAwayOnceTheOverlayIsAllowed() {
        // With overlay permission already granted, opening the screen must show no dialog asking
        // for it.
        ShadowSettings.setCanDrawOverlays(true);
        open();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
