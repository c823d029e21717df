package com.brivanix.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanix.applock.LockTestSupport;
import com.brivanix.applock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.applock.util.AppSettings;
import app.applock.util.EntryFragmentTest;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    @Test
    public void patternShorterThanFourDotsIsRefusedAndFourDotsTwiceAreSaved() {
        LockTestSupport.freshSettings();
        Context context = RuntimeEnvironment.getApplication();
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class,
                new Intent(context, ChangePasswordActivity.class).putExtra("default_keypad_type", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View pad = ((ViewGroup) activity.findViewById(R.id.touch_keypad)).getChildAt(0);
        TextView prompt = activity.findViewById(R.id.password_prompt);

        EntryFragmentTest.draw(pad, 0, 2);
        assertEquals(activity.getString(R.string.error_at_least_4), prompt.getText().toString());
        EntryFragmentTest.draw(pad, 0, 2, 5);
        assertEquals(activity.getString(R.string.confirm_pattern), prompt.getText().toString());
        assertFalse(activity.isFinishing());
        EntryFragmentTest.draw(pad, 0, 2, 5);
        assertTrue(activity.isFinishing());
        assertEquals("1236", AppSettings.getGesturePassword(context));
    }
}
