/*
 * Shows a full-screen prompt chosen by an integer type in the intent: set a password, secret
 * content, intruder, or new theme. handleIntent picks the variant, fills one of two view frames,
 * and stores both the type and an analytics category. It also records the show time and may show a
 * full-screen ad. Tapping OK calls jumpToTarget, which opens the screen for that type and
 * finishes. A pair of config keys decides whether the ad appears on entry or in onStop.
 */
package com.brivanix.applock.activity.unlock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivanix.applock.R;
import com.brivanix.applock.activity.NewThemeActivity;

import app.util.AdHost;
import app.applock.util.AppSettings;
import app.applock.util.StringUtils;
import app.applock.util.FirebaseAnalytics2;
import app.util.FullAdManager;
import app.util.AppConfig;

public class AutoShowDialogActivity extends AppCompatActivity implements AdHost{
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_msg)
    TextView mTvMsg;
    @Bind(R.id.tv_ok)
    TextView mTvOk;
    @Bind(R.id.iv_bg)
    ImageView mIvBg;
    @Bind(R.id.fl_normal)
    FrameLayout mFlNormal;
    @Bind(R.id.tv_title_other)
    TextView mTvTitleOther;
    @Bind(R.id.tv_msg_other)
    TextView mTvMsgOther;
    @Bind(R.id.tv_ok_other)
    TextView mTvOkOther;
    @Bind(R.id.iv_bg_other)
    ImageView mIvBgOther;
    @Bind(R.id.fl_other)
    FrameLayout mFlOther;

    /**
     * Analytics category. handleIntent replaces it for each type, and it is reused as the prefix
     * of the ad label and for the jump event.
     */
    private String mCategory = "auto_activity";
    private static final String KEY_TYPE = "key_type";


    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
     * not an activity, such as a service or receiver.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, AutoShowDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_TYPE, type);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_show_dialog);
        ButterKnife.bind(this);
        // onCreate and onNewIntent both go through handleIntent, so a new intent delivered to this
        // instance redraws it for the new type.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Holds the last type read from an intent, and jumpToTarget branches on it. It stays 0 when no
     * intent has carried the extra.
     */
    private int type;

    public void handleIntent(Intent intent) {
        // Without the extra, the set-password layout is shown but mCategory and type are left
        // unchanged, so on a first launch the category stays "auto_activity".
        if (intent != null && intent.hasExtra(KEY_TYPE)) {
            type = intent.getIntExtra(KEY_TYPE, 0);
            switch (type) {
                case 1:
                    // Types 1 and 3 set the same category, so their events and ad labels cannot be
                    // told apart.
                    mCategory = "AUTO_私密";
                    showSecretWarning();
                    break;
                case 2:
                    mCategory = "AUTO_主题";
                    showThemeDialog();
                    break;
                case 3:
                    mCategory = "AUTO_私密";
                    showIntruderWarning();
                    break;
                default:
                    mCategory = "AUTO_设置密码";
                    showSetPasswordWarning();
                    break;
            }
        } else {
            showSetPasswordWarning();
        }
        AppSettings.setLastAutoShowActivityTime(this, System.currentTimeMillis());
        // Both keys default to "1", so with no remote values the ad shows here, labelled mCategory
        // plus the entry suffix; type 2, for example, gives "AUTO_主题_进入". When
        // auto_show_full_ad_before is "0", the ad waits for onStop instead.
        if ("1".equals(AppConfig.getConfig("auto_show_full_ad", "1"))
                && "1".equals(AppConfig.getConfig("auto_show_full_ad_before", "1"))) {
            FullAdManager.getInstance(this).showFullAd(mCategory + "_进入");
        }
    }

    private void showIntruderWarning() {
        mFlNormal.setVisibility(View.VISIBLE);
        mFlOther.setVisibility(View.GONE);
        mIvBg.setImageResource(R.drawable.ic_auto_intruder);
        mTvTitle.setText(R.string.warning);
        mTvTitle.setTextColor(getResources().getColor(R.color.red));
        // dpToPx converts the top padding from dp to pixels; the secret variant uses 25 dp here
        // instead of 38.
        mTvTitle.setPadding(0, StringUtils.dpToPx(this, 38.0F), 0, 0);
        mTvMsg.setText(R.string.auto_show_intruder);
        mTvOk.setText(R.string.to_view);
    }

    private void showSetPasswordWarning() {
        mFlNormal.setVisibility(View.VISIBLE);
        mFlOther.setVisibility(View.GONE);
        mIvBg.setImageResource(R.drawable.ic_auto_set_password);
        mTvTitle.setText(R.string.warning);
        mTvTitle.setTextColor(getResources().getColor(R.color.red));
        mTvTitle.setPadding(0, StringUtils.dpToPx(this, 38.0F), 0, 0);
        mTvMsg.setText(R.string.auto_show_set_password);
        mTvOk.setText(R.string.to_set);
    }

    private void showSecretWarning() {
        mFlNormal.setVisibility(View.VISIBLE);
        mFlOther.setVisibility(View.GONE);
        mIvBg.setImageResource(R.drawable.ic_auto_secret);
        mTvTitle.setText(R.string.warning);
        mTvTitle.setTextColor(getResources().getColor(R.color.red));
        mTvTitle.setPadding(0, StringUtils.dpToPx(this, 25.0F), 0, 0);
        mTvMsg.setText(R.string.auto_show_secret);
        mTvOk.setText(R.string.to_set);
    }

    private void showThemeDialog() {
        // Only this variant shows the alternate frame, while the three warning methods show the
        // normal frame and hide it, so exactly one frame is visible after handleIntent.
        mFlNormal.setVisibility(View.GONE);
        mFlOther.setVisibility(View.VISIBLE);
        mIvBgOther.setImageResource(R.drawable.ic_auto_theme);
        mTvTitleOther.setText(R.string.new_theme);
        mTvMsgOther.setText(R.string.auto_show_theme);
        mTvOkOther.setText(R.string.to_view);
    }

    @OnClick(value = {R.id.tv_ok, R.id.tv_ok_other})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
            case R.id.tv_ok_other:
                jumpToTarget();
                break;
        }
    }

    /**
     * Types 1 and 3 and any other value open SplashActivity, and only type 2 opens
     * NewThemeActivity. The jump event is logged after finish has been requested.
     */
    public void jumpToTarget() {
        Intent intent = null;
        switch (type) {
            case 1:
                intent = new Intent(this, SplashActivity.class);
                break;
            case 2:
                intent = new Intent(this, NewThemeActivity.class);
                break;
            case 3:
                intent = new Intent(this, SplashActivity.class);
                break;
            default:
                intent = new Intent(this, SplashActivity.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
            finish();
        }
        FirebaseAnalytics2.getInstance(this).logAction(mCategory, "跳转");
    }

    /**
     * Answers the AdHost query with false in every case.
     */
    @Override
    public boolean shouldShowAd() {
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop runs whenever the activity stops, not only after finish, so with the "before" key
        // at "0" the exit ad can be requested on each stop.
        if ("1".equals(AppConfig.getConfig("auto_show_full_ad", "1"))
                && "0".equals(AppConfig.getConfig("auto_show_full_ad_before", "1"))) {
            FullAdManager.getInstance(this).showFullAd(mCategory + "_退出");
        }
    }
}
