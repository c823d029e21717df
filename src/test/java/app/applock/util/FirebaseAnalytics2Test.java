/*
 * Checks that one labelled analytics action is logged twice under different rules, using the
 * Robolectric log. The Firebase copy gets a cleaned-up event name and parameter key, while the
 * AppEventsLogger copy keeps the raw names and swaps an empty label for a placeholder.
 */
package app.applock.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirebaseAnalytics2Test {

    @Test
    public void labeledActionIsSanitizedForFirebaseAndHandedOnWithPlaceholders() {
        // The assertions read the first entry per tag, so earlier log lines are cleared.
        ShadowLog.clear();
        FirebaseAnalytics2.getInstance(RuntimeEnvironment.getApplication()).logLabeledAction("9 lives-x", "a b", "");

        // The space and hyphen become underscores and the leading digit gains a K prefix; the
        // action turns into a key with an empty value.
        assertEquals("K9_lives_x Bundle[{a_b=}]", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
        assertEquals("9 lives-x Bundle[{action=a b, label=label_empty}]",
                ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg);
    }
}
