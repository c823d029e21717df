/*
 * Runs each setup job end to end through the real activities under Robolectric, driving them with
 * synthetic touches, clicks and typed text, then checking stored settings, the wizard page and the
 * next started activity or service. The helpers find the pattern pad in a view tree, draw through
 * its cells, press pin keys by their digit text and read the visible wizard page. Every
 * interaction ends with settle() so that posted and delayed main-thread work runs before the
 * asserts. Pattern passwords are stored as one digit per cell, each digit being the cell index
 * plus one, so cells 0, 1, 2, 5 are saved as "1236".
 */
package com.brivanix.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivanix.applock.R;
import com.brivanix.applock.activity.unlock.StartUpWizardActivity;
import com.brivanix.applock.service.LockScreenService;
import com.brivanix.applock.view.LockPatternView;
import com.brivanix.applock.view.LockScreenView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

import app.applock.util.AppSettings;
import app.applock.util.SharedPrefs;

/** The setup jobs, each through the screens as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class SetupJobsTest {
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // The static caches survive from one test to the next, so they are cleared here; otherwise
        // a cached preferences object or application list from an earlier test would leak into
        // this one.
        ReflectionHelpers.setStaticField(SharedPrefs.class, "instance", null);
        ReflectionHelpers.setStaticField(SharedPrefs.class, "sharedPreferences", null);
        ReflectionHelpers.setStaticField(AppSettings.class, "cachedApplicationList", null);
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static void settle() {
        // Advances the paused main looper by 500 ms of virtual time, which runs every task posted
        // or delayed to fall due within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Searches the tree depth first in child order and returns the first view of the given type,
     * with root itself checked first; returns null when no view matches.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws through the cells (0 to 8, row by row) of the pattern pad under root. */
    private static void draw(View root, int... cells) {
        View pad = find(root, LockPatternView.class);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Maps a cell to the centre of its third of the pad. For cell 5 the column is 5 % 3 =
            // 2 and the row is 5 / 3 = 1, so the touch lands at 2.5/3 of the width and 1.5/3 of
            // the height.
            float x = (cells[i] % 3 + 0.5f) * pad.getWidth() / 3f;
            float y = (cells[i] / 3 + 0.5f) * pad.getHeight() / 3f;
            // The first cell sends a down event and each later cell a move event, all with the
            // same timestamp, so the pad sees one continuous stroke.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length - 1) {
                // The up event after the last cell ends the stroke, which is what makes the pad
                // treat the drawn pattern as complete.
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        settle();
    }

    /** Presses the number keys of the pin, then OK when the pad has one. */
    private static void typePin(View root, String pin) {
        for (char digit : pin.toCharArray()) {
            ArrayList<View> keys = new ArrayList<>();
            // Collects every view whose text contains the digit and presses the first one; if the
            // page has no key showing that digit, get(0) throws.
            root.findViewsWithText(keys, String.valueOf(digit), View.FIND_VIEWS_WITH_TEXT);
            keys.get(0).performClick();
        }
        // Pads without an OK key are handled by skipping the click.
        View ok = root.findViewById(R.id.keypad_ok);
        if (ok != null) {
            ok.performClick();
        }
        settle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the view of the fragment that the pager adapter gives for the current index, so the
     * helpers act only on the page being shown.
     */
    private static View page(Activity wizard) {
        ViewPager pager = (ViewPager) wizard.findViewById(R.id.wizard_pager);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private static int pageIndex(Activity wizard) {
        return ((ViewPager) wizard.findViewById(R.id.wizard_pager)).getCurrentItem();
    }

    /**
     * Registers a package together with a launcher activity (MAIN action plus LAUNCHER category),
     * so it appears among the launchable apps.
     */
    private void installLauncherApp(ShadowPackageManager pm, String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // The activity must be registered before an intent filter can be attached to it.
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    // Job 1
    @Test
    public void firstRunListsInstalledPresetAppsSavesTheLockedOnesAndOpensTheWizard() throws Exception {
        // Three packages are installed, but only two of them belong to the preset list.
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        installLauncherApp(pm, "com.whatsapp", "WhatsApp");
        installLauncherApp(pm, "com.android.chrome", "Chrome");
        installLauncherApp(pm, "com.example.notes", "Notes");
        ProtectActivity activity = Robolectric.setupActivity(ProtectActivity.class);
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rv);
        // The count of 2 shows that the non-preset package is left out, and the button label is
        // formatted with the same count.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(String.format(activity.getString(R.string.protect), 2), text(activity.getWindow().getDecorView(), R.id.bt_protect));

        // Pressing row 0 unselects one preset, so only the other one is saved; each saved package
        // is followed by a ';'.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.bt_protect).performClick();

        assertEquals("com.android.chrome;", AppSettings.getApplicationListString(activity));
        assertEquals(StartUpWizardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    // Job 2
    @Test
    public void startupWizardSavesPatternPinAndSecurityFieldsThenOpensTheQuestion() {
        StartUpWizardActivity wizard = Robolectric.setupActivity(StartUpWizardActivity.class);
        settle();
        // Three cells are too few, so the prompt asks for at least four and the stroke is not
        // kept.
        draw(page(wizard), 0, 1, 2);
        assertEquals(wizard.getString(R.string.error_at_least_4), text(page(wizard), R.id.password_prompt));
        draw(page(wizard), 0, 1, 2, 5);
        assertEquals(wizard.getString(R.string.confirm_pattern), text(page(wizard), R.id.password_prompt));
        // A second pattern that differs from the first leads to the try-again prompt.
        draw(page(wizard), 0, 3, 6, 7, 8);
        assertEquals(wizard.getString(R.string.try_again), text(page(wizard), R.id.password_prompt));
        // Repeating the first pattern confirms it and moves the pager to the pin page, index 1.
        draw(page(wizard), 0, 1, 2, 5);
        assertEquals(1, pageIndex(wizard));

        // Entering the pin the first time only asks for confirmation; the matching second entry
        // moves on to the security page, index 2.
        typePin(page(wizard), "1234");
        assertEquals(wizard.getString(R.string.confirm_pin), text(page(wizard), R.id.password_prompt));
        typePin(page(wizard), "1234");
        assertEquals(2, pageIndex(wizard));

        View security = page(wizard);
        ((EditText) security.findViewById(R.id.security_question)).setText("Best friend?");
        ((EditText) security.findViewById(R.id.security_answer)).setText("Sam");
        ((EditText) security.findViewById(R.id.security_email)).setText("not-an-email");
        // A malformed email keeps the wizard open, so nothing is finished until the email is
        // fixed.
        security.findViewById(R.id.wizard_finish).performClick();
        assertFalse(wizard.isFinishing());
        ((EditText) security.findViewById(R.id.security_email)).setText("me@example.com");
        security.findViewById(R.id.wizard_finish).performClick();

        // The pattern 0, 1, 2, 5 is saved as "1236" because each stored digit is the cell index
        // plus one.
        assertEquals("1236", AppSettings.getGesturePassword(context));
        assertEquals("1234", AppSettings.getNumberPassword(context));
        assertEquals("Sam", prefs.getString("security_answer", null));
        assertEquals("me@example.com", prefs.getString("security_email", null));
        assertTrue(wizard.isFinishing());
        Intent next = shadowOf(wizard).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), next.getComponent().getClassName());
        // The extra marks the question screen as reached from first-run setup.
        assertTrue(next.getBooleanExtra("from_start_up_activity", false));
    }

    private QuestionActivity startQuestion() {
        // Starts the question screen in its first-run mode, as the wizard does.
        Intent intent = new Intent(context, QuestionActivity.class).putExtra("from_start_up_activity", true);
        return Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
    }

    // Job 3
    @Test
    public void questionPickedFromTheListAndAnswerAreSavedOnDone() {
        // An answer alone is not enough: with no question picked, nothing is saved and the stored
        // question stays -1.
        QuestionActivity activity = startQuestion();
        ((EditText) activity.findViewById(R.id.et_answer)).setText("Rex");
        activity.findViewById(R.id.rp_done).performClick();
        settle();
        assertEquals(-1, AppSettings.getQuestion(context));

        // Focusing the question field opens the list popup, and the item at position 2 is picked
        // from it.
        activity.findViewById(R.id.tv_question).requestFocus();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.lv_question)).performItemClick(null, 2, 2);
        ((EditText) activity.findViewById(R.id.et_answer)).setText("");
        activity.findViewById(R.id.rp_done).performClick();
        settle();
        assertEquals(-1, AppSettings.getQuestion(context));

        ((EditText) activity.findViewById(R.id.et_answer)).setText("Rex");
        activity.findViewById(R.id.rp_done).performClick();
        settle();

        // Both fields are now set, so the picked position and the answer are stored and the main
        // screen is started.
        assertEquals(2, AppSettings.getQuestion(context));
        assertEquals("Rex", AppSettings.getAnswer(context));
        assertEquals(SwitcherActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ignoreOnFirstRunGoesOnToTheMainScreen() {
        QuestionActivity activity = startQuestion();
        // Skipping asks for confirmation first; the positive button stores question 0 and moves on
        // to the main screen.
        activity.findViewById(R.id.rp_ignore).performClick();
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        settle();

        assertEquals(0, AppSettings.getQuestion(context));
        assertEquals(SwitcherActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private ChangePasswordActivity startChangePassword(int keypadType) {
        // The extra chooses which pad the screen opens with; 1 gives the pattern pad and 0 the pin
        // pad, as the tests below use them.
        Intent intent = new Intent(context, ChangePasswordActivity.class).putExtra("default_keypad_type", keypadType);
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    // Job 4
    @Test
    public void changePatternTwiceSavesItAndAMismatchSaysSo() {
        final boolean[] themeSent = new boolean[1];
        // Listens on the local broadcast manager for the "theme" action, which the screen sends
        // once a new password is saved.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                themeSent[0] = true;
            }
        }, new IntentFilter("theme"));
        ChangePasswordActivity activity = startChangePassword(1);
        View root = activity.findViewById(R.id.touch_keypad);
        draw(root, 0, 4, 8, 5);
        // A confirmation that differs from the first stroke shows the pattern try-again prompt and
        // leaves the stored pattern empty.
        draw(root, 0, 3, 6, 7);
        assertEquals(activity.getString(R.string.pattern_try_again), text(activity.getWindow().getDecorView(), R.id.password_prompt));
        assertEquals("", AppSettings.getGesturePassword(context));

        // After the mismatch the first pattern is still held, so this single matching draw
        // confirms it; 0, 4, 8, 5 is saved as "1596", and the keypad type is set to pattern.
        draw(root, 0, 4, 8, 5);
        assertEquals("1596", AppSettings.getGesturePassword(context));
        assertEquals(1, AppSettings.getDefaultKeypadType(context));
        assertTrue(themeSent[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changePinNeedsNextAndTheSameDigitsAgain() {
        ChangePasswordActivity activity = startChangePassword(0);
        View root = activity.findViewById(R.id.touch_keypad);
        typePin(root, "2580");
        // A pin needs Next after the first entry before the confirming entry is taken.
        activity.findViewById(R.id.tv_next).performClick();
        typePin(root, "2581");
        assertEquals(activity.getString(R.string.error_wrong_pin), text(activity.getWindow().getDecorView(), R.id.password_prompt));
        assertEquals("", AppSettings.getNumberPassword(context));

        // Lets the delayed work that follows the wrong-pin message run before typing again.
        settle();
        // Only one matching entry is needed after the mismatch, which shows the first pin was
        // kept.
        typePin(root, "2580");
        assertEquals("2580", AppSettings.getNumberPassword(context));
        assertEquals(0, AppSettings.getDefaultKeypadType(context));
        assertTrue(activity.isFinishing());
    }

    // Job 5
    @Test
    public void resetOffersTheEmailCheckOnAWrongAnswerAndTheRightOneLeadsToNewPasswords() {
        // Stores the question, answer and email that the reset wizard checks against.
        prefs.edit().putString("security_question", "Best friend?").putString("security_answer", "Sam")
                .putString("security_email", "me@example.com").apply();
        // Wizard type 2 opens the reset flow, whose first page shows the stored question.
        Intent intent = new Intent(context, ThreeStepWizardActivity.class).putExtra("wizard_type", 2);
        ThreeStepWizardActivity wizard = Robolectric.buildActivity(ThreeStepWizardActivity.class, intent).setup().get();
        settle();
        assertEquals("Best friend?", text(page(wizard), R.id.security_question));

        ((EditText) page(wizard).findViewById(R.id.security_answer)).setText("Tom");
        // A wrong answer brings up a dialog offering the email check; the negative button declines
        // it and leaves the wizard on page 0.
        page(wizard).findViewById(R.id.security_next).performClick();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(0, pageIndex(wizard));

        ((EditText) page(wizard).findViewById(R.id.security_answer)).setText("Sam");
        // The right answer skips the email page and goes straight to the new-password page, index
        // 2.
        page(wizard).findViewById(R.id.security_next).performClick();
        settle();
        assertEquals(2, pageIndex(wizard));
        // Drawing the pattern twice and typing the pin twice sets both new passwords; cells 6, 7,
        // 8, 5 are saved as "7896".
        draw(page(wizard), 6, 7, 8, 5);
        draw(page(wizard), 6, 7, 8, 5);
        typePin(page(wizard), "4321");
        typePin(page(wizard), "4321");

        assertEquals("7896", AppSettings.getGesturePassword(context));
        assertEquals("4321", AppSettings.getNumberPassword(context));
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void resetEmailPageAcceptsOnlyTheStoredEmail() {
        prefs.edit().putString("security_answer", "Sam").putString("security_email", "me@example.com").apply();
        Intent intent = new Intent(context, ThreeStepWizardActivity.class).putExtra("wizard_type", 2);
        ThreeStepWizardActivity wizard = Robolectric.buildActivity(ThreeStepWizardActivity.class, intent).setup().get();
        settle();
        ((EditText) page(wizard).findViewById(R.id.security_answer)).setText("Tom");
        page(wizard).findViewById(R.id.security_next).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, pageIndex(wizard));

        ((EditText) page(wizard).findViewById(R.id.security_email)).setText("other@example.com");
        // An email that differs from the stored one keeps the wizard on page 1; only the stored
        // email moves it on to page 2.
        page(wizard).findViewById(R.id.security_next).performClick();
        assertEquals(1, pageIndex(wizard));
        ((EditText) page(wizard).findViewById(R.id.security_email)).setText("me@example.com");
        page(wizard).findViewById(R.id.security_next).performClick();
        settle();
        assertEquals(2, pageIndex(wizard));
    }

    // Job 7 (the settings half is UserPreferenceActivityTest)
    @Test
    public void patternVisibleSwitchedOffInSettingsHidesThePatternOnTheLockView() {
        // Keypad type 1 makes the lock view build its pattern pad.
        AppSettings.setDefaultKeypadType(context, 1);
        Activity host = Robolectric.setupActivity(Activity.class);
        // The lock view is attached to its own host activity so that it stays alive while the
        // settings screen changes the preference.
        LockScreenView lockView = new LockScreenView(host);
        host.setContentView(lockView);
        settle();
        LockPatternView pattern = find(lockView, LockPatternView.class);
        // The private stealth flag is read directly; it starts off, so the pattern is drawn
        // visibly.
        assertFalse((Boolean) ReflectionHelpers.getField(pattern, "inStealthMode"));

        UserPreferenceActivity settings = Robolectric.setupActivity(UserPreferenceActivity.class);
        ((CheckBoxPreference) ((PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content)).findPreference("pattern_visible")).setChecked(false);
        settle();

        assertTrue((Boolean) ReflectionHelpers.getField(pattern, "inStealthMode"));
    }

    /** The app comes to the front; the started services go to the lock service; true when it showed the lock. */
    private boolean foregroundLocks(ServiceController<LockScreenService> service, String pkg) throws InterruptedException {
        // Records a usage event that brings the package to the foreground, stamped with the
        // current wall-clock time.
        shadowOf(context.getSystemService(UsageStatsManager.class)).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage(pkg).setClass(pkg + ".Main").setTimeStamp(System.currentTimeMillis())
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        // Lets real time pass after the event is stamped and before the started services are
        // drained.
        Thread.sleep(450);
        boolean shown = false;
        Intent next;
        settle();
        // Drains every service start the app has requested and feeds each intent into the lock
        // service, settling after each one because a handled command may start further services.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // The result is true if any of the drained intents asked for the lock screen.
            shown |= next.getBooleanExtra("show_lock_screen", false);
            service.withIntent(next).startCommand(0, 2);
            settle();
        }
        return shown;
    }

    // Job 8 (the list half is AppListActivityTest)
    @Test
    public void appLockedInTheListIsLockedByTheServiceWhileAnUnlockedOneIsLeft() throws Exception {
        // Clears the static switch so that the service acts on foreground changes in this test.
        LockScreenService.ignoreForeground = false;
        ShadowSettings.setCanDrawOverlays(true);
        installLauncherApp(shadowOf(context.getPackageManager()), "com.whatsapp", "WhatsApp");
        AppListActivity list = Robolectric.setupActivity(AppListActivity.class);
        // The service is created and started once, with start id 1, before any foreground event;
        // the helper passes start id 2 for later intents.
        ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
        // The package is not locked yet, so bringing it to the front shows no lock screen.
        assertFalse(foregroundLocks(service, "com.whatsapp"));

        ((RecyclerView) list.findViewById(R.id.rv)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Switching to another package first means the locked package comes to the front anew, and
        // that is when the lock screen shows.
        foregroundLocks(service, "com.example.notes");
        assertTrue(foregroundLocks(service, "com.whatsapp"));
        service.destroy();
    }

    @Test
    public void resetWizardTurnedMidwayKeepsTheFirstPatternAndAsksToConfirmIt() {
        prefs.edit().putString("security_answer", "Sam").apply();
        Intent intent = new Intent(context, ThreeStepWizardActivity.class).putExtra("wizard_type", 2);
        ActivityController<ThreeStepWizardActivity> controller =
                Robolectric.buildActivity(ThreeStepWizardActivity.class, intent).setup();
        settle();
        ((EditText) page(controller.get()).findViewById(R.id.security_answer)).setText("Sam");
        page(controller.get()).findViewById(R.id.security_next).performClick();
        settle();
        draw(page(controller.get()), 6, 7, 8, 5);

        // Recreating the activity after the first pattern has been drawn must keep both the page
        // and that pattern, so the next draw acts as the confirmation.
        ThreeStepWizardActivity wizard = controller.recreate().get();
        settle();
        assertEquals(2, pageIndex(wizard));
        assertEquals(wizard.getString(R.string.confirm_pattern), text(page(wizard), R.id.password_prompt));
        draw(page(wizard), 6, 7, 8, 5);
        // The pin still needs two entries after the recreation, and the pattern kept from before
        // it is saved as "7896".
        typePin(page(wizard), "4321");
        typePin(page(wizard), "4321");
        assertEquals("7896", AppSettings.getGesturePassword(context));
        assertTrue(wizard.isFinishing());
    }
}
