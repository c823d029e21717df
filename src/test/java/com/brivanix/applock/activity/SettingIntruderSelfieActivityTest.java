/*
 * Checks that the intruder-selfie switch flips the stored setting on each press, and that the
 * label always names the action the next press would take. The setting starts on, so the label
 * first offers to disable it; the toast appears only when the setting is turned back on.
 */
package com.brivanix.applock.activity;

import static com.brivanix.applock.activity.VaultTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brivanix.applock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.applock.util.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingIntruderSelfieActivityTest {

    @Before
    public void setUp() throws Exception {
        VaultTestSupport.reset();
    }

    @Test
    public void theSwitchWritesTheSettingAndNamesTheNextAction() throws Exception {
        // The label reads the disable text before any press, which shows the setting starts
        // enabled.
        SettingIntruderSelfieActivity activity = Robolectric.setupActivity(SettingIntruderSelfieActivity.class);
        TextView label = (TextView) activity.findViewById(R.id.tv_enable);
        assertEquals(activity.getString(R.string.disable_intruder_selfie), label.getText().toString());

        // The first press turns the setting off, so the label switches to offering to enable it.
        click(activity.findViewById(R.id.rp_enable));
        assertFalse(AppSettings.isIntruderSelfie(activity));
        assertEquals(activity.getString(R.string.enable_intruder_selfie), label.getText().toString());

        // The second press restores the setting, and the toast confirms it was enabled.
        click(activity.findViewById(R.id.rp_enable));
        assertTrue(AppSettings.isIntruderSelfie(activity));
        assertEquals(activity.getString(R.string.intruder_selfie_enable), ShadowToast.getTextOfLatestToast());
    }
}
