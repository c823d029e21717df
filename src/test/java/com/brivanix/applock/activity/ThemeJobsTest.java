/*
 * Drives the app's theme features end to end under Robolectric: the gallery list, the preview,
 * download and unpacking, applying keypad and screen themes, and the lock screen that then draws
 * the applied theme. Every test starts from the state setUp builds: static singletons cleared,
 * both theme folders deleted, and a new local HTTP server on a free port whose URL is stored under
 * the "theme_server" preference. Helpers build entities pointing at that server (keypadTheme),
 * place and unpack a zip the way a download would (install), open the detail screen (detail), and
 * poll the main looper until background work has landed (await). Results are read back through
 * AppSettings, files on disk and the views themselves.
 */
package com.brivanix.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.applock.AppLockerApplication;
import com.brivanix.applock.R;
import com.brivanix.applock.entity.ScreenThemeEntity;
import com.brivanix.applock.entity.ThemeEntity;
import com.brivanix.applock.fragment.ApplockThemeFragment;
import com.brivanix.applock.service.LockScreenService;
import com.brivanix.applock.view.LockScreenView;
import com.brivanix.applock.view.ThemeLockPatternView;
import com.brivanix.applock.view.ThemePasswordKeypadView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.applock.util.AppSettings;
import app.applock.util.LockThemeManager;
import app.applock.util.SharedPrefs;
import app.applock.util.ThemeAdapter;
import app.applock.util.ThemeDownloader;
import app.applock.util.ThemeFiles;
import app.util.ScreenOverlayView;
import themeserver.ThemeServer;

/** The theme jobs, end to end against the theme server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ThemeJobsTest {
    /**
     * Folder the test server serves from; tests also read expected files straight from it, such as
     * N_1's num_conf.json, to compare with what applying a theme stored.
     */
    private static final File THEMES = new File("stubs/themeserver/themes");
    private Application app;
    private HttpServer server;
    private String serverUrl;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Glide's engine would outlive the test: a load left running by the test before, whose result
        // was dropped with that test's main looper, would hold back this test's load of the same picture.
        for (Field field : new Field[]{SharedPrefs.class.getDeclaredField("instance"),
                SharedPrefs.class.getDeclaredField("sharedPreferences"), ThemeDownloader.class.getDeclaredField("instance"),
                Glide.class.getDeclaredField("glide")}) {
            // The fields are private statics, so access must be opened first; nulling them makes
            // each singleton rebuild against this test's fresh application instead of keeping the
            // previous test's preferences or downloader.
            field.setAccessible(true);
            // The receiver is null because every field in the array is static.
            field.set(null, null);
        }
        // Deleting both roots removes keypad and screen themes installed by an earlier test, so
        // lists such as "[N_0, N_1]" hold only what this test installs.
        FileUtils.deleteDirectory(new File(ThemeFiles.themeRoot));
        FileUtils.deleteDirectory(new File(LockThemeManager.themesDir));
        // Port 0 lets the system pick a free port; the real port is read back on the next line to
        // build the URL.
        server = ThemeServer.start(new InetSocketAddress("127.0.0.1", 0), THEMES);
        serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        // commit writes synchronously, so the server URL is already stored when the first activity
        // or download reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("theme_server", serverUrl).commit();
    }

    @After
    public void tearDown() {
        // A zero delay closes the server at once, without waiting for open exchanges, before the
        // next test starts its own.
        server.stop(0);
    }

    /**
     * Checks the condition first, so one already true returns at once; otherwise it sleeps 20 ms
     * and idles the main looper each round, letting results posted by background threads run, and
     * fails after about 10 seconds.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * All URLs point at this test's server: a base of "/applocktheme" plus relative paths, so id
     * "T_1" gives "/icon/num_T_1.jpg", "/icon/pattern_T_1.jpg" and "/zip/zip_T_1.zip". The key is
     * stored as given.
     */
    private ThemeEntity keypadTheme(String id, String key) {
        ThemeEntity theme = new ThemeEntity();
        theme.setThemeId(id);
        theme.setKey(key);
        theme.setBaseUrl(serverUrl + "/applocktheme");
        theme.setNumUrl("/icon/num_" + id + ".jpg");
        theme.setPatternUrl("/icon/pattern_" + id + ".jpg");
        theme.setZipUrl("/zip/zip_" + id + ".zip");
        return theme;
    }

    /** Puts the server's zip of a keypad theme in its folder and unpacks it, as a download does. */
    private ThemeEntity install(String id, String key) throws Exception {
        ThemeEntity theme = keypadTheme(id, key);
        // The zip is fetched from the server and stored where a download puts it, for example
        // themeRoot + "/N_1/zip_N_1.zip", so unzipTheme finds it by the entity's id.
        try (InputStream in = new URL(serverUrl + "/applocktheme/zip/zip_" + id + ".zip").openStream()) {
            FileUtils.copyInputStreamToFile(in, new File(ThemeFiles.themeRoot + "/" + id + "/zip_" + id + ".zip"));
        }
        ThemeFiles.unzipTheme(theme);
        // reloadThemes returns at once while another reload (app start, after a download) runs.
        await(() -> {
            // The reload is retried on every poll until the id appears in the application's theme
            // list.
            ThemeFiles.reloadThemes(app);
            return ids(AppLockerApplication.themeList).contains(id);
        });
        return theme;
    }

    /**
     * setup runs the activity through its whole start-up, so downloads or previews it begins on
     * create are already under way when the activity is returned. Callers pass either a
     * "themeEntity" or a "screenThemeEntity" extra.
     */
    private DefaultThemeDetailActivity detail(Intent extras) {
        Intent intent = new Intent(app, DefaultThemeDetailActivity.class).putExtras(extras);
        return Robolectric.buildActivity(DefaultThemeDetailActivity.class, intent).setup().get();
    }

    private static String snackbarText(Activity activity) {
        // Idling first lets a snackbar posted by a click reach the window; null means no snackbar
        // is showing.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private static List<String> ids(List<ThemeEntity> themes) {
        List<String> ids = new ArrayList<>();
        for (ThemeEntity theme : themes) {
            // Offered themes (isLocal false) get "(offered)" appended, so one string such as
            // "[N_0, N_1, T_1(offered)]" checks both order and origin.
            ids.add(theme.getThemeId() + (theme.isLocal() ? "" : "(offered)"));
        }
        return ids;
    }

    private static ThemeAdapter gallery(NewThemeActivity activity) {
        // Expects the activity's first fragment to be the theme fragment and its root view to be
        // the RecyclerView.
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(fragment instanceof ApplockThemeFragment);
        return (ThemeAdapter) ((RecyclerView) fragment.getView()).getAdapter();
    }

    @Test
    public void galleryListsDefaultThenInstalledThenOfferedThemes() throws Exception {
        // N_0 is listed without being installed, N_1 is installed here and T_1 only exists on the
        // server, so the full list has three entries.
        install("N_1", "Christmas");
        final NewThemeActivity activity = Robolectric.buildActivity(NewThemeActivity.class).setup().get();
        // The server's entries arrive asynchronously, so the test waits for the count to reach 3
        // before comparing the order.
        await(() -> gallery(activity).getThemes().size() == 3);
        assertEquals("[N_0, N_1, T_1(offered)]", ids(gallery(activity).getThemes()).toString());

        RecyclerView list = (RecyclerView) activity.getSupportFragmentManager().getFragments().get(0).getView();
        // Without a measure and layout the RecyclerView has no child views; at 1080 by 1920 the
        // third row, T_1, exists and can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DefaultThemeDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("T_1", ((ThemeEntity) started.getParcelableExtra("themeEntity")).getThemeId());
    }

    @Test
    public void galleryWithoutNetworkListsDefaultAndInstalledThemes() throws Exception {
        install("N_1", "Christmas");
        // Stopping the server after the install makes the gallery's request for offered themes
        // fail, while the installed zip stays usable.
        server.stop(0);
        NewThemeActivity activity = Robolectric.buildActivity(NewThemeActivity.class).setup().get();
        // There is no list size to wait for here, so a fixed pause gives the failed request time
        // to finish before the list is checked.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[N_0, N_1]", ids(gallery(activity).getThemes()).toString());
    }

    @Test
    public void previewShowsTheThemeImagesPageByPage() {
        // With only the id N_0 and no URLs, the detail screen uses the bundled pictures and shows
        // Apply at once, without downloading.
        ThemeEntity theme = new ThemeEntity();
        theme.setThemeId("N_0");
        Intent extras = new Intent().putExtra("themeEntity", theme);
        DefaultThemeDetailActivity activity = detail(extras);
        assertEquals(2, activity.mVp.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.mApply.getVisibility());
        ImageView first = (ImageView) activity.mVp.getChildAt(0);
        assertEquals(R.drawable.default_num, shadowOf(first.getDrawable()).getCreatedFromResId());
        // Selecting the second page makes the ViewPager create its view, which is the second
        // child.
        activity.mVp.setCurrentItem(1);
        ImageView second = (ImageView) activity.mVp.getChildAt(1);
        assertEquals(R.drawable.default_pattern, shadowOf(second.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void downloadShowsProgressUnpacksAndOffersApply() throws Exception {
        // T_1 is not installed, so opening its detail starts the download; Apply becomes visible
        // only once it has been unpacked.
        final DefaultThemeDetailActivity activity = detail(new Intent().putExtra("themeEntity", keypadTheme("T_1", "normal")));
        await(() -> activity.mApply.getVisibility() == View.VISIBLE);
        assertEquals("Downloading 100%", activity.mProgress.getText().toString());
        assertTrue(new File(ThemeFiles.themeRoot + "/T_1/zip_T_1/num_conf.json").isFile());
        assertTrue(new File(ThemeFiles.themeRoot + "/T_1/zip_T_1/num_T_1.jpg").isFile());
        // A finished download also sets RESULT_OK as the activity's result.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void brokenDownloadIsDeletedAndApplyReportsFailure() throws Exception {
        // Answers the N_9 zip path with a 200 response whose body is not a zip, so the download
        // succeeds and unpacking fails.
        server.createContext("/applocktheme/zip/zip_N_9.zip", exchange -> {
            byte[] body = "not a zip".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        final DefaultThemeDetailActivity activity = detail(new Intent().putExtra("themeEntity", keypadTheme("N_9", "normal")));
        await(() -> activity.mApply.getVisibility() == View.VISIBLE);
        // The failed zip must be gone from disk, and applying the theme must then report the
        // failure instead of applying it.
        assertFalse(new File(ThemeFiles.themeRoot + "/N_9/zip_N_9.zip").exists());
        activity.mApply.performClick();
        assertEquals(app.getString(R.string.error_apply_failed), snackbarText(activity));
    }

    @Test
    public void applyKeypadThemeStoresItsConfigsAndLockScreenShowsIt() throws Exception {
        install("N_1", "Christmas");
        // Both passwords are set, so applying needs no setup screen; keypad type 1 is why the lock
        // screen below shows the themed pattern view.
        AppSettings.setGesturePassword(app, "1235");
        AppSettings.setNumberPassword(app, "1234");
        AppSettings.setDefaultKeypadType(app, 1);
        DefaultThemeDetailActivity activity = detail(new Intent().putExtra("themeEntity", keypadTheme("N_1", "Christmas")));
        activity.mApply.performClick();
        assertEquals(app.getString(R.string.apply_successfully), snackbarText(activity));
        assertEquals("N_1", AppSettings.getApplyThemeId(app));
        // The stored PIN config must equal the theme's num_conf.json byte for byte, read from the
        // server's folder.
        String numConf = FileUtils.readFileToString(new File(THEMES, "applocktheme/N_1/num_conf.json"), StandardCharsets.UTF_8);
        assertEquals(numConf, AppSettings.getPinThemeJson(app));
        // The pattern config is stored too and is checked here through one of its fields.
        assertTrue(AppSettings.getPatternThemeJson(app).contains("\"drawLineSize\":12"));

        LockScreenView lockScreen = new LockScreenView(app);
        assertTrue(((LinearLayout) lockScreen.findViewById(R.id.container)).getChildAt(0) instanceof ThemeLockPatternView);
    }

    @Test
    public void applyKeypadThemeWithoutPatternOpensPasswordSetupFirst() throws Exception {
        install("N_1", "Christmas");
        // With no pattern password, Apply opens ChangePasswordActivity with keypad type 1 instead
        // of applying the theme.
        AppSettings.setGesturePassword(app, "");
        DefaultThemeDetailActivity activity = detail(new Intent().putExtra("themeEntity", keypadTheme("N_1", "Christmas")));
        activity.mApply.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("default_keypad_type", -1));
    }

    private static ScreenOverlayView.CenterView showSwipeScreen(ServiceController<LockScreenService> service) {
        // The extra asks the service to show the swipe screen; startCommand delivers it directly,
        // without an intent being started.
        service.withIntent(new Intent().putExtra("show_screen_viewpager", true)).startCommand(0, 1);
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        View swipeScreen = null;
        // The loop keeps the last ScreenOverlayView the window manager holds, since each call adds
        // the screen again.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            swipeScreen = view instanceof ScreenOverlayView ? view : swipeScreen;
        }
        // A layout at 1080 by 1920 is needed before the view pager's center view exists.
        swipeScreen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        swipeScreen.layout(0, 0, 1080, 1920);
        return ((ScreenOverlayView) swipeScreen).getScreenViewpager().getCenterView();
    }

    @Test
    public void applyScreenThemeAsksFirstThenShowsItBehindTheSwipeScreen() throws Exception {
        ScreenThemeEntity theme = new ScreenThemeEntity();
        theme.setThemeId("S_1");
        theme.setBaseUrl(serverUrl + "/screentheme");
        theme.setUrl("/icon/S_1.jpg");
        // With the lock-screen switch off, Apply asks in a dialog first; nothing is stored until
        // the positive button is pressed.
        AppSettings.setLockScreenSwitch(app, false);
        final DefaultThemeDetailActivity activity = detail(new Intent().putExtra("screenThemeEntity", theme));
        await(() -> activity.mApply.getVisibility() == View.VISIBLE);
        activity.mApply.performClick();
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(AppSettings.getLockScreenThemeJson(app).isEmpty());
        // Confirming turns the switch on and stores the theme's JSON, which names S_1.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppSettings.isLockScreenSwitch(app));
        assertTrue(AppSettings.getLockScreenThemeJson(app).contains("\"themeId\":\"S_1\""));

        ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create();
        try {
            Drawable shown = showSwipeScreen(service).getBackground();
            // S_1's bg.png, 64 x 64; the default shape is no bitmap.
            assertEquals(64, ((BitmapDrawable) shown).getBitmap().getWidth());

            // Applying the default id from a second detail screen must replace the picture in the
            // same running service with the bundled shape.
            ScreenThemeEntity defaultTheme = new ScreenThemeEntity();
            defaultTheme.setThemeId(LockThemeManager.defaultThemeId);
            detail(new Intent().putExtra("screenThemeEntity", defaultTheme)).mApply.performClick();
            shown = showSwipeScreen(service).getBackground();
            assertEquals(R.drawable.shape_default_lock_screen, shadowOf(shown).getCreatedFromResId());
        } finally {
            // Destroying in finally ends the service even when an assertion fails.
            service.destroy();
        }
    }

    private ImageView lockScreenPicture(LockScreenView lockScreen) {
        return (ImageView) lockScreen.findViewById(R.id.background);
    }

    /** Installs keypad theme T_1 and applies it from its detail screen, the number pad in use. */
    private void applyT1OverTheNumberPad() throws Exception {
        install("T_1", "normal");
        AppSettings.setNumberPassword(app, "1234");
        AppSettings.setGesturePassword(app, "1235");
        // Keypad type 0 selects the number pad, which T_1 then themes.
        AppSettings.setDefaultKeypadType(app, 0);
        detail(new Intent().putExtra("themeEntity", keypadTheme("T_1", "normal"))).mApply.performClick();
    }

    @Test
    public void themedNumberPadKeysKeepTheirDigitsAndDeleteWord() throws Exception {
        applyT1OverTheNumberPad();
        View pad = ((LinearLayout) new LockScreenView(app).findViewById(R.id.container)).getChildAt(0);
        assertTrue(pad instanceof ThemePasswordKeypadView);
        // Each digit and the localized delete word must still be found as text on the themed pad,
        // so themed keys keep their labels.
        for (String key : new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", app.getString(R.string.keypad_delete)}) {
            ArrayList<View> found = new ArrayList<>();
            pad.findViewsWithText(found, key, View.FIND_VIEWS_WITH_TEXT);
            assertFalse(key, found.isEmpty());
        }
    }

    @Test
    public void defaultKeypadThemeLeavesNoThemePictureBehindThePlainPad() throws Exception {
        applyT1OverTheNumberPad();
        LockScreenView lockScreen = new LockScreenView(app);
        // Used as an activity's content, the lock screen is attached to a window before its
        // picture is checked.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(lockScreen);
        assertNotNull(lockScreenPicture(lockScreen).getDrawable());

        ThemeEntity defaultTheme = new ThemeEntity();
        defaultTheme.setThemeId("N_0");
        // N_0 is applied while the same lock screen view stays in use, so the view must switch to
        // the plain pad and drop T_1's picture without being rebuilt.
        detail(new Intent().putExtra("themeEntity", defaultTheme)).mApply.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((LinearLayout) lockScreen.findViewById(R.id.container)).getChildAt(0) instanceof ThemePasswordKeypadView);
        assertNull(lockScreenPicture(lockScreen).getDrawable());
    }

    @Test
    public void lockScreenThemeButtonSwitchesThemeThenOpensGallery() throws Exception {
        install("N_1", "Christmas");
        // With N_0 applied and the count at 0, the first tap switches to the only other installed
        // theme, N_1.
        AppSettings.setApplyThemeId(app, "N_0");
        AppSettings.setClickThemeChangeCount(app, 0);
        LockScreenView lockScreen = new LockScreenView(app);
        lockScreen.findViewById(R.id.iv_change).performClick();
        assertEquals("N_1", AppSettings.getApplyThemeId(app));

        // The second tap opens the gallery from the application context and resets the tap count
        // to 0.
        lockScreen.findViewById(R.id.iv_change).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NewThemeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, AppSettings.getClickThemeChangeCount(app));
    }

    @Test
    public void defaultThemeReadBackFromJsonShowsItsBundledPicture() throws Exception {
        NewThemeActivity activity = Robolectric.buildActivity(NewThemeActivity.class).setup().get();
        // The entity is read back from JSON that holds only a themeId; the gallery must still find
        // N_0's bundled picture and not leave the loading icon in place.
        gallery(activity).setThemes(new ArrayList<>(Collections.singletonList(new Gson().fromJson("{\"themeId\":\"N_0\"}", ThemeEntity.class))));
        final RecyclerView list = (RecyclerView) activity.getSupportFragmentManager().getFragments().get(0).getView();
        list.getAdapter().notifyDataSetChanged();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        await(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.iv_icon)).getDrawable() != null);
        Drawable shown = ((ImageView) list.getChildAt(0).findViewById(R.id.iv_icon)).getDrawable();
        assertNotEquals(R.drawable.ic_loading, shadowOf(shown).getCreatedFromResId());
    }

    @Test
    public void installedNormalAndTypeThemesUnderTheSameKeyAreBothListed() throws Exception {
        // Two themes under the same key "normal" but with different ids must both be listed, in
        // the order N_1 then T_1.
        install("N_1", "normal");
        install("T_1", "normal");
        assertEquals("[N_1, T_1]", ids(AppLockerApplication.themeList).toString());
    }

    @Test
    public void screenThemeZipNotYetUnpackedIsKeptWhenThemesAreListed() throws Exception {
        // The screen theme's zip is placed in its folder without being unpacked; listing then
        // shows no theme but keeps the zip, so unpacking afterwards still yields S_1.
        try (InputStream in = new URL(serverUrl + "/screentheme/zip/zip_S_1.zip").openStream()) {
            FileUtils.copyInputStreamToFile(in, new File(LockThemeManager.themesDir + "/S_1/zip_S_1.zip"));
        }
        assertTrue(LockThemeManager.getLocalThemes().isEmpty());
        ScreenThemeEntity theme = new ScreenThemeEntity();
        theme.setThemeId("S_1");
        LockThemeManager.unzipTheme(theme);
        assertEquals("S_1", LockThemeManager.getLocalThemes().get(0).getThemeId());
    }
}
