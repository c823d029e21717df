/*
 * Robolectric tests for the security-question screen. Each test starts the activity, types into
 * its three fields through fill, presses the finish button, and then checks what reached the
 * default SharedPreferences and whether the screen closed. setUp must run first, because fill
 * looks its views up on the live activity.
 */
package com.brivanix.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.brivanix.applock.R;

@RunWith(RobolectricTestRunner.class)
public class ChangeSecurityQuestionActivityTest {
    private ChangeSecurityQuestionActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(ChangeSecurityQuestionActivity.class);
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * Replaces the text of all three fields on every call, so a second call overwrites the first
     * values instead of adding to them.
     */
    private void fill(String question, String answer, String email) {
        ((EditText) activity.findViewById(R.id.security_question)).setText(question);
        ((EditText) activity.findViewById(R.id.security_answer)).setText(answer);
        ((EditText) activity.findViewById(R.id.security_email)).setText(email);
    }

    @Test
    public void finishSavesQuestionAnswerAndEmail() {
        // The question has spaces on both ends and must come back trimmed, while the answer and
        // email are stored exactly as typed.
        fill(" Best friend? ", "Sam", "me@example.com");
        activity.findViewById(R.id.wizard_finish).performClick();

        assertEquals("Best friend?", prefs.getString("security_question", null));
        assertEquals("Sam", prefs.getString("security_answer", null));
        assertEquals("me@example.com", prefs.getString("security_email", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyFieldKeepsFinishOffAndInvalidEmailIsRefused() {
        Button finish = (Button) activity.findViewById(R.id.wizard_finish);
        // An empty answer alone is enough to keep the finish button disabled.
        fill("Best friend?", "", "me@example.com");
        assertFalse(finish.isEnabled());

        // Once every field is non-empty the button enables even though the email is malformed. The
        // refusal happens only on click: the email field gets an error, nothing is written and the
        // activity keeps running.
        fill("Best friend?", "Sam", "not-an-email");
        assertTrue(finish.isEnabled());
        finish.performClick();

        assertNotNull(((EditText) activity.findViewById(R.id.security_email)).getError());
        assertFalse(prefs.contains("security_email"));
        assertFalse(activity.isFinishing());
    }
}
