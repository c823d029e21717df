/*
 * Home screen of the lock app. onCreate starts the alarm service, clears the first-launch flag,
 * and wires each tile to open its feature screen with a fade transition and an analytics log. It
 * also opens the lock dialog once and starts a repeating shake of the lock icon. The shake runs on
 * a Handler that reposts message 1000 to itself every 2000 ms until onDestroy removes all its
 * messages. Back asks for confirmation before finishing, and onStart starts the lock-screen
 * service when both auto-start and the lock are on in LockSettings.
 */
package com.brivanix.applock.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.brivanix.applock.R;
import com.brivanix.applock.activity.intruder.IntruderSelfieActivity;
import com.brivanix.applock.activity.unlock.AppLock12DialogActivity;
import com.brivanix.applock.service.AlarmService;
import com.brivanix.applock.service.LockScreenService;
import com.brivanix.applock.view.RippleView;

import app.applock.util.AppExitLogger;
import app.applock.util.AppSettings;
import app.applock.util.LockSettings;
import app.applock.util.ConfirmDialog;
import app.applock.util.ConfirmDialog.ConfirmCallback;
import app.applock.util.FirebaseAnalytics2;

public class SwitcherActivity extends AppCompatActivity {

    // Shakes the lock icon every two seconds
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1000 drives the loop, and each handled one schedules the next. One post
            // from onCreate keeps it going; a second post would run two interleaved loops.
            if (msg.what == 1000) {
                // Both fields are set in onCreate before the first post, so this check only
                // matters if that order changes.
                if (lockIcon != null && shakeAnimation != null) {
                    lockIcon.startAnimation(shakeAnimation);
                }
                mHandler.sendEmptyMessageDelayed(1000, 2000);
            }
        }
    };
    /**
     * The icon that shakes on the handler loop and, when tapped, reopens the lock dialog.
     */
    ImageView lockIcon;

    /**
     * Loaded once from R.anim.shake in onCreate and reused for every shake.
     */
    Animation shakeAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switcher);
        // Runs on every creation of this screen, including recreation. Starting a service that is
        // already running delivers another start command, not a second instance.
        startService(new Intent(this, AlarmService.class));
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        lockIcon = (ImageView) findViewById(R.id.iv_app_lock12);
        // Clears the first-launch flag from here on, so code that checks it sees the app as
        // already entered.
        AppSettings.setFirstInto(this, false);
        ((RippleView) findViewById(R.id.rp_app)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {
                // Every tile builds the same fade-in/fade-out options. Ripple tiles navigate from
                // the ripple-complete callback, so the screen changes only after RippleView
                // reports the ripple done.
                Bundle options = ActivityOptions.makeCustomAnimation(SwitcherActivity.this, R.anim.fade_in, R.anim.fade_out).toBundle();
                Intent intent = new Intent(SwitcherActivity.this, AppListActivity.class);
                startActivity(intent, options);
                // The application context is passed to analytics rather than the activity. Each
                // tile logs a fixed screen label and action label.
                FirebaseAnalytics2.getInstance(SwitcherActivity.this.getApplicationContext()).logAction("主页面", "点击_应用");
            }
        });
        // Settings and intruder use plain click listeners, so they open at once without waiting
        // for a ripple.
        findViewById(R.id.iv_setting).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle options = ActivityOptions.makeCustomAnimation(SwitcherActivity.this, R.anim.fade_in, R.anim.fade_out).toBundle();
                Intent intent = new Intent(SwitcherActivity.this, UserPreferenceActivity.class);
                startActivity(intent, options);
                FirebaseAnalytics2.getInstance(SwitcherActivity.this.getApplicationContext()).logAction("主页面", "点击_设置");
            }
        });
        ((RippleView) findViewById(R.id.rp_theme)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {
                Bundle options = ActivityOptions.makeCustomAnimation(SwitcherActivity.this, R.anim.fade_in, R.anim.fade_out).toBundle();
                Intent intent = new Intent(SwitcherActivity.this, NewThemeActivity.class);
                startActivity(intent, options);
                FirebaseAnalytics2.getInstance(SwitcherActivity.this.getApplicationContext()).logAction("主页面", "点击_主题");
            }
        });
        ((RippleView) findViewById(R.id.rp_photo)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {
                Bundle options = ActivityOptions.makeCustomAnimation(SwitcherActivity.this, R.anim.fade_in, R.anim.fade_out).toBundle();
                Intent intent = new Intent(SwitcherActivity.this, PhotoVaultActivity.class);
                // The same vault screen serves photos and videos. The boolean extra "isPhoto"
                // picks which: true here, false on the video tile.
                intent.putExtra("isPhoto", true);
                startActivity(intent, options);
                FirebaseAnalytics2.getInstance(SwitcherActivity.this.getApplicationContext()).logAction("主页面", "点击_照片库");
            }
        });
        ((RippleView) findViewById(R.id.rp_video)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {
                Bundle options = ActivityOptions.makeCustomAnimation(SwitcherActivity.this, R.anim.fade_in, R.anim.fade_out).toBundle();
                Intent intent = new Intent(SwitcherActivity.this, PhotoVaultActivity.class);
                intent.putExtra("isPhoto", false);
                startActivity(intent, options);
                FirebaseAnalytics2.getInstance(SwitcherActivity.this.getApplicationContext()).logAction("主页面", "点击_视频库");
            }
        });
        findViewById(R.id.iv_intruder).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle options = ActivityOptions.makeCustomAnimation(SwitcherActivity.this, R.anim.fade_in, R.anim.fade_out).toBundle();
                Intent intent = new Intent(SwitcherActivity.this, IntruderSelfieActivity.class);
                startActivity(intent, options);
                FirebaseAnalytics2.getInstance(SwitcherActivity.this.getApplicationContext()).logAction("主页面", "点击_偷拍");
            }
        });
        ((RippleView) findViewById(R.id.rp_browser)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Bundle options = ActivityOptions.makeCustomAnimation(SwitcherActivity.this, R.anim.fade_in, R.anim.fade_out).toBundle();
                Intent intent = new Intent(SwitcherActivity.this, PrivacyBrowserActivity.class);
                startActivity(intent, options);
                FirebaseAnalytics2.getInstance(SwitcherActivity.this.getApplicationContext()).logAction("主页面", "点击_隐私浏览器");
            }
        });
        ((RippleView) findViewById(R.id.rp_call)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Bundle options = ActivityOptions.makeCustomAnimation(SwitcherActivity.this, R.anim.fade_in, R.anim.fade_out).toBundle();
                Intent intent = new Intent(SwitcherActivity.this, PrivacyCallActivity.class);
                startActivity(intent, options);
                FirebaseAnalytics2.getInstance(SwitcherActivity.this.getApplicationContext()).logAction("主页面", "点击_隐私电话");
            }
        });

        // Opened on every onCreate, so a recreation after a configuration change shows the lock
        // dialog again.
        AppLock12DialogActivity.start(this);
        // The only post that starts the shake loop; handleMessage reposts from here on.
        mHandler.sendEmptyMessageDelayed(1000, 2000);

        // Tapping only reopens the dialog and posts nothing to the handler, so the shake timing is
        // unaffected.
        lockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLock12DialogActivity.start(SwitcherActivity.this);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both exit events are logged as soon as Back goes down, before the user answers the
        // dialog. Confirm calls finish; cancel leaves the screen as it is.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                FirebaseAnalytics2.getInstance(this).logAction("主界面", "退出程序");
                AppExitLogger.logEvent("程序退出");
                ConfirmDialog.show(SwitcherActivity.this, getString(R.string.ensure_exit_app), "", false, false, new ConfirmCallback() {
                    @Override
                    public void confirm() {
                        finish();
                    }

                    @Override
                    public void cancel() {

                    }
                });
                // Returning true consumes Back, so the default handling can't finish the activity
                // before the dialog is answered.
                return true;
            }
        }
        // Every other key, and any non-down action, gets the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The shake loop ends with the screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, so the service start is retried on
        // every return here.
        LockSettings settings = LockSettings.getInstance(SwitcherActivity.this);
        if(settings.isAutoStart()) {
            if (settings.isLockEnabled()) {
                // Starts the service only when both auto-start and the lock are enabled.
                startService(new Intent(SwitcherActivity.this, LockScreenService.class));
            } else {
                settings.setLockEnabled(false);
            }
        }
    }

}
