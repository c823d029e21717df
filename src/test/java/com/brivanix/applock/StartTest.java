/*
 * Starts the app the way a launcher would and follows each screen it opens, using Robolectric's
 * queue of started activity and service intents. Each test starts from cleared preferences, so the
 * first-run flag has its default value. nextStarted pops one intent per call, so each helper must
 * use up every start an earlier step caused. mainScreen takes care of this by popping the promo
 * dialog that SwitcherActivity starts on opening.
 */
package com.brivanix.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import com.brivanix.applock.activity.AppListActivity;
import com.brivanix.applock.activity.NewThemeActivity;
import com.brivanix.applock.activity.PhotoVaultActivity;
import com.brivanix.applock.activity.PrivacyBrowserActivity;
import com.brivanix.applock.activity.PrivacyCallActivity;
import com.brivanix.applock.activity.ProtectActivity;
import com.brivanix.applock.activity.SwitcherActivity;
import com.brivanix.applock.activity.UserPreferenceActivity;
import com.brivanix.applock.activity.intruder.IntruderSelfieActivity;
import com.brivanix.applock.activity.unlock.AppLock12DialogActivity;
import com.brivanix.applock.activity.unlock.AutoShowDialogActivity;
import com.brivanix.applock.activity.unlock.SplashActivity;
import com.brivanix.applock.service.AlarmService;
import com.brivanix.applock.service.LockScreenService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.applock.util.AppSettings;
import app.applock.util.SharedPrefs;

/**
 * The start: the launcher entry of the manifest, the main screen and its tiles, the promo and the
 * auto-shown dialogs. Run alone, {@code mvn -B test -Dtest=StartTest#launcherOpensFirstRunThenMainScreen}
 * starts the app as a launcher would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(SharedPrefs.class, "instance", null);
        ReflectionHelpers.setStaticField(SharedPrefs.class, "sharedPreferences", null);
        // commit writes synchronously, so the cleared values are in place before any activity
        // reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
    }

    /**
     * Asks the package manager for this package's MAIN/LAUNCHER activity, so the test goes through
     * the manifest entry and requires exactly one.
     */
    private Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, found.size());
        // Makes the intent explicit and adds NEW_TASK, as a launcher does.
        return main.setComponent(new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private Intent nextStarted(Activity activity) {
        // Pops the intent, so a second call returns the following start or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherOpensFirstRunThenMainScreen() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        // On first run the splash sends the user to ProtectActivity and finishes itself.
        assertEquals(ProtectActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // With first run cleared, a new splash goes to the main screen instead.
        AppSettings.setFirstInto(splash, false);
        splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(SwitcherActivity.class.getName(), next.getComponent().getClassName());

        // Built from the splash's own intent, so any extras it carries reach the main screen.
        Activity main = Robolectric.buildActivity(SwitcherActivity.class, next).setup().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        boolean lockServiceStarted = false;
        Intent service;
        // Drains the whole service queue, because other services may start before or after the
        // lock service.
        while ((service = app.getNextStartedService()) != null) {
            lockServiceStarted |= LockScreenService.class.getName().equals(service.getComponent().getClassName());
        }
        assertTrue(lockServiceStarted);
        assertFalse(main.isFinishing());
    }

    private SwitcherActivity mainScreen() {
        AppSettings.setFirstInto(RuntimeEnvironment.getApplication(), false);
        SwitcherActivity main = Robolectric.buildActivity(SwitcherActivity.class).setup().get();
        // The promo dialog opens with the main screen.
        assertEquals(AppLock12DialogActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        return main;
    }

    private Intent tap(SwitcherActivity main, int id) {
        main.findViewById(id).performClick();
        // Advances the clock by a second, so a start that a click delays is sent before the queue
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return nextStarted(main);
    }

    @Test
    public void everyTileOpensItsScreen() {
        SwitcherActivity main = mainScreen();
        // Pairs each tile id with the screen it must open; the photo and video tiles share
        // PhotoVaultActivity.
        Object[][] tiles = {
                {R.id.rp_app, AppListActivity.class}, {R.id.iv_setting, UserPreferenceActivity.class},
                {R.id.rp_theme, NewThemeActivity.class}, {R.id.rp_photo, PhotoVaultActivity.class},
                {R.id.rp_video, PhotoVaultActivity.class}, {R.id.iv_intruder, IntruderSelfieActivity.class},
                {R.id.rp_browser, PrivacyBrowserActivity.class}, {R.id.rp_call, PrivacyCallActivity.class}};
        for (Object[] tile : tiles) {
            Intent opened = tap(main, (Integer) tile[0]);
            assertEquals(((Class<?>) tile[1]).getName(), opened.getComponent().getClassName());
            // The default values are opposite to the expected ones, so a missing isPhoto extra
            // fails the check.
            if ((Integer) tile[0] == R.id.rp_photo) assertTrue(opened.getBooleanExtra("isPhoto", false));
            if ((Integer) tile[0] == R.id.rp_video) assertFalse(opened.getBooleanExtra("isPhoto", true));
        }
    }

    private void pressBackAndAnswer(SwitcherActivity main, int button) {
        // onKeyDown is called directly, so the test skips the key dispatch path.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // Back must only open the question, not finish the screen.
        assertFalse(main.isFinishing());
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                main.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
        dialog.getDialog().findViewById(button).performClick();
        // Runs the dismiss and any finish that the answer posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backAsksFirstAndOnlyConfirmingFinishes() {
        SwitcherActivity main = mainScreen();
        pressBackAndAnswer(main, R.id.btn_cancel);
        assertFalse(main.isFinishing());
        pressBackAndAnswer(main, R.id.btn_confirm);
        assertTrue(main.isFinishing());
    }

    /**
     * Registers a fake handler for exactly this URI, so only intents matching it can resolve.
     */
    private void resolves(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "store.Page";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void promoOpensFromLockIconAndItsButtonOpensTheStore() {
        SwitcherActivity main = mainScreen();
        main.findViewById(R.id.iv_app_lock12).performClick();
        Intent promo = nextStarted(main);
        assertEquals(AppLock12DialogActivity.class.getName(), promo.getComponent().getClassName());

        // With only the https page resolvable, the button opens it and the dialog finishes.
        resolves("https://play.google.com/store/apps/details?id=com.mthink.locks");
        Activity dialog = Robolectric.buildActivity(AppLock12DialogActivity.class, promo).setup().get();
        dialog.findViewById(R.id.btn_go_to_google_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https", nextStarted(dialog).getData().getScheme());
        assertTrue(dialog.isFinishing());

        // Once the market URI resolves as well, it is chosen over the https page.
        resolves("market://details?id=com.mthink.locks");
        dialog = Robolectric.buildActivity(AppLock12DialogActivity.class, promo).setup().get();
        dialog.findViewById(R.id.btn_go_to_google_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market", nextStarted(dialog).getData().getScheme());
    }

    @Test
    public void autoShowDialogShowsEachKindAndOpensItsTarget() {
        // Titles are listed by type; type 2 is the theme kind with its own layout.
        int[] titles = {R.string.warning, R.string.warning, R.string.new_theme, R.string.warning};
        for (int type = 0; type < 4; type++) {
            Intent start = new Intent(RuntimeEnvironment.getApplication(), AutoShowDialogActivity.class).putExtra("key_type", type);
            AutoShowDialogActivity dialog = Robolectric.buildActivity(AutoShowDialogActivity.class, start).setup().get();
            boolean theme = type == 2;
            // The theme kind hides the normal layout and uses the other title and OK views.
            assertEquals(theme ? View.GONE : View.VISIBLE, dialog.findViewById(R.id.fl_normal).getVisibility());
            android.widget.TextView title = dialog.findViewById(theme ? R.id.tv_title_other : R.id.tv_title);
            assertEquals(dialog.getString(titles[type]), title.getText().toString());
            dialog.findViewById(theme ? R.id.tv_ok_other : R.id.tv_ok).performClick();
            // ButterKnife's click listener takes the next click only after this post has run.
            shadowOf(Looper.getMainLooper()).idle();
            // The theme kind opens the theme screen; every other kind goes back through the
            // splash.
            Class<?> target = theme ? NewThemeActivity.class : SplashActivity.class;
            assertEquals(target.getName(), nextStarted(dialog).getComponent().getClassName());
        }
    }

    private Intent runAlarmService() {
        // Creates the service and sends one start command, with flags 0 and start id 1.
        Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void alarmServiceShowsAPromptAtMostOnceADayAndNeverOnInstallDay() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // On the install day no prompt appears, but the install time gets recorded.
        assertNull(runAlarmService());
        assertTrue(AppSettings.getFirstInstallTime(context) > 0);

        // Moving the install time back a day (86400000 ms) makes the service show a prompt of type
        // 1.
        AppSettings.setFirstInstallTime(context, System.currentTimeMillis() - 86400000L);
        Intent prompt = runAlarmService();
        assertEquals(AutoShowDialogActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals(1, prompt.getIntExtra("key_type", -1));

        // A prompt shown just now stops another on the same day.
        AppSettings.setLastAutoShowActivityTime(context, System.currentTimeMillis());
        assertNull(runAlarmService());
    }

    @Test
    public void closedMainScreenStopsShakingTheLockIcon() {
        ActivityController<SwitcherActivity> main = Robolectric.buildActivity(SwitcherActivity.class).setup();
        // Runs the full lifecycle through destroy before checking the handler.
        main.pause().stop().destroy();
        // No message 1000 may still be queued on the screen's handler after destroy.
        assertFalse(((Handler) ReflectionHelpers.getField(main.get(), "mHandler")).hasMessages(1000));
    }
}
