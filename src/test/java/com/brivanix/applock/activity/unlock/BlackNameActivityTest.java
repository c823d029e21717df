/*
 * Checks the blocked-call popup. Opened with a phone number extra, it should find the matching
 * contact in the fake contacts provider and show that contact's name and a "Call hh:mm:ss" time.
 * Tapping view-more should start the privacy call screen and finish the popup. RxJava's io
 * scheduler is replaced with trampoline so the lookup runs on the calling thread, and tearDown
 * resets the plugins so later tests get the normal schedulers.
 */
package com.brivanix.applock.activity.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brivanix.applock.R;
import com.brivanix.applock.activity.PrivacyCallActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.applock.util.CallTestProviders;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class BlackNameActivityTest {

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void theBlockedCallPopupNamesTheCallerAndLeadsToTheCallScreen() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        CallTestProviders.register();
        CallTestProviders.addContact(7, "Alice", "5550101");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlackNameActivity.class)
                .putExtra("phoneNumber", "5550101");
        BlackNameActivity activity = Robolectric.buildActivity(BlackNameActivity.class, intent).setup().get();
        // Runs the work posted to the main looper so the looked-up name reaches the views before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Alice", ((TextView) activity.findViewById(R.id.tv_detail)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_time)).getText().toString().matches("Call \\d\\d:\\d\\d:\\d\\d"));
        activity.findViewById(R.id.tv_view_more).performClick();
        assertEquals(PrivacyCallActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
