/*
 * Checks ConfirmDialog through its real buttons and the back key, using a plain AppCompatActivity
 * as host. Each test shows the dialog, runs the main looper so the fragment is committed, finds it
 * by its "ConfirmDialog" tag, acts on it and then reads which callback methods ran from a shared
 * text log.
 */
package app.applock.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.brivanix.applock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {
    private AppCompatActivity activity;
    /**
     * Records the callback methods in call order, so one string comparison checks both which
     * callbacks ran and how many times.
     */
    private final StringBuilder calls = new StringBuilder();
    private final ConfirmDialog.ConfirmCallback callback = new ConfirmDialog.ConfirmCallback() {
        @Override
        public void confirm() {
            calls.append("confirm;");
        }

        @Override
        public void cancel() {
            calls.append("cancel;");
        }
    };

    @Before
    public void setUp() {
        // Clearing both SharedPrefs statics makes the next settings access rebuild them for this
        // test's Application instead of reusing a store from an earlier test.
        ReflectionHelpers.setStaticField(SharedPrefs.class, "instance", null);
        ReflectionHelpers.setStaticField(SharedPrefs.class, "sharedPreferences", null);
        activity = Robolectric.setupActivity(AppCompatActivity.class);
    }

    /**
     * The show transaction is only queued, so the main looper is idled first; without that, the
     * tag lookup returns null.
     */
    private DialogFragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
    }

    @Test
    public void confirmWithDontAskTickedStopsTheDeleteQuestion() {
        ConfirmDialog.show(activity, "Delete?", true, callback);
        DialogFragment dialog = shown();
        dialog.getDialog().findViewById(R.id.cb_dont_ask).performClick();
        dialog.getDialog().findViewById(R.id.btn_confirm).performClick();

        assertEquals("confirm;", calls.toString());
        // Ticking the don't-ask box before confirming must also switch off the call-log delete
        // question in the stored settings.
        assertFalse(AppSettings.isCalllogDeleteAgain(activity));
    }

    @Test
    public void cancelButtonAndBackKeyCallCancel() {
        ConfirmDialog.show(activity, "Exit?", "", false, false, callback);
        shown().getDialog().findViewById(R.id.btn_cancel).performClick();
        // The cancel button dismisses the first dialog, so a second one is shown to test the back
        // key on its own.
        ConfirmDialog.show(activity, "Exit?", "", false, false, callback);
        shown().getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        // Each way out must call cancel exactly once and never confirm.
        assertEquals("cancel;cancel;", calls.toString());
    }
}
