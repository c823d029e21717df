package app.applock.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppSettings2Test {
    private Context context;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(SharedPrefs.class, "instance", null);
        ReflectionHelpers.setStaticField(SharedPrefs.class, "sharedPreferences", null);
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void wizardSettingsAreWhatTheLockScreenReads() {
        AppSettings2 settings = AppSettings2.getInstance(context);
        assertTrue(settings.isLockEnabled());
        assertTrue(settings.isAutoStart());

        settings.setPin("1234");
        settings.setPattern("03678");
        settings.setLockEnabled(false);

        assertEquals("1234", AppSettings.getNumberPassword(context));
        assertEquals("03678", AppSettings.getGesturePassword(context));
        assertFalse(AppSettings.isServiceEnabled(context));
    }
}
