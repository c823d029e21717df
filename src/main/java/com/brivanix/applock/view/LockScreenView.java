/*
 * Shows a full-screen unlock overlay over a protected app: it builds a themed or default pattern
 * or PIN keypad, checks each entered answer against the stored passwords, and on success plays an
 * exit animation and sends a local broadcast naming the unlocked package. Wrong answers increment
 * a counter, and on one configured attempt the front camera, opened when the view is shown, takes
 * a picture. That picture is combined with app details into a card and saved as an unread intruder
 * record, which is opened after the next successful unlock. The view also holds the
 * security-question recovery panel, a menu for switching keypads, an ad carousel, a theme-change
 * button and receivers for home-key presses and settings changes. Window attach, detach and
 * visibility changes drive receiver registration, camera open and close, and keypad rebuilding.
 */
package com.brivanix.applock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.applock.AppLockerApplication;
import com.brivanix.applock.R;
import com.brivanix.applock.activity.ChangePasswordActivity;
import com.brivanix.applock.activity.NewThemeActivity;
import com.brivanix.applock.activity.unlock.FindIntrudersActivity;
import com.brivanix.applock.ads.view.AdViewPager;
import com.brivanix.applock.entity.IntruderEntity;
import com.brivanix.applock.entity.NumberEntity;
import com.brivanix.applock.entity.PatternEntity;
import com.brivanix.applock.entity.ThemeEntity;
import com.brivanix.applock.service.LockScreenService;
import app.applock.util.Logger;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.litesuits.common.assist.Check;

import app.applock.util.AdCardAdapter;
import app.applock.util.AdItem;
import app.util.AdLauncher;
import app.applock.util.AnalyticsManager;
import app.applock.util.AnswerChangeListener;
import app.applock.util.AppSettings;
import app.util.BitmapUtils;
import app.util.DeviceUtils;
import app.applock.util.FirebaseAnalytics2;
import app.applock.util.IntruderStore;
import app.applock.util.LockThemeManager;
import app.applock.util.PasswordInput;
import app.applock.util.PasswordInputView;
import app.applock.util.StealthPasswordInput;
import app.applock.util.StringUtils;
import app.applock.util.ThemeFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 锁屏界面
 */
public class LockScreenView extends RelativeLayout implements SurfaceHolder.Callback, View.OnClickListener,
        AnswerChangeListener {
    private Context context;

    private PreferenceChangeReceiver preferenceReceiver;

    private TextView mTvTime;
    private TextView mTvLockApp;
    private ImageView mIvIntruder;

    private Bitmap intruderPhoto = null;
    private Bitmap screenshot = null;
    private String intruderAppName = null;
    /**
     * Compared as text with the remote value "candid_count" (default "1"), so a picture is taken
     * only on the attempt whose count equals it exactly: with "3" the third wrong entry triggers
     * it and the fourth does not; the count returns to zero on attach, detach and hide.
     */
    private int wrongAttempts = 0; // 错误次数，达到一定值就拍照
    /**
     * A single worker thread, so camera preparation and saving the intruder file run one at a time
     * in the order they were queued, off the UI thread.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Built once in init and wrapped in layoutAnimation; its end listener restores full alpha
     * before hiding, so the next time the view is shown it is opaque.
     */
    AnimationSet fadeOutAnimation = null;
    LayoutAnimationController layoutAnimation = null;
    public static String fromLockScreenKey = "from_lock_screen";

    /**
     * Volatile because the executor thread writes it after saving a record while the UI thread
     * reads it at the end of the unlock animation.
     */
    private volatile IntruderEntity intruderEntity;
    private boolean visible;
    private String mPackageName;
    private String source;
    private View keypadView;
    private RelativeLayout dialogLayout;
    private Button googlePlayButton;

    private Thread intruderThread;
    /**
     * Message 100 runs the theme-button animation and re-arms itself every 2000 ms, 200 cancels
     * everything pending, and 1000 shakes the ad icon every 3000 ms for as long as the view stays
     * attached.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                // Clearing all pending messages first keeps only one 100 loop alive even if the
                // message was queued more than once.
                removeCallbacksAndMessages(null);
                post(changeThemeButtonAnimation);
                sendEmptyMessageDelayed(100, 2000);
            } else if (msg.what == 200) {
                StringUtils.stopViewAnimation();
                // Removing every message here also ends a pending 1000 shake loop;
                // onAttachedToWindow only re-arms it on the next attach.
                removeCallbacksAndMessages(null);
            } else if (msg.what == 1000) {
                if (adDisplay != null && shakeAnimation != null) {
                    adDisplay.startAnimation(shakeAnimation);

                }
                // The shake loop stops by itself once the view leaves the window, because no new
                // 1000 message is queued after that.
                if (isAttachedToWindow()) {
                    mHandler.sendEmptyMessageDelayed(1000, 3000);
                }
            }

        }
    };

    private Runnable changeThemeButtonAnimation = new Runnable() {
        @Override
        public void run() {
            // Animates the button only while it is actually on screen, so queued runs after the
            // view is hidden do nothing.
            if (changeThemeButton != null && changeThemeButton.isShown()) {
                StringUtils.animateView(getContext().getApplicationContext(), changeThemeButton);
            }
        }
    };

    /**
     * init must run before initIntruderViews because the intruder views come from the layout that
     * init inflates into this view.
     */
    public LockScreenView(Context context) {
        super(context);
        init();
        initIntruderViews();

    }

    private LinearLayout intruderLayout;
    private ImageView lockAppIcon;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    private ImageView background;

    private ImageView changeThemeButton;

    private ImageView adDisplay;

    private LinearLayout menuLayout;

    private int screenWidth;

    private AdViewPager adViewPager;
    private AdCardAdapter adPagerAdapter;
    private int screenHeight;

    Animation shakeAnimation;

    /**
     * Inflates the layout, looks up the views, builds the saved keypad type and wires every menu,
     * dialog and panel listener; it ends by starting the ad-icon shake loop 2000 ms later.
     */
    private void init() {
        context = getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.lock_screen_layout, this);
        background = (ImageView) findViewById(R.id.background);
        changeThemeButton = (ImageView) findViewById(R.id.iv_change);
        adDisplay = (ImageView) findViewById(R.id.iv_ad_display);
        dialogLayout = (RelativeLayout) findViewById(R.id.rl_dialog);
        googlePlayButton = (Button) findViewById(R.id.btn_go_to_google_play);
        shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        LinearLayout contaniner = (LinearLayout) this.findViewById(R.id.container);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        // 为获取屏幕宽、高
        DisplayMetrics metrics = new DisplayMetrics();
        // The full display size in pixels is kept for sizing the ad carousel, for example a
        // 1080-wide screen gives 135 px side padding.
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        adViewPager = (AdViewPager) findViewById(R.id.adVp);
        adDisplay.setOnClickListener(this);

        // Type 1 means the pattern keypad and any other value means the PIN keypad; the matching
        // theme JSON, which may be empty, picks themed or default drawing.
        int keypadType = AppSettings.getDefaultKeypadType(context);
        String themeJson = null;
        if (keypadType == 1) {
            // Get theme
            themeJson = AppSettings.getPatternThemeJson(context);
        } else {
            // Get theme
            themeJson = AppSettings.getPinThemeJson(context);
        }
        switchKeypad(context, contaniner, themeJson, keypadType);

        menuLayout = (LinearLayout) this.findViewById(R.id.menu);
        menuLayout.setVisibility(View.GONE);

        // 判断是否设置了密保或者有两个解锁模式，如果设置了就显示更多按钮，否则隐藏
        String answer = AppSettings.getAnswer(context);
        int question = AppSettings.getQuestion(context);
        String pattern = AppSettings.getGesturePassword(context);
        String password = AppSettings.getNumberPassword(context);
        // The "more" button appears when a security question has both an answer and an index other
        // than -1, or when both a PIN and a pattern are stored, since only then does the menu have
        // an entry to offer.
        if ((!Check.isEmpty(answer) && question != -1) || (!Check.isEmpty(password) && !Check.isEmpty(pattern))) {
            findViewById(R.id.more).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.more).setVisibility(View.GONE);
        }
        changeThemeButton.setOnClickListener(this);

        // Settings are read again on each tap so the menu reflects passwords or answers changed
        // since the view was built.
        findViewById(R.id.more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String answer = AppSettings.getAnswer(context);
                int question = AppSettings.getQuestion(context);
                String pattern = AppSettings.getGesturePassword(context);
                String password = AppSettings.getNumberPassword(context);
                // Closing scales from 1 to 0 over 200 ms and sets GONE only when it ends; opening
                // sets VISIBLE at the start, so the menu is never GONE while it is being drawn.
                if (menuLayout.isShown()) { // 关闭菜单
                    PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f);
                    PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f);
                    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(menuLayout, scaleYHolder,
                            scaleXHolder);
                    animator.setDuration(200);
                    animator.addListener(new AnimatorListenerAdapter() {
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            menuLayout.setVisibility(GONE);
                        }
                    });
                    animator.start();
                } else { // 打开菜单
                    PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f);
                    PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f);
                    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(menuLayout, scaleYHolder,
                            scaleXHolder);
                    animator.setDuration(200);
                    animator.addListener(new AnimatorListenerAdapter() {
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            menuLayout.setVisibility(VISIBLE);
                        }
                    });
                    animator.start();
                }

                // 两者都设置了，则设置更多
                if (!Check.isEmpty(answer) && question != -1) {
                    findViewById(R.id.forget_password).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.forget_password).setVisibility(View.GONE);
                }
                // 两者都设置了，则设置更多
                if (!Check.isEmpty(password) && !Check.isEmpty(pattern)) {
                    findViewById(R.id.change_keypad).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.change_keypad).setVisibility(View.GONE);
                }

                // The label names the keypad you would switch to: with the pattern view showing it
                // offers the numeric keypad, otherwise the gesture one.
                if (((LinearLayout) findViewById(R.id.container)).getChildAt(0) instanceof StealthPasswordInput) {
                    ((TextView) findViewById(R.id.change_keypad)).setText(R.string.numeric_keypad);

                } else {
                    ((TextView) findViewById(R.id.change_keypad)).setText(R.string.gesture_keypad);
                }
                FirebaseAnalytics2.getInstance(AppLockerApplication.getAppContext()).logAction("解锁", "更多");
            }
        });

        // 忘记密码
        findViewById(R.id.forget_password).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSecuritySettings();
                findViewById(R.id.menu).setVisibility(GONE);
                FirebaseAnalytics2.getInstance(AppLockerApplication.getAppContext()).logAction("解锁", "忘记密码");
            }
        });
        // 切换键盘
        findViewById(R.id.change_keypad).setOnClickListener(new OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                LinearLayout contaniner = (LinearLayout) findViewById(R.id.container);
                // 删除
                contaniner.getChildAt(0);
                contaniner.removeAllViews();

                int keypadType = 0;
                String themeJson = null;
                // The toggle inverts the saved type and loads the other keypad's theme;
                // switchKeypad then saves the new type, so the choice persists for the next lock.
                if (AppSettings.getDefaultKeypadType(context) == 0) {
                    keypadType = 1;
                    // Get theme
                    themeJson = AppSettings.getPatternThemeJson(context);
                } else {
                    keypadType = 0;
                    // Get theme
                    themeJson = AppSettings.getPinThemeJson(context);
                }
                switchKeypad(context, contaniner, themeJson, keypadType);
                findViewById(R.id.menu).setVisibility(GONE);
                FirebaseAnalytics2.getInstance(AppLockerApplication.getAppContext()).logAction("解锁", "换键盘");
            }
        });

        // 取消
        findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSecuritySettings();
            }
        });

        // 提交
        findViewById(R.id.tv_submit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String answer = ((EditText) findViewById(R.id.et_answer)).getText().toString().trim();
                checkAnswer(answer);

            }
        });

        // A tap on the lock screen's background collapses an open menu with the same 200 ms
        // scale-down used by the "more" button.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 关闭菜单
                if (menuLayout.isShown()) {
                    PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f);
                    PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f);
                    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(menuLayout, scaleYHolder,
                            scaleXHolder);
                    animator.setDuration(200);
                    animator.addListener(new AnimatorListenerAdapter() {
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            menuLayout.setVisibility(GONE);
                        }
                    });
                    animator.start();
                }
            }
        });

        // 解锁界面退出动画
        fadeOutAnimation = new AnimationSet(true);
        // Fades the children from full to 20% alpha in 500 ms; dismissLockScreen plays it through
        // layoutAnimation when the home, recents or voice keys are pressed.
        fadeOutAnimation.addAnimation(new AlphaAnimation(1.0f, 0.2f));
        fadeOutAnimation.setDuration(500);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAlpha(1.0f);
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        layoutAnimation = new LayoutAnimationController(fadeOutAnimation);
        // The recovery panel starts hidden and the saved question text is filled in ahead of time,
        // so opening the panel later only has to show it.
        hideSecuritySettings();
        showSecurityQuestion();
        // A tap on the dialog backdrop closes the store prompt; the store button also hides the
        // whole lock view after leaving for the store.
        dialogLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogLayout.setVisibility(View.GONE);
                FirebaseAnalytics2.getInstance(getContext()).logLabeledAction("AppLock12弹窗", "锁屏View", "取消");
            }
        });
        googlePlayButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                openGooglePlay();
                FirebaseAnalytics2.getInstance(getContext()).logLabeledAction("AppLock12弹窗", "锁屏View", "跳转到GooglePlay");
                setVisibility(GONE);
                dialogLayout.setVisibility(GONE);

            }
        });
        // The ad-icon shake loop starts 2000 ms after construction; onAttachedToWindow starts it
        // again only if no 1000 message is pending.
        mHandler.sendEmptyMessageDelayed(1000, 2000);
    }

    /**
     * Tries the store app's market URI first and falls back to the web store URL; when no activity
     * can handle either, it only logs a failure event.
     */
    public void openGooglePlay() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id=com.mthink.locks"));
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            getContext().startActivity(intent);
        } else {

            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="
                            + "com.mthink.locks"));
            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                getContext().startActivity(intent);
            } else {
                FirebaseAnalytics2.getInstance(getContext())
                        .logAction("AppLock12弹窗", "跳转到GooglePlay失败");
            }
        }
    }

    /**
     * The first call builds the adapter and all listeners; later calls only swap in new items and
     * return to the first page.
     */
    public void setAdViewPager(List<AdItem> items) {
        if (adPagerAdapter == null) {
            adPagerAdapter = new AdCardAdapter(adViewPager, getContext());
            final int toSideDistance = (int) ((screenWidth - StringUtils.dpToPx(getContext(), 280.0f)) * 1.0f / 2);
            adPagerAdapter.setItems(items);
            // Card elevation and side padding scale with screen width: at 1080 px wide, elevation
            // is 43 and each side has 135 px padding, so with clipping off the neighbouring cards
            // peek in.
            adPagerAdapter.setMaxCardElevation(screenWidth / 25);
            adViewPager.setPadding(screenWidth / 8, 0, screenWidth / 8, 0);

            adViewPager.setClipToPadding(false);

            adViewPager.setAdapter(adPagerAdapter);
            adViewPager.setPageScale(0.2f);


            adViewPager.setCurrentItem(0);

            adPagerAdapter.setItemClickListener(new AdCardAdapter.ItemClickListener() {
                @Override
                public void onItemClick(AdItem item, int position) {
                    // Only type 1 items react to a tap. When the target launches and the keyguard
                    // is still up, the foreground flag is cleared instead of hiding, otherwise the
                    // lock view is hidden so the launched app can be seen.
                    if (item.getType() == 1) {
                        if (AdLauncher.launch(getContext(), item.getPackageName(), true)) {
                            if (StringUtils.isKeyguardLocked(getContext())) {
                                LockScreenService.ignoreForeground = false;
                            } else {
                                LockThemeManager.hideLockScreenView(LockScreenView.this);
                            }

                            FirebaseAnalytics2.getInstance(getContext())
                                    .logLabeledAction("MY_广告", "点击", "锁屏native_" + item.getPackageName());

                        }

                    }
                }
            });
            adViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    // The size check keeps a selected position past the end of the list from
                    // throwing; each shown type 1 card is logged with whether its package is
                    // installed.
                    if (items.size() > position && items.get(position).getType() == 1) {
                        FirebaseAnalytics2.getInstance(getContext())
                                .logLabeledAction("MY_广告", "显示", "锁屏native_" + items.get(position).getPackageName());
                        if (StringUtils.isAppInstalled(getContext(), items.get(position).getPackageName())) {
                            FirebaseAnalytics2.getInstance(getContext())
                                    .logLabeledAction("MY_广告", "显示", "锁屏native_" + items.get(position).getPackageName() + "_已安装");
                        } else {
                            FirebaseAnalytics2.getInstance(getContext())
                                    .logLabeledAction("MY_广告", "显示", "锁屏native_" + items.get(position).getPackageName() + "_未安装");

                        }

                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            // Resetting to page 0 before replacing the items keeps the current position inside the
            // new list.
            adViewPager.setCurrentItem(0);
            adPagerAdapter.setItems(items);
        }
    }


    // 设置安全问题的答案
    private void showSecurityQuestion() {

        final TextView tvQuestion = (TextView) findViewById(R.id.tv_question);

        // -1 means no question was chosen; otherwise the value is an index into the question
        // string array and must be within its bounds.
        if (AppSettings.getQuestion(getContext()) != -1) {
            int index = AppSettings.getQuestion(getContext());
            String[] strings = getResources().getStringArray(R.array.question);
            tvQuestion.setText(strings[index]);
        }
        final TextView tvError = (TextView) findViewById(R.id.tv_answer_tip);
        tvError.setText("");

    }

    /**
     * An empty answer and a wrong answer each show their own message under the field. A matching
     * answer opens the password-change screen in a new task without unlocking the current app.
     */
    private void checkAnswer(String answer) {
        if (Check.isEmpty(answer)) {
            try {
                TextView tvError = (TextView) findViewById(R.id.tv_answer_tip);
                if (tvError != null) {
                    tvError.setText(R.string.no_answer);
                    tvError.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (!answer.equals(AppSettings.getAnswer(getContext()))) {
            try {
                TextView tvError = (TextView) findViewById(R.id.tv_answer_tip);
                if (tvError != null) {
                    tvError.setText(R.string.answer_error);
                    tvError.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Intent intent = new Intent(getContext(), ChangePasswordActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The keypad now showing decides which password the change screen edits first: 0 for a
            // PIN keypad view, 1 for anything else.
            int defaultKeypadType = keypadView instanceof PasswordInputView ? 0 : 1;
            intent.putExtra("default_keypad_type", defaultKeypadType);
            intent.putExtra(fromLockScreenKey, true);
            getContext().startActivity(intent);
        }
    }

    private void showSecuritySettings() {
        View securitySettingView = findViewById(R.id.rl_security_setting);
        // While the panel is up, its touch listener consumes every touch so taps do not fall
        // through to the keypad beneath it.
        securitySettingView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        securitySettingView.setVisibility(View.VISIBLE);
        ((EditText) findViewById(R.id.et_answer)).setText("");
    }

    private void hideSecuritySettings() {
        View securitySettingView = findViewById(R.id.rl_security_setting);
        // Hiding switches the listener to pass-through and clears any previous error text, so the
        // next opening starts clean.
        securitySettingView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        securitySettingView.setVisibility(View.GONE);
        TextView tvError = (TextView) findViewById(R.id.tv_answer_tip);
        if (tvError != null) {
            tvError.setText("");
        }

    }

    /**
     * Replaces the container's keypad. A themed view is tried first when theme JSON exists, and
     * the default view is used if the theme cannot be applied. The chosen type is saved as the new
     * default and the unlock listener and preferences are attached. Both themed views must
     * implement the interface cast to afterwards.
     */
    private void switchKeypad(Context context, LinearLayout contaniner, String themeJson, int keypadType) {
        contaniner.removeAllViews();
        if (keypadType == 1) {
            if (!Check.isEmpty(themeJson)) {
                keypadView = createThemePatternView(contaniner, context);
                // On a failed theme the default creator also resets the background to the default
                // shape and clears any image set during the attempt.
                if (!applyPatternTheme(((ThemeLockPatternView) keypadView), themeJson)) {
                    keypadView = null;
                    // Createdefault
                    keypadView = createPatternKeypad(contaniner, context);
                }

            } else {
                keypadView = createPatternKeypad(contaniner, context);

            }
            // Saving the type here means that both a theme refresh and a manual toggle become the
            // keypad shown on the next lock.
            AppSettings.setDefaultKeypadType(context, 1);
            configurePatternView(context, (StealthPasswordInput) keypadView);
        } else {
            if (!Check.isEmpty(themeJson)) {
                keypadView = createThemePasswordKeypad(contaniner, context);
                if (!applyNumberTheme(((ThemePasswordKeypadView) keypadView), themeJson)) {
                    keypadView = null;
                    // use default
                    keypadView = createPasswordKeypad(contaniner, context);
                }

            } else {
                keypadView = createPasswordKeypad(contaniner, context);
            }

            AppSettings.setDefaultKeypadType(context, 0);
            configurePasswordKeypad(context, (PasswordInputView) keypadView);
        }
        // Adding the view last keeps the container with exactly one child, which onAnswerChanged
        // and the menu read with getChildAt(0).
        contaniner.addView(keypadView);
        updateKeypadToggleText();
    }

    private void updateKeypadToggleText() {
        TextView tvUnlockType = (TextView) findViewById(R.id.change_keypad);
        if (keypadView instanceof StealthPasswordInput) {
            tvUnlockType.setText(R.string.numeric_keypad);
        } else {
            tvUnlockType.setText(R.string.gesture_keypad);
        }
    }

    @SuppressWarnings("deprecation")
    private View createThemePasswordKeypad(LinearLayout contaniner, Context context) {
        ThemePasswordKeypadView num = new ThemePasswordKeypadView(context);

        // The PIN keypad fills the container's width, so any side padding left by a pattern view
        // is removed.
        contaniner.setPadding(0, 0, 0, 0);
        return num;
    }

    /**
     * Registers this view as the unlock listener and copies the stored vibration and shuffled-keys
     * preferences; later changes arrive through PreferenceChangeReceiver.
     */
    private void configurePasswordKeypad(Context context, PasswordInputView numberKeypadView) {
        numberKeypadView.setOnValidatePasswordListener(this);

        SharedPreferences sharedPrefences = PreferenceManager.getDefaultSharedPreferences(context);

        numberKeypadView.setTactileFeedbackEnabled(sharedPrefences.getBoolean("vibration_feedback",
                false));
        boolean randomKeyboard = sharedPrefences.getBoolean("random_keyboard", false);
        // Shuffling is only switched on here and never explicitly off, since a new keypad view is
        // built each time this runs.
        if (randomKeyboard) {
            numberKeypadView.setRandomKeyboard(randomKeyboard);
        }

    }

    /**
     * Builds the default gesture grid with the same colour for normal and highlighted states, and
     * removes any theme background image.
     */
    private View createPatternKeypad(LinearLayout contaniner, Context context) {
        findViewById(R.id.background).setBackgroundResource(R.drawable.shape_default_lock_screen);
        background.setImageDrawable(null);
        LockPatternView lockPatternView = new LockPatternView(context);
        lockPatternView.setNormalColorResourceId(R.color.normalGestureColor);
        lockPatternView.refreshColors();
        lockPatternView.setHightlightColorResourceId(R.color.normalGestureColor);
        int w = 0;
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        // The padding centres a 280 dp touch area: at density 3 and 1080 px width, 280 dp is 840
        // px, giving (1080 - 840) / 2 = 120 px on each side.
        w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280f, metrics);
        w = (metrics.widthPixels - w) / 2;
        // 设置热区
        contaniner.setPadding(w, 0, w, 0);

        return lockPatternView;
    }

    private void configurePatternView(Context context, StealthPasswordInput patternView) {
        patternView.setOnValidatePasswordListener(this);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final boolean lockPatternEnabled =

        sharedPreferences.getBoolean("pattern_visible", true);

        // The "pattern_visible" preference defaults to true; when it is off the view runs in
        // stealth mode so the drawn path is not shown.
        patternView.setInStealthMode(!lockPatternEnabled);

        patternView.setTactileFeedbackEnabled(sharedPreferences.getBoolean("vibration_feedback",
                false));

    }

    @SuppressWarnings("deprecation")
    private View createPasswordKeypad(LinearLayout contaniner, Context context) {
        // Restores the default background shape and clears any theme image before creating the
        // untinted keypad.
        findViewById(R.id.background).setBackgroundResource(R.drawable.shape_default_lock_screen);
        background.setImageDrawable(null);
        PasswordKeypadView num = new PasswordKeypadView(context);

        num.setPasswordIndicatorBackgroundResource(R.drawable.number_password_indicator_light);
        num.setPasswordNumberBackgroundResource(R.drawable.number_password_number_white);
        num.setPasswordNumberTextColor(getResources().getColor(R.color.normalGestureColor));
        num.setDeleteTintColor(getResources().getColor(R.color.normalGestureColor));

        contaniner.setPadding(0, 0, 0, 0);
        return num;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled on key-up in order: close the store dialog, then the recovery panel, and
        // only otherwise hide the lock and send the user to the home screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (dialogLayout.getVisibility() == View.VISIBLE) {
                dialogLayout.setVisibility(View.GONE);
                return false;
            } else if (findViewById(R.id.rl_security_setting).getVisibility() == View.VISIBLE) {
                hideSecuritySettings();
                return false;
            } else {
                // Leaving by the back key never reveals the protected app; the home intent is
                // started and the lock is then removed through the theme manager.
                setVisibility(View.GONE);

                Context context = getContext();
                Intent startMain = new Intent();
                startMain.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(startMain);
                LockThemeManager.hideLockScreen(getContext());

            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Plays the fade-out layout animation after a 100 ms delay; without it, the view is hidden
     * directly after the same delay. The view argument is not read.
     */
    public void dismissLockScreen(View view) {
        if (layoutAnimation != null) {

            setLayoutAnimation(layoutAnimation);
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    startLayoutAnimation();
                }
            }, 100);

        } else {
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    setAlpha(1.0f);
                    setVisibility(View.GONE);
                }
            }, 100);
        }
        invalidate();
    }

    private HomeWatcherReceiver homeWatcher = null;

    /**
     * 监听按下Home键和最近应用键
     */
    private void registerHomeWatcher(Context context) {
        // The null check makes registering idempotent, since both attaching and becoming visible
        // call it.
        if (homeWatcher == null) {
            homeWatcher = new HomeWatcherReceiver(this);
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(homeWatcher, intentFilter);
        }
    }

    /**
     * Unregistering is wrapped because the context throws if the receiver is no longer registered;
     * the field is then cleared so it can register again.
     */
    private void unregisterHomeWatcher(Context context) {
        if (homeWatcher != null) {
            try {
                context.unregisterReceiver(homeWatcher);
            } catch (Exception e) {
                e.printStackTrace();
            }
            homeWatcher = null;
        }
    }

    /**
     * Attaching registers the home and settings receivers, resets the wrong-attempt count, resumes
     * the shake loop and tries to open the camera for a possible intruder picture.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerHomeWatcher(getContext());
        registerPreferenceReceiver();
        wrongAttempts = 0; // 错误次数清零
        if (!mHandler.hasMessages(1000)) {
            mHandler.sendEmptyMessageDelayed(1000, 2000);
        }
        prepareCamera();
        postDelayed(new Runnable() {

            @Override
            public void run() {
                // After 1000 ms, when layout is done, location is filled with the centre of the ad
                // icon in window coordinates, for example left 900 and width 120 give x 960.
                adDisplay.getLocationInWindow(location);
                location[0] += adDisplay.getWidth() / 2;
                location[1] += adDisplay.getHeight() / 2;
            }
        }, 1000);

    }

    /**
     * Detaching releases everything attach acquired and recycles both intruder bitmaps, so those
     * bitmaps must not be used once the view is detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        unregisterHomeWatcher(getContext());
        unregisterPreferenceReceiver();
        super.onDetachedFromWindow();
        wrongAttempts = 0; // 错误次数清零
        try {
            closeCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }

        recycleBitmaps();
    }

    /**
     * Showing marks the service to ignore foreground changes, prepares the camera off the UI
     * thread and shows the target app's icon. Hiding undoes this and rebuilds the keypad so any
     * partial input is dropped.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {

        if (visibility == View.VISIBLE) { // 显示
            LockScreenService.ignoreForeground = true;
            hideSecuritySettings();
            // Enables the intruder card's drawing cache ahead of time so takeScreenshot can
            // capture it after a picture is taken.
            intruderLayout.setDrawingCacheEnabled(true);
            intruderLayout.buildDrawingCache();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    prepareCamera();
                }
            });
            ImageView iconView = (ImageView) findViewById(R.id.icon);
            // A missing package or this app's own package gets the built-in lock icon; an icon
            // load failure, including running out of memory, leaves the previous image in place.
            if (mPackageName != null && !mPackageName.equals(getContext().getPackageName())) {
                PackageManager pm = getContext().getPackageManager();
                try {
                    Drawable drawable = pm.getApplicationInfo(mPackageName, 0).loadIcon(pm);
                    iconView.setImageDrawable(drawable);
                } catch (Exception e) {
                    Logger.logException(e);
                } catch (OutOfMemoryError e) {
                }
            } else {
                iconView.setImageResource(R.drawable.lock_large);
            }
            registerHomeWatcher(getContext());
            ((AppLockerApplication) getContext().getApplicationContext()).log("LockScreenView", "visible");
            visible = true;
        } else if (visibility == View.GONE) { // 消失
            // Clearing the flag on hide lets the service react to foreground changes again.
            LockScreenService.ignoreForeground = false;
            wrongAttempts = 0; // 错误次数清零
            clearIntruderViews();
            unregisterHomeWatcher(getContext());
            findViewById(R.id.menu).setVisibility(GONE);
            LinearLayout contaniner = (LinearLayout) findViewById(R.id.container);

            // Rebuilding from the saved type also puts back a keypad the user toggled, because
            // switchKeypad already saved the toggled type.
            int keypadType = AppSettings.getDefaultKeypadType(context);
            String themeJson = null;
            if (keypadType == 1) {

                themeJson = AppSettings.getPatternThemeJson(context);
            } else {

                themeJson = AppSettings.getPinThemeJson(context);
            }
            switchKeypad(getContext(), contaniner, themeJson, keypadType);

            closeCamera();
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Called by the keypad with each entered answer. It compares against the stored gesture
     * password for a pattern view, and the stored PIN otherwise. A match unlocks and clears the
     * input, while a mismatch counts an attempt, may start an intruder picture on a new thread,
     * and resets the input.
     */
    @Override
    public void onAnswerChanged(String answer) {

        // The keypad is read from the container rather than the field, so the comparison always
        // follows the view actually on screen.
        View keypadView = ((LinearLayout) findViewById(R.id.container)).getChildAt(0);
        getContext();
        PasswordInput passwordInput = null;
        if (keypadView instanceof PasswordInput) {
            passwordInput = (PasswordInput) keypadView;
        }

        if (keypadView instanceof StealthPasswordInput) {
            // A successful unlock also saves the keypad type it was made with, so the next lock
            // opens on that same keypad.
            if (answer.equals(AppSettings.getGesturePassword(getContext()))) {
                playUnlockAnimation();
                AppSettings.setDefaultKeypadType(getContext(), 1);

                passwordInput.clear();
            } else {
                wrongAttempts++; // 密码错误，错误次数+1
                // The trigger value comes from remote configuration with a default of "1", meaning
                // the first wrong pattern takes the picture.
                String count = AnalyticsManager.getInstance(AppLockerApplication.getAppContext()).getString("candid_count", "1");
                if (("" + wrongAttempts).equals(count)) {
                    intruderThread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            takeIntruderPicture();
                        }
                    };
                    intruderThread.start();
                }
                passwordInput.reset();
            }
        } else if (keypadView instanceof PasswordInput) {
            String password = AppSettings.getNumberPassword(getContext());
            if (password.equals(answer)) {

                playUnlockAnimation();
                AppSettings.setDefaultKeypadType(getContext(), 0);
                passwordInput.clear();
            } else {
                // For a PIN, an answer of a different length than the stored one returns before
                // counting or resetting, so only full-length wrong entries count: with a stored
                // 4-digit PIN, "12" is ignored.
                if (answer == null || password.length() != answer.length()) { // 密码长度不一样,直接返回，不拍照
                    return;
                }
                wrongAttempts++; // 密码错误，错误次数+1
                String count = AnalyticsManager.getInstance(AppLockerApplication.getAppContext()).getString("candid_count", "1");
                if (("" + wrongAttempts).equals(count)) {
                    intruderThread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            takeIntruderPicture();
                        }
                    };
                    intruderThread.start();
                }
                passwordInput.reset();
            }
        }

    }

    /**
     * Sets the public unlocking flag, animates the children to twice their size and 20% alpha in
     * 500 ms, then hides the view and sends the unlock broadcast immediately, without waiting for
     * the animation.
     */
    private void playUnlockAnimation() {
        // 解锁动画
        unlocking = true;
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new AccelerateDecelerateInterpolator());

        // Both scale pivots are at the centre of each child (0.5 relative to self), so the keypad
        // grows outward evenly.
        ScaleAnimation sa = new ScaleAnimation(1f, 2f, 1F, 2f, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        set.addAnimation(sa);
        AlphaAnimation aa = new AlphaAnimation(1f, 0.2f);
        set.addAnimation(aa);
        set.setDuration(500);
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides only if still shown, because a home-key press may already have hidden it
                // during the animation; alpha is restored either way.
                if (isShown()) {
                    setVisibility(View.GONE);
                }
                setAlpha(1.0f);
                // A record saved as unread during this lock is opened right after unlocking, so
                // the owner sees the picture at once.
                if (intruderEntity != null && "unread".equals(intruderEntity.getReadFlag())) {
                    openFindIntruders();
                }
                String versionName = AppSettings.getGooglePlayVersionName(getContext());
                String resultVersion = StringUtils.getVersionName(getContext(), getContext().getPackageName());
                // Versions are compared as strings character by character, so "2.1" is later than
                // "2.0" and the update dialog is offered only when the store version sorts after
                // the installed one.
                if (!Check.isEmpty(versionName) && versionName.compareTo(resultVersion) > 0) {
                    StringUtils.showUpdateDialog(getContext(), versionName);
                }
            }
        });
        setLayoutAnimation(new LayoutAnimationController(set));
        startLayoutAnimation();
        // The local broadcast carries the unlocked package name so listeners in this process can
        // let that app through.
        Intent intent = new Intent().setAction("com.tfboys.applock.applicationpassedtest")
                .putExtra("com.tfboys.applock.extra.package.name", mPackageName);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Must be called before the view is shown, because the icon, camera lookup, broadcast and
     * saved file names all use this package name.
     */
    public void setTarget(String packageName, String source) {
        this.mPackageName = packageName;
        this.source = source;

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // keep the portrait orientation
        newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
        // The orientation is forced to portrait before the view handles the change, so its layout
        // is only ever told about portrait.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Uses the same rule as init, re-read after a settings broadcast, so the "more" button appears
     * or disappears without rebuilding the view.
     */
    private void updateMoreButton() {
        // 判断是否设置了密保或者有两个解锁模式，如果设置了就显示更多按钮，否则隐藏
        String answer = AppSettings.getAnswer(getContext());
        int question = AppSettings.getQuestion(getContext());
        String pattern = AppSettings.getGesturePassword(getContext());
        String password = AppSettings.getNumberPassword(getContext());
        if ((!Check.isEmpty(answer) && question != -1) || (!Check.isEmpty(password) && !Check.isEmpty(pattern))) {
            findViewById(R.id.more).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.more).setVisibility(View.GONE);
        }
    }

    /**
     * Builds the themed pattern view with the same centred 280 dp touch area as the default
     * pattern keypad; the theme itself is applied afterwards by applyPatternTheme.
     */
    private ThemeLockPatternView createThemePatternView(LinearLayout contaniner, Context context) {
        ThemeLockPatternView themePatternView = new ThemeLockPatternView(context);
        int w = 0;
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280f, metrics);
        w = (metrics.widthPixels - w) / 2;
        // 设置热区
        contaniner.setPadding(w, 0, w, 0);

        return themePatternView;
    }

    /**
     * Returns true only when the JSON parses and the background, normal-dot and selected-dot
     * images all load; the line colour and width then come from the same JSON. Parse errors and
     * null JSON give false, so the caller falls back to the default pattern keypad.
     */
    private boolean applyPatternTheme(ThemeLockPatternView theme, String themeJson) {
        Context context = getContext();
        try {

            if (themeJson != null) {
                Gson gson = new Gson();
                PatternEntity theEntity = gson.fromJson(themeJson, new TypeToken<PatternEntity>() {
                }.getType());

                Drawable bgDrawable = ThemeFiles
                        .loadThemeDrawable(theEntity.getThemeId(), theEntity.getBgImagePath());
                Drawable defaultDrawable = ThemeFiles.loadThemeDrawable(theEntity.getThemeId(),
                        theEntity.getNumberInfo().getDefaultbgfilePath());
                Drawable selectedDrawable = ThemeFiles.loadThemeDrawable(theEntity.getThemeId(),
                        theEntity.getNumberInfo().getSelectedbgfilePath());

                // Nothing is applied until all three images exist, so a theme with one missing
                // file is rejected as a whole instead of half-drawn.
                if (bgDrawable != null && defaultDrawable != null && selectedDrawable != null) {

                    background.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    background.setImageDrawable(bgDrawable);
                    theme.setNormalDrawable(defaultDrawable);
                    theme.setSelectedDrawable(selectedDrawable);
                    // The colour is built with alpha first, then red, green and blue, matching the
                    // order Color.argb expects.
                    int red = theEntity.getDrawlineColor().getR();
                    int blue = theEntity.getDrawlineColor().getB();
                    int green = theEntity.getDrawlineColor().getG();
                    theme.setPathColor(Color.argb(theEntity.getDrawlineColor().getAlpha(), red, green, blue));
                    theme.setPathSize(theEntity.getDrawLineSize());
                    return true;
                }
                // Detaching callbacks from images that will not be used stops them from holding a
                // reference back to a view.
                if (bgDrawable != null) {
                    bgDrawable.setCallback(null);
                }
                if (defaultDrawable != null) {
                    defaultDrawable.setCallback(null);
                }
                if (selectedDrawable != null) {
                    selectedDrawable.setCallback(null);
                }

            }
        } catch (IllegalStateException | JsonSyntaxException e) {
        }

        return false;
    }

    /**
     * Applies a PIN theme made of a background, a delete key pair, and one image pair per
     * indicator and per digit key. It returns false, letting switchKeypad use the default keypad,
     * when the JSON fails to parse or any pair is missing.
     */
    private boolean applyNumberTheme(ThemePasswordKeypadView keypadNumberView, String themeJson) {
        Context context = getContext();
        try {

            if (themeJson != null) {
                NumberEntity theEntity = new Gson().fromJson(themeJson, new TypeToken<NumberEntity>() {
                }.getType());
                Drawable bgDrawable = ThemeFiles
                        .loadThemeDrawable(theEntity.getThemeId(), theEntity.getBgImagePath());
                Drawable cancelDefaultDrawable = ThemeFiles.loadThemeDrawable(theEntity.getThemeId(), theEntity
                        .getNumberInfo().getCancelNormalfilePath());
                Drawable cancelSelectedDrawable = ThemeFiles.loadThemeDrawable(theEntity.getThemeId(), theEntity
                        .getNumberInfo().getCancelPressfilePath());

                // The background and delete key are set before the lists are checked; if a later
                // pair is missing, the default creator called by switchKeypad resets the
                // background.
                if (bgDrawable != null && cancelDefaultDrawable != null && cancelSelectedDrawable != null) {

                    background.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    background.setImageDrawable(bgDrawable);
                    keypadNumberView.setDeleteImage(ThemeFiles.createImages(cancelDefaultDrawable,
                            cancelSelectedDrawable));

                    List<ThemeFiles.ThemeImages> passwordImages = new ArrayList<ThemeFiles.ThemeImages>();
                    // Each indicator needs both its default and selected image; one missing file
                    // rejects the whole theme, after detaching whichever image did load.
                    for (NumberEntity.NumberInfoBean.IndicatorInfosBean theIndicatorInfosBean : theEntity.getNumberInfo()
                            .getIndicatorInfos()) {
                        Drawable defaultDrawable = ThemeFiles.loadThemeDrawable(theEntity.getThemeId(),
                                theIndicatorInfosBean.getDefaultbgfilePath());
                        Drawable selectedDrawable = ThemeFiles.loadThemeDrawable(theEntity.getThemeId(),
                                theIndicatorInfosBean.getSelectedbgfilePath());
                        if (!(defaultDrawable != null && selectedDrawable != null)) {
                            if (defaultDrawable != null) {
                                defaultDrawable.setCallback(null);
                            }
                            if (selectedDrawable != null) {
                                selectedDrawable.setCallback(null);
                            }
                            return false;
                        }
                        passwordImages.add(ThemeFiles.createImages(defaultDrawable, selectedDrawable));
                    }
                    keypadNumberView.setPasswordImages(passwordImages);

                    List<ThemeFiles.ThemeImages> numberImages = new ArrayList<ThemeFiles.ThemeImages>();
                    for (NumberEntity.NumberInfoBean.NumberInfosBean theNumberInfosBean : theEntity.getNumberInfo()
                            .getNumberInfos()) {
                        Drawable defaultDrawable = ThemeFiles.loadThemeDrawable(theEntity.getThemeId(),
                                theNumberInfosBean.getDefaultbgfilePath());
                        Drawable selectedDrawable = ThemeFiles.loadThemeDrawable(theEntity.getThemeId(),
                                theNumberInfosBean.getSelectedbgfilePath());

                        if (!(defaultDrawable != null && selectedDrawable != null)) {
                            if (defaultDrawable != null) {
                                defaultDrawable.setCallback(null);
                            }
                            if (selectedDrawable != null) {
                                selectedDrawable.setCallback(null);
                            }
                            return false;
                        }
                        numberImages.add(ThemeFiles.createImages(defaultDrawable, selectedDrawable));
                    }
                    keypadNumberView.setNumberImages(numberImages);

                    return true;
                }
                if (bgDrawable != null) {
                    bgDrawable.setCallback(null);
                }
                if (cancelDefaultDrawable != null) {
                    cancelDefaultDrawable.setCallback(null);
                }
                if (cancelSelectedDrawable != null) {
                    cancelSelectedDrawable.setCallback(null);
                }

            }
        } catch (IllegalStateException | JsonSyntaxException e) {
        }

        return false;
    }

    /**
     * Receives local broadcasts whose action names the changed setting and updates the live keypad
     * without recreating the view, except for theme changes, which rebuild it.
     */
    class PreferenceChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // The extra flag means the path should be drawn, so stealth mode is set to its
            // inverse.
            if (action.equals("pattern_visible")) { // 更改样式
                boolean patternVisible = intent.getBooleanExtra("pattern_visible", false);

                if (keypadView instanceof StealthPasswordInput) {
                    ((StealthPasswordInput) keypadView).setInStealthMode(!patternVisible);
                }
            } else if (action.equals("vibration_feedback")) {
                boolean vibration = intent.getBooleanExtra("vibration_feedback", false);
                if (keypadView instanceof StealthPasswordInput) {

                    ((StealthPasswordInput) keypadView).setTactileFeedbackEnabled(vibration);
                } else if (keypadView instanceof PasswordKeypadView) {

                    ((PasswordKeypadView) keypadView).setTactileFeedbackEnabled(vibration);
                }
            } else if (action.equals("random_keyboard")) {
                boolean randomKeyboard = intent.getBooleanExtra("random_keyboard", false);
                if (keypadView instanceof PasswordKeypadView) {
                    ((PasswordKeypadView) keypadView).setRandomKeyboard(randomKeyboard);
                } else if (keypadView instanceof ThemePasswordKeypadView) {
                    ((ThemePasswordKeypadView) keypadView).setRandomKeyboard(randomKeyboard);
                }
            } else if (action.equals("setting_theme")) {// 更改主题
                // A stored theme is used only when it matches the saved keypad type; otherwise
                // null is passed, which makes switchKeypad build the default keypad of that type.
                LinearLayout contaniner = (LinearLayout) findViewById(R.id.container);
                String numberTheme = AppSettings.getPinThemeJson(context);
                String patternTheme = AppSettings.getPatternThemeJson(context);
                int keypadType = AppSettings.getDefaultKeypadType(context);

                // apply pattern theme
                if (!Check.isEmpty(patternTheme) && keypadType == 1) {
                    switchKeypad(context, contaniner, patternTheme, keypadType);
                } // apply number theme
                else if (!Check.isEmpty(numberTheme) && keypadType == 0) {
                    switchKeypad(context, contaniner, numberTheme, keypadType);
                } else {
                    switchKeypad(context, contaniner, null, keypadType);
                }
                updateKeypadToggleText();
                updateMoreButton();
            } else if (action.equals("answer")) {
                showSecurityQuestion();
                updateMoreButton();
            } else if (action.equals("change_password")) {
                updateMoreButton();
            }
        }
    }

    /*
     * Monitors presses on the home and recent keys.
     */
    public static class HomeWatcherReceiver extends BroadcastReceiver {
        /**
         * Held as a plain View but always cast to LockScreenView on dismissal, so it must be given
         * a LockScreenView.
         */
        private View rootView;

        /**
         * Read once when the receiver is created; when true, the recent-apps key leaves the lock
         * screen in place.
         */
        private boolean ignoreRecents; // 是否忽略最近应用键

        // 初始化
        HomeWatcherReceiver(View rootView) {
            this.rootView = rootView;
            ignoreRecents = DeviceUtils.shouldIgnoreRecentApps();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");

                // The system-dialog close reason picks the action: home key, voice interaction
                // and, unless ignored, recent apps fade the lock out; global actions, assist and
                // lock do nothing; any other reason hides it at once. Every reason is logged.
                if ("globalactions".equals(reason)) {
                    // do nothing!
                } else if ("recentapps".equals(reason)) {
                    // 最近应用键
                    if (!ignoreRecents) {
                        ((LockScreenView) rootView).dismissLockScreen(rootView);

                    }

                } else if ("homekey".equals(reason)) {
                    ((LockScreenView) rootView).dismissLockScreen(rootView);
                } else if ("assist".equals(reason)) {
                    // Nothing to do
                } else if ("lock".equals(reason)) {
                    // Nothing to do
                } else if ("voiceinteraction".equals(reason)) {
                    ((LockScreenView) rootView).dismissLockScreen(rootView);
                } else {
                    rootView.setVisibility(View.GONE);
                }
                FirebaseAnalytics2.getInstance(AppLockerApplication.getAppContext()).logAction("解锁", "Home");

                ((AppLockerApplication) context.getApplicationContext())
                        .log("LockScreenView", "reason: " + reason);
            }
        }
    }

    /**
     * The null check keeps a second attach from registering a second receiver with the local
     * broadcast manager.
     */
    private void registerPreferenceReceiver() {
        if (preferenceReceiver == null) {
            preferenceReceiver = new PreferenceChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("pattern_visible");
            filter.addAction("vibration_feedback");
            filter.addAction("random_keyboard");
            filter.addAction("setting_theme");
            filter.addAction("answer");
            filter.addAction("change_password");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(preferenceReceiver, filter);
        }
    }

    /**
     * Clearing the field after unregistering lets the next attach register a fresh receiver.
     */
    private void unregisterPreferenceReceiver() {
        if (preferenceReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(preferenceReceiver);
            preferenceReceiver = null;
        }
    }

    /**
     * Open only between prepareCamera and releaseCamera; null means either no front camera opened
     * or the intruder feature is off.
     */
    private Camera camera;
    /**
     * Set when the unlock animation starts and not cleared anywhere in this view.
     */
    public boolean unlocking = false;
    /**
     * Centre of the ad icon in window coordinates, filled one second after attach.
     */
    private int[] location = new int[2];

    /**
     * The preview surface's callbacks route its creation, change and destruction into the camera
     * start and stop methods below.
     */
    private void initIntruderViews() {
        intruderLayout = (LinearLayout) findViewById(R.id.ll_intruder);
        lockAppIcon = (ImageView) findViewById(R.id.iv_lock_app);
        mTvLockApp = (TextView) findViewById(R.id.tv_lock_app);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        surfaceView = (SurfaceView) findViewById(R.id.sv);
        mIvIntruder = (ImageView) findViewById(R.id.iv_intruder);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
    }

    /**
     * Drops the photo and app icon from the intruder card and turns its drawing cache off, undoing
     * what showing the view enabled.
     */
    private void clearIntruderViews() {
        mIvIntruder.setImageDrawable(null);
        lockAppIcon.setImageDrawable(null);
        intruderLayout.setDrawingCacheEnabled(false);
    }

    /**
     * Passes the unread record to the intruder screen in a new task, since this view is not an
     * activity.
     */
    private void openFindIntruders() {
        Intent intent = new Intent(getContext(), FindIntrudersActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("entity", intruderEntity);
        getContext().startActivity(intent);
    }

    /**
     * Opens the front camera and starts the preview only when intruder pictures are enabled, no
     * unread record already exists for this package and no camera is open, so at most one unseen
     * picture waits per package.
     */
    private void prepareCamera() {
        // 按默认和未读状态读取一条数据
        intruderEntity = IntruderStore
                .findIntruder(getContext(), mPackageName, "unread");
        if (AppSettings.isIntruderSelfie(getContext()) && intruderEntity == null && camera == null) {
            camera = getCamera();
            if (surfaceHolder != null) {
                startCameraPreview(camera, surfaceHolder);
            }
        }
    }

    private void closeCamera() {
        releaseCamera();
    }

    /**
     * Picks a smallish JPEG size and takes a picture, which is delivered to pictureCallback.
     * Without an open camera or readable parameters it does nothing.
     */
    private void takeIntruderPicture() {
        if (camera != null) {
            Camera.Parameters parameters = null;
            try {

                parameters = camera.getParameters();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (parameters != null) {
                if (!Check.isEmpty(parameters.getSupportedPictureSizes())) {
                    // 设置较小的图片
                    int[] heights = new int[parameters.getSupportedPictureSizes().size()];
                    // Maps each height to a width; when two sizes share a height, the width seen
                    // last wins.
                    Map<Integer, Integer> widthByHeight = new HashMap<Integer, Integer>();
                    for (int i = 0; i < parameters.getSupportedPictureSizes().size(); i++) {
                        Camera.Size size = parameters.getSupportedPictureSizes().get(i);
                        int height = size.height;
                        int width = size.width;
                        heights[i] = height;
                        widthByHeight.put(height, width);
                    }
                    Arrays.sort(heights);
                    // After sorting, the height a quarter of the way up is chosen: with 8 sizes,
                    // index 2 is the third smallest. With fewer than 4 sizes the index is 0 and
                    // the camera's default size is kept.
                    int index = heights.length / 4;
                    if (index > 0) {
                        parameters.setPictureSize(widthByHeight.get(heights[index]), heights[index]);
                    }
                }
                try {

                    // Setting parameters or taking the picture can throw while the camera is busy
                    // or released; the exception is only printed and no picture is taken.
                    parameters.setPictureFormat(ImageFormat.JPEG);
                    camera.setParameters(parameters);
                    camera.takePicture(null, null, pictureCallback);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 开始摄像头预览
     */
    public void startCameraPreview(Camera camera, SurfaceHolder holder) {
        // The display is rotated 90 degrees to match the portrait-only layout; a null camera or
        // holder is skipped, so the callbacks can call this before the camera opens.
        if (camera != null && holder != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.setDisplayOrientation(90);
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开前置摄像头
     * 
     * @return
     */
    private Camera getCamera() {
        // Returns the first front-facing camera that opens; cameras whose info cannot be read are
        // skipped, and null is returned when none opens.
        Camera camera = null;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numCameras = Camera.getNumberOfCameras();
        int defaultCameraId = -1;
        for (int i = 0; i < numCameras; i++) {
            try {
                Camera.getCameraInfo(i, info);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            // When opening one front camera fails, the loop moves on to any other front camera.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                defaultCameraId = i;
                try {
                    camera = Camera.open(defaultCameraId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (camera != null) {
                    break;
                }
            }
        }
        return camera;
    }

    /**
     * 关闭摄像头
     */
    private void releaseCamera() {
        // Stops the preview before release and nulls the field so prepareCamera can reopen it; any
        // failure is only printed.
        try {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the captured JPEG into the intruder card, closes the camera, captures the card as a
     * bitmap and saves it on the executor as a new unread record that openFindIntruders shows
     * after the next unlock.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (intruderPhoto != null) {
                intruderPhoto.recycle();
            }
            // A previous photo is recycled first; the new one is rotated -90 degrees, the opposite
            // of the preview rotation, so it appears upright in the card.
            intruderPhoto = BitmapUtils.byteToBitmap(data);
            intruderPhoto = BitmapUtils.rotateBitmap(intruderPhoto, -90);
            // The camera is released at once, since one picture per lock is all this view takes.
            closeCamera();
            mIvIntruder.setImageBitmap(intruderPhoto);
            updateIntruderInfo();
            // The card must already show the photo, icon, name and time before its drawing cache
            // is captured, which is why the update runs first.
            screenshot = takeScreenshot();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Files go under the app's private files directory in an "intruder" folder,
                    // created on first use.
                    String path = getContext().getFilesDir() + "/intruder";
                    File dir = new File(path);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // Names combine the package and the current time in milliseconds, for example
                    // a package and 1700000000000 give "<package>_1700000000000.png".
                    File file = new File(dir, mPackageName + '_' + System.currentTimeMillis() + ".png");
                    if (BitmapUtils.saveBitmap(screenshot, file)) {
                        // 保存结束
                        IntruderEntity entity = new IntruderEntity();
                        entity.setIntruderId(file.getAbsolutePath());
                        entity.setIntruderPackageName(mPackageName);
                        entity.setTitle(intruderAppName);
                        entity.setFilePath(file.getAbsolutePath());
                        entity.setFileSize(file.length());
                        entity.setAlbumName("intruder");
                        entity.setDateModify(System.currentTimeMillis());
                        entity.setDateTaken(System.currentTimeMillis());
                        entity.setReadFlag("unread");
                        // The record is stored as unread and also assigned to intruderEntity,
                        // which both opens it after unlock and keeps prepareCamera from opening
                        // the camera again for this package.
                        IntruderStore.saveIntruder(getContext(), entity);
                        // 设置未读flag
                        intruderEntity = entity;
                    }
                }
            });
        }
    };

    /**
     * Called on detach; each field is nulled after recycling so a later recycle does not repeat on
     * the same bitmap.
     */
    private void recycleBitmaps() {
        if (screenshot != null) {
            screenshot.recycle();
            screenshot = null;
        }
        if (intruderPhoto != null) {
            intruderPhoto.recycle();
            intruderPhoto = null;
        }
    }

    /**
     * Returns the intruder card's drawing-cache bitmap, which needs the cache enabled when the
     * view was shown.
     */
    private Bitmap takeScreenshot() {
        intruderLayout.buildDrawingCache();
        Bitmap bitmap = intruderLayout.getDrawingCache();
        intruderLayout.postInvalidate();
        return bitmap;
    }

    /**
     * Fills the card with the locked app's icon, falling back to a generic one, its name inside an
     * HTML-formatted message, and the current time; the name is kept for the saved record's title.
     */
    private void updateIntruderInfo() {
        Drawable drawable = StringUtils.getAppIcon(getContext(), mPackageName);
        if (drawable != null) {
            lockAppIcon.setImageDrawable(drawable);
        } else {
            lockAppIcon.setImageResource(R.drawable.ic_android);
        }

        intruderAppName = StringUtils.getAppName(getContext(), mPackageName);
        mTvLockApp.setText(Html.fromHtml(String.format(getResources().getString(R.string.intruder_app_message), intruderAppName)));

        mTvTime.setText(StringUtils.formatTime(System.currentTimeMillis()));
    }

    /**
     * A surface created after the camera opened starts the preview here; before that, camera is
     * null and the call does nothing.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startCameraPreview(camera, holder);
    }

    /**
     * The preview is stopped and restarted on the stored holder so the new surface size takes
     * effect.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            startCameraPreview(camera, surfaceHolder);
        }
    }

    /**
     * Losing the surface also releases the camera, so no picture can be taken until prepareCamera
     * runs again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    @Override
    public void onClick(View view) {
        // Handles the ad icon, which opens the store dialog, and the theme button, which either
        // opens the theme screen after enough taps or applies a random theme on the spot.
        switch (view.getId()) {
            case R.id.iv_ad_display:
                FirebaseAnalytics2.getInstance(getContext()).logAction("广告展示器", "打开");
                dialogLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_change:
                FirebaseAnalytics2.getInstance(getContext()).logAction("解锁页面切换按钮", "点击");
                // Tapping the theme button stops its attention animation through handler message
                // 200.
                mHandler.sendEmptyMessage(200);
                int currentClickCount = AppSettings.getClickThemeChangeCount(getContext());
                currentClickCount = currentClickCount + 1;
                try {
                    int count = Integer.parseInt(AnalyticsManager
                            .getInstance(getContext()).getString("turn_theme_count", "2"));
                    // The tap threshold comes from remote configuration with a default of 2: with
                    // one tap stored, this tap makes 2, which opens the theme screen and resets
                    // the count. A threshold that is not a number skips straight to a random
                    // theme.
                    if (currentClickCount >= count) {
                        Intent intent = new Intent(getContext(), NewThemeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("showAd", true);
                        intent.putExtra("from", mPackageName);
                        getContext().startActivity(intent);
                        currentClickCount = 0;
                        AppSettings.setClickThemeChangeCount(getContext(), currentClickCount);
                        LockThemeManager.hideLockScreen(getContext());
                        return;
                    }
                } catch (NumberFormatException e) {

                }

                // Below the threshold, the increased count is saved and a theme is applied right
                // away.
                AppSettings.setClickThemeChangeCount(getContext(), currentClickCount);
                Map<String, ArrayList<ThemeEntity>> themes = new HashMap<>();
                themes.putAll(AppLockerApplication.themeMap);
                String type = AnalyticsManager.getInstance(getContext()).getString(
                        "applocktheme_key", "Christmas");
                ArrayList<ThemeEntity> candidates = new ArrayList<ThemeEntity>();
                // The remote key picks a theme group; a missing or empty group falls back to the
                // default themes, and with no candidates at all nothing is applied.
                if (themes.containsKey(type)) {
                    if (themes.get(type).size() != 0) {
                        candidates.addAll(themes.get(type));
                    } else {
                        candidates.addAll(AppLockerApplication.defaultThemes);
                    }
                } else {
                    candidates.addAll(AppLockerApplication.defaultThemes);
                }
                int size = candidates.size();
                if (0 < size) {
                    // nextInt(size) returns 0 to size - 1, so with 5 candidates any of the five
                    // indexes can be chosen.
                    int rand = (new Random()).nextInt(size);
                    if (rand >= size)
                        rand = size / 2;
                    ThemeEntity theEntity = candidates.get(rand);
                    ThemeFiles.loadThemeConfig(getContext(), theEntity);
                }

                break;
        }
    }
}
