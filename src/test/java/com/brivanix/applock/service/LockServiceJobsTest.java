/*
 * Drives LockScreenService as the system would. A test starts the service, posts foreground events
 * through the shadow UsageStatsManager, and then uses deliver() to feed back every service intent
 * that was started. The overlay is inspected through the views held by the shadow window manager.
 * Successful unlocks are recorded from a local broadcast, and PINs and patterns are entered
 * through EntryFragmentTest on the overlay's keypad. Each test begins with fresh settings: only
 * com.mail locked, PIN 1234, pattern 1236 and the PIN pad. tearDown destroys the service.
 */
package com.brivanix.applock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerImpl;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.applock.AppLockerApplication;
import com.brivanix.applock.LockTestSupport;
import com.brivanix.applock.R;
import com.brivanix.applock.activity.ChangePasswordActivity;
import com.brivanix.applock.activity.ChangeSecurityQuestionActivity;
import com.brivanix.applock.activity.LockScreenActivity;
import com.brivanix.applock.activity.QuestionActivity;
import com.brivanix.applock.activity.ThreeStepWizardActivity;
import com.brivanix.applock.activity.unlock.BlackNameActivity;
import com.brivanix.applock.activity.unlock.FindIntrudersActivity;
import com.brivanix.applock.entity.IntruderEntity;
import com.brivanix.applock.receiver.StartupServiceReceiver;
import com.brivanix.applock.view.LockPatternView;
import com.brivanix.applock.view.LockScreenView;
import com.brivanix.applock.view.ThemePasswordKeypadView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.applock.util.AppSettings;
import app.applock.util.BlackNameBean;
import app.applock.util.BlacklistRepository;
import app.applock.util.EntryFragmentTest;
import app.applock.util.IntruderStore;
import app.applock.util.ThemeFiles;
import app.util.ScreenOverlayView;

/** Jobs of the lock service and its overlay, driven as the system drives them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LockServiceJobsTest.MainThreadCamera.class)
public class LockServiceJobsTest {

    /** A device camera answers on the thread that opened it; Robolectric's answers at once with no data. */
    @Implements(Camera.class)
    public static class MainThreadCamera extends ShadowCamera {
        /**
         * The camera this shadow belongs to, passed back to the JPEG callback.
         */
        @RealObject
        private Camera camera;

        /**
         * Only the jpeg callback is called; shutter and raw are ignored. An 8x8 bitmap compressed
         * at quality 90 gives the saved selfie a non-zero length, which the selfie test asserts.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   final Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            final byte[] data = out.toByteArray();
            // Because the callback is posted, it arrives only when the test idles the main looper,
            // never inside takePicture itself.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    jpeg.onPictureTaken(data, camera);
                }
            });
        }
    }

    /**
     * MAIL is the only locked app; CHAT is an unlocked app used to leave MAIL so that MAIL can be
     * entered again.
     */
    private static final String MAIL = "com.mail", CHAT = "com.chat";
    private Application app;
    private SharedPreferences prefs;
    private ServiceController<LockScreenService> service;
    /**
     * Package names from the pass broadcasts, in arrival order; tests compare its toString with
     * "[com.mail]".
     */
    private final List<String> passed = new ArrayList<>();
    /**
     * Timestamp of the last fake usage event; it starts 10 s in the past and each foreground call
     * adds 1 s, so the events stay in order.
     */
    private long eventTime;

    @Before
    public void setUp() {
        prefs = LockTestSupport.freshSettings();
        app = RuntimeEnvironment.getApplication();
        // The field is static, so it keeps its value between tests; one test expects it to turn
        // true once a locked app is shown.
        LockScreenService.ignoreForeground = false;
        AppSettings.setApplicationList(app, new String[]{MAIL});
        AppSettings.setNumberPassword(app, "1234");
        AppSettings.setGesturePassword(app, "1236");
        // Type 0 gives the PIN pad and type 1 the pattern pad, as the pattern tests assert.
        AppSettings.setDefaultKeypadType(app, 0);
        // The receiver records the package extra of each successful unlock.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                passed.add(intent.getStringExtra("com.tfboys.applock.extra.package.name"));
            }
        }, new IntentFilter("com.tfboys.applock.applicationpassedtest"));
        eventTime = System.currentTimeMillis() - 10000;
    }

    @After
    public void tearDown() {
        // service stays null only if a test fails before it calls startService.
        if (service != null) {
            service.destroy();
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void startService() {
        // Sends one start command with startId 1; deliver then runs whatever that start posted or
        // started.
        service = Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
        deliver();
    }

    /** Hands the service the intents that it, its receiver or the lock manager started. */
    private List<Intent> deliver() {
        List<Intent> delivered = new ArrayList<>();
        Intent next;
        // Idles first, so intents started from posted work are queued before the queue is polled.
        idle();
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            delivered.add(next);
            // Only intents aimed at LockScreenService are fed back, with startId 2, and only once
            // the service exists; any other started service is recorded but not run.
            if (service != null && LockScreenService.class.getName().equals(next.getComponent().getClassName())) {
                service.withIntent(next).startCommand(0, 2);
            }
            // A command may start further intents, so the looper is idled again and the loop picks
            // them up.
            idle();
        }
        return delivered;
    }

    /** An app comes to the front; the service's 200 ms poller sees it. */
    private List<Intent> foreground(String pkg, String activity) throws InterruptedException {
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage(pkg).setClass(activity).setTimeStamp(eventTime += 1000)
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        // Gives the poller more than two of its 200 ms periods to see the event before queued
        // intents are collected.
        Thread.sleep(450);
        return deliver();
    }

    /**
     * True if any delivered intent carries show_lock_screen=true, which the tests read as the
     * service deciding to lock.
     */
    private static boolean shows(List<Intent> intents) {
        for (Intent intent : intents) {
            if (intent.getBooleanExtra("show_lock_screen", false)) {
                return true;
            }
        }
        return false;
    }

    private LockScreenView overlay() {
        return window(LockScreenView.class);
    }

    /**
     * Returns the first added window of the given type, or null if none was added; the lock-off
     * test relies on that null.
     */
    private <T extends View> T window(Class<T> type) {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    /**
     * The keypad is the overlay container's first child, and its class shows which pad (PIN,
     * pattern or theme) is in use.
     */
    private View keypad() {
        return ((ViewGroup) overlay().findViewById(R.id.container)).getChildAt(0);
    }

    /**
     * Looks the keypad up again for each digit, then idles so that work posted by the presses runs
     * before the asserts.
     */
    private void typePin(String pin) {
        for (char digit : pin.toCharArray()) {
            EntryFragmentTest.press(keypad(), String.valueOf(digit));
        }
        idle();
    }

    /** Runs the unlock animation, which the overlay would play over a few frames, to its end. */
    private void endUnlockAnimation() {
        // The first getTransformation call, at time 0, starts the animation. The second asks for
        // one ms past start plus duration (for example 301 for a 300 ms animation), so the
        // animation reports that it has ended. idle then runs whatever its end posted.
        Animation animation = overlay().getLayoutAnimation().getAnimation();
        Transformation transformation = new Transformation();
        animation.getTransformation(0, transformation);
        animation.getTransformation(animation.getStartTime() + animation.computeDurationHint() + 1, transformation);
        idle();
    }

    @Test
    public void lockedAppInForegroundShowsTheOverlayAndOtherAppsDoNot() throws Exception {
        startService();
        // CHAT is not in the application list, so no intent asks for the lock screen; MAIL is in
        // the list, so one does.
        assertFalse(shows(foreground(CHAT, CHAT + ".Main")));
        assertTrue(shows(foreground(MAIL, MAIL + ".Inbox")));
        assertEquals(View.VISIBLE, overlay().getVisibility());
        assertTrue(LockScreenService.ignoreForeground);
    }

    @Test
    public void rightPinUnlocksWrongPinKeepsLockAndRelockWindowHoldsUntilItEndsOrScreenTurnsOff() throws Exception {
        // The value "5" is read as minutes: the toast names 5, and five minutes of looper time end
        // the relock window.
        prefs.edit().putString("relock_timeout", "5").commit();
        startService();
        foreground(MAIL, MAIL + ".Inbox");
        // A wrong PIN keeps the overlay up and sends no pass broadcast.
        typePin("9999");
        assertEquals(View.VISIBLE, overlay().getVisibility());
        assertTrue(passed.isEmpty());

        typePin("1234");
        assertEquals("[" + MAIL + "]", passed.toString());
        endUnlockAnimation();
        // The overlay is hidden only once the unlock animation has finished.
        assertEquals(View.GONE, overlay().getVisibility());

        // Leaving for CHAT and coming back inside the window does not lock; a toast names the
        // relock time instead.
        foreground(CHAT, CHAT + ".Main");
        assertFalse(shows(foreground(MAIL, MAIL + ".Inbox")));
        assertEquals(app.getString(R.string.new_lock_time, 5), ShadowToast.getTextOfLatestToast());

        // Moves the main looper clock forward by 5 minutes, after which re-entering MAIL locks
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        foreground(CHAT, CHAT + ".Main");
        assertTrue(shows(foreground(MAIL, MAIL + ".Inbox")));

        typePin("1234");
        endUnlockAnimation();
        foreground(CHAT, CHAT + ".Main");
        // Turning the screen off ends the window early; deliver passes on any service intent the
        // broadcast caused.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        deliver();
        assertTrue(shows(foreground(MAIL, MAIL + ".Inbox")));
    }

    @Test
    public void rightPatternUnlocksTheOverlay() throws Exception {
        AppSettings.setDefaultKeypadType(app, 1);
        startService();
        foreground(MAIL, MAIL + ".Inbox");
        assertTrue(keypad() instanceof LockPatternView);
        // The cells 0, 3, 6 must not match the stored pattern; the cells 0, 2, 5 are expected to
        // match it.
        EntryFragmentTest.draw(keypad(), 0, 3, 6);
        idle();
        assertTrue(passed.isEmpty());
        EntryFragmentTest.draw(keypad(), 0, 2, 5);
        idle();
        assertEquals("[" + MAIL + "]", passed.toString());
    }

    @Test
    public void changeKeypadSwitchesPinPadToPatternPadAndRemembersIt() throws Exception {
        startService();
        foreground(MAIL, MAIL + ".Inbox");
        overlay().findViewById(R.id.more).performClick();
        overlay().findViewById(R.id.change_keypad).performClick();
        assertTrue(keypad() instanceof LockPatternView);
        // Switching pads also stores type 1 as the default.
        assertEquals(1, AppSettings.getDefaultKeypadType(app));
    }

    @Test
    public void wrongPinTakesIntruderSelfieShownAfterNextUnlock() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers a front-facing camera at id 0 so the service has a camera to take the selfie
        // with.
        ShadowCamera.addCameraInfo(0, front);
        startService();
        foreground(MAIL, MAIL + ".Inbox");
        typePin("9999");
        IntruderEntity selfie = null;
        // Polls for up to 5 s. Each round sleeps, leaving time for work on other threads, then
        // idles to run the JPEG callback the shadow posts, until an unread MAIL record appears.
        for (int i = 0; i < 50 && selfie == null; i++) {
            Thread.sleep(100);
            idle();
            selfie = IntruderStore.findIntruder(app, MAIL, "unread");
        }
        assertNotNull(selfie);
        assertTrue(new File(selfie.getFilePath()).length() > 0);

        typePin("1234");
        endUnlockAnimation();
        // After the next right PIN and the end of the animation, FindIntrudersActivity is started.
        // Building it from that intent is expected to show the picture and mark the record read.
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(FindIntrudersActivity.class.getName(), shown.getComponent().getClassName());
        FindIntrudersActivity found = Robolectric.buildActivity(FindIntrudersActivity.class, shown).setup().get();
        assertNotNull(((ImageView) found.findViewById(R.id.iv_intruder)).getDrawable());
        assertNull(IntruderStore.findIntruder(app, MAIL, "unread"));
        assertNotNull(IntruderStore.findIntruder(app, MAIL, "read"));
    }

    @Test
    public void intruderSelfieSwitchedOffTakesNoSelfie() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        AppSettings.setIntruderSelfie(app, false);
        startService();
        foreground(MAIL, MAIL + ".Inbox");
        typePin("9999");
        // Waits 2 s in the same way, then expects no records at all.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(IntruderStore.isIntruderTableEmpty(app));
    }

    @Test
    public void keypadThemesGiveThemeKeypadsAndBrokenThemeFallsBackToDefault() throws Exception {
        File dir = ThemeFiles.getThemeDir("T_1");
        // Writes three 4x4 PNGs into theme T_1. The PIN JSON then names them with one indicator
        // entry and ten digit entries: images plus nine copies.
        for (String name : new String[]{"bg.png", "n.png", "s.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        String images = "{\"defaultbgfilePath\":\"n.png\",\"selectedbgfilePath\":\"s.png\"}";
        StringBuilder digits = new StringBuilder(images);
        for (int i = 1; i < 10; i++) {
            digits.append(',').append(images);
        }
        AppSettings.setPinThemeJson(app, "{\"themeId\":\"T_1\",\"bgImagePath\":\"bg.png\",\"numberInfo\":{"
                + "\"cancelNormalfilePath\":\"n.png\",\"cancelPressfilePath\":\"s.png\","
                + "\"indicatorInfos\":[" + images + "],\"numberInfos\":[" + digits + "]}}");
        AppSettings.setPatternThemeJson(app, "{\"themeId\":\"T_1\",\"bgImagePath\":\"bg.png\",\"numberInfo\":" + images
                + ",\"drawlineColor\":{\"r\":255,\"g\":0,\"b\":0,\"alpha\":255},\"drawLineSize\":4}");
        startService();
        foreground(MAIL, MAIL + ".Inbox");
        assertTrue(keypad() instanceof ThemePasswordKeypadView);

        AppSettings.setDefaultKeypadType(app, 1);
        // The pattern JSON is cut short and names a missing image. After the setting_theme
        // broadcast, the pad must be exactly LockPatternView, not a themed subclass.
        AppSettings.setPatternThemeJson(app, "{\"themeId\":\"T_1\",\"bgImagePath\":\"missing.png\"");
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("setting_theme"));
        idle();
        assertEquals(LockPatternView.class, keypad().getClass());
    }

    @Test
    public void forgotPasswordShowsQuestionAndRightAnswerOpensChangePassword() throws Exception {
        // Stores question index 1 and the answer "Paris"; the question shown is entry 1 of
        // R.array.question.
        AppSettings.setQuestion(app, 1);
        AppSettings.setAnswer(app, "Paris");
        startService();
        foreground(MAIL, MAIL + ".Inbox");
        LockScreenView overlay = overlay();
        overlay.findViewById(R.id.more).performClick();
        overlay.findViewById(R.id.forget_password).performClick();
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.rl_security_setting).getVisibility());
        assertEquals(app.getResources().getStringArray(R.array.question)[1],
                ((TextView) overlay.findViewById(R.id.tv_question)).getText().toString());

        ((EditText) overlay.findViewById(R.id.et_answer)).setText("Rome");
        overlay.findViewById(R.id.tv_submit).performClick();
        // A wrong answer shows answer_error and starts nothing.
        assertEquals(app.getString(R.string.answer_error), ((TextView) overlay.findViewById(R.id.tv_answer_tip)).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        ((EditText) overlay.findViewById(R.id.et_answer)).setText("Paris");
        overlay.findViewById(R.id.tv_submit).performClick();
        Intent change = shadowOf(app).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), change.getComponent().getClassName());
        assertTrue(change.getBooleanExtra(LockScreenView.fromLockScreenKey, false));
        // Keypad type 0 is the default set in setUp, passed on to the change-password screen.
        assertEquals(0, change.getIntExtra("default_keypad_type", -1));
    }

    @Test
    public void withoutOverlayPermissionALockedAppOpensLockScreenActivityWhoseResetChecksTheStoredAnswer() throws Exception {
        // Without overlay permission, a locked app is expected to start LockScreenActivity with
        // the package in the "locked package name" extra instead of showing the overlay.
        ShadowSettings.setCanDrawOverlays(false);
        startService();
        foreground(MAIL, MAIL + ".Inbox");
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(MAIL, lock.getStringExtra("locked package name"));
        assertTrue(overlay() == null || overlay().getVisibility() != View.VISIBLE);
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class, lock).setup().get();
        // Reports LockScreenActivity as the foreground screen, as the system would once it opens.
        foreground(app.getPackageName(), LockScreenActivity.class.getName());
        View pad = activity.findViewById(R.id.container);
        for (String key : new String[]{"1", "2", "3", "4"}) {
            EntryFragmentTest.press(pad, key);
        }
        pad.findViewById(R.id.keypad_ok).performClick();
        idle();
        assertEquals("[" + MAIL + "]", passed.toString());
        assertTrue(activity.isFinishing());
        // Re-entering MAIL straight after this unlock starts no further lock screen.
        foreground(MAIL, MAIL + ".Inbox");
        assertNull(shadowOf(app).getNextStartedActivity());

        // Stores a new question with the answer "Sam". A new LockScreenActivity's forgot-password
        // item then opens the wizard, which rejects "Tom" with a dialog and accepts "Sam" by
        // moving to page 2.
        ChangeSecurityQuestionActivity security = Robolectric.setupActivity(ChangeSecurityQuestionActivity.class);
        ((EditText) security.findViewById(R.id.security_question)).setText("Best friend?");
        ((EditText) security.findViewById(R.id.security_answer)).setText("Sam");
        ((EditText) security.findViewById(R.id.security_email)).setText("me@example.com");
        security.findViewById(R.id.wizard_finish).performClick();
        LockScreenActivity again = Robolectric.buildActivity(LockScreenActivity.class, lock).setup().get();
        shadowOf(again).clickMenuItem(R.id.action_forget_password);
        Intent reset = shadowOf(again).getNextStartedActivity();
        ThreeStepWizardActivity wizard = Robolectric.buildActivity(ThreeStepWizardActivity.class, reset).setup().get();
        ViewPager pages = (ViewPager) wizard.findViewById(R.id.wizard_pager);
        View question = ((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView();
        ((EditText) question.findViewById(R.id.security_answer)).setText("Tom");
        question.findViewById(R.id.security_next).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) question.findViewById(R.id.security_answer)).setText("Sam");
        question.findViewById(R.id.security_next).performClick();
        idle();
        assertEquals(2, pages.getCurrentItem());
    }

    @Test
    public void lockSwitchedOffLocksNothingAndBootStartsServiceOnlyWhenOn() throws Exception {
        // The lock is on by default, so a boot broadcast starts LockScreenService; once the lock
        // is switched off, boot starts nothing.
        new StartupServiceReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        AppSettings.setServiceEnabled(app, false);
        new StartupServiceReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
        startService();
        // An empty list means the service started no intents for the locked app and added no
        // overlay window.
        assertTrue(foreground(MAIL, MAIL + ".Inbox").isEmpty());
        assertNull(overlay());
    }

    @Test
    public void enteringThisAppFromAnotherShowsSelfLockButNotOnUnlockScreensNorWhileChangingPassword() throws Exception {
        String own = app.getPackageName();
        startService();
        ((AppLockerApplication) app).selfLockEnabled = false;
        // Each check first moves to CHAT, so this app is entered from another app.
        foreground(CHAT, CHAT + ".Main");
        assertFalse(shows(foreground(own, own + ".activity.ChangePasswordActivity")));
        ((AppLockerApplication) app).selfLockEnabled = true;
        foreground(CHAT, CHAT + ".Main");
        assertFalse(shows(foreground(own, own + ".activity.unlock.FindIntrudersActivity")));
        // The first run's question screen leaves self-lock on.
        Robolectric.buildActivity(QuestionActivity.class, new Intent(app, QuestionActivity.class)
                .putExtra("from_start_up_activity", true)).setup();
        foreground(CHAT, CHAT + ".Main");
        assertTrue(shows(foreground(own, own + ".activity.SwitcherActivity")));
        assertEquals(View.VISIBLE, overlay().getVisibility());
    }

    @Test
    public void ringingFromABlacklistedNumberOpensTheBlockedCallScreen() throws Exception {
        BlackNameBean spam = new BlackNameBean();
        spam.setName("Spam");
        spam.setLabel("5550101");
        // blockingFirst waits until the number is stored, before the service starts.
        new BlacklistRepository(app).addBlackName(spam).blockingFirst();
        startService();
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550101");
        Intent blocked = null;
        // Polls for up to 4 s, because the ringing state is handled through the telephony callback
        // rather than deliver().
        for (int i = 0; i < 40 && blocked == null; i++) {
            Thread.sleep(100);
            idle();
            blocked = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(BlackNameActivity.class.getName(), blocked.getComponent().getClassName());
        assertEquals("5550101", blocked.getStringExtra("phoneNumber"));
    }

    @Test
    public void screenOnShowsTheSwipeScreenAndSwipingAsideHidesIt() {
        startService();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        deliver();
        ScreenOverlayView swipeScreen = window(ScreenOverlayView.class);
        assertEquals(View.VISIBLE, swipeScreen.getVisibility());
        // Swiping the swipe screen to page 2 is expected to hide it.
        swipeScreen.getScreenViewpager().setCurrentItem(2);
        deliver();
        assertEquals(View.GONE, swipeScreen.getVisibility());
    }

    /** A window manager that refuses every window, as a device does that won't let the overlay be drawn. */
    @Implements(value = WindowManagerImpl.class, isInAndroidSdk = false)
    public static class RefusingWindowManager extends ShadowWindowManagerImpl {
        @Implementation
        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            // Every addView fails with BadTokenException; the test below expects
            // LockScreenActivity to be started instead of the overlay.
            throw new WindowManager.BadTokenException("refused");
        }
    }

    @Test
    @Config(shadows = RefusingWindowManager.class)
    public void anOverlayTheDeviceRefusesGivesTheLockScreenActivityInstead() throws Exception {
        startService();
        foreground(MAIL, MAIL + ".Inbox");
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(MAIL, lock.getStringExtra("locked package name"));
    }
}
