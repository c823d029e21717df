/*
 * Shows details of a call after it was hung up: the caller's photo, the caller's name or number, a
 * time line, and a native ad slot. The number comes from the phoneNumber intent extra. onNewIntent
 * handles both the first launch and later intents, and starts two RxJava lookups on the io
 * scheduler whose results are applied to the views on the main thread. The close icons finish the
 * screen, and the view-more text opens PrivacyCallActivity.
 */
package com.brivanix.applock.activity.unlock;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivanix.applock.R;
import com.brivanix.applock.activity.PrivacyCallActivity;
import de.hdodenhof.circleimageview.CircleImageView;

import app.util.AdLoadConfig;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import app.applock.util.ContactCallRepository;
import app.applock.util.DateHelper;
import io.reactivex.disposables.Disposable;
import app.applock.util.FirebaseAnalytics2;
import app.util.FullAdManager;
import app.util.NativeAdHelper;
import io.reactivex.Observer;

/**
 * 黑名单被挂掉的电话
 */

public class BlackNameActivity extends FragmentActivity {
    @Bind(R.id.civ_avatar)
    CircleImageView mCivAvatar;
    @Bind(R.id.tv_detail)
    TextView mTvDetail;
    @Bind(R.id.tv_time)
    TextView mTvTime;
    @Bind(R.id.iv_close)
    ImageView mIvClose;
    @Bind(R.id.tv_view_more)
    TextView mTvViewMore;
    @Bind(R.id.fl_blackname_ad)
    FrameLayout mFlAd;

    /**
     * The number is kept across intents, so a new intent without the extra leaves the previous
     * number in place.
     */
    private String phoneNumber;
    /**
     * Recreated on each intent and used by both lookups; loadAvatar returns early if it is null.
     */
    private ContactCallRepository contactLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_blackname);
        ButterKnife.bind(this);
        FirebaseAnalytics2.getInstance(this).logAction("黑名单挂断电话之后详情","显示");
        // onNewIntent is called directly so the launch intent goes through the same path as later
        // ones.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.hasExtra("phoneNumber")) {
            phoneNumber = intent.getStringExtra("phoneNumber");
        }
        // finish does not return from this method, so the setup steps below still run with
        // whatever number is present.
        if (TextUtils.isEmpty(phoneNumber)) {
            finish();
        }
        contactLoader = new ContactCallRepository(this);
        // An exception thrown while setting up any of the three steps is printed, and the
        // remaining steps are skipped. Errors that the lookup streams emit later go to their
        // observers, not to this catch.
        try {
            loadAvatar();
            loadCallDetail();
            showCallTime();

        } catch (Exception e) {
            e.printStackTrace();
        }
        FullAdManager.getInstance(this).setPageState(0);
        NativeAdHelper.logEvent("未接电话详情");
    }

    private void showCallTime() {
        // The time shown is when this screen handled the intent, formatted by DateHelper, not a
        // time read from a call record.
        mTvTime.setText("Call " + DateHelper.formatTime(Long.valueOf(System.currentTimeMillis())));
    }

    private void loadAvatar() {
        if(contactLoader == null) {
            return;
        }
        // The first stream resolves the number to a contact URI. A non-null URI then starts a
        // second stream that loads the contact photo.
        contactLoader.lookupContactUri(phoneNumber, this)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        loadAvatarImage((Uri) o);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    public void loadAvatarImage(Uri contactUri) {
                        if(contactUri != null) {
                            contactLoader.loadContactPhoto(contactUri)
                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer() {
                                        @Override
                                        public void accept(Object o) {
                                            showAvatar((Drawable) o);
                                        }

                                        public void showAvatar(Drawable drawable) {
                                            // The field is checked because the result arrives
                                            // later on the main thread, and by then unbind may
                                            // have nulled it.
                                            if (drawable != null && mCivAvatar != null) {
                                                mCivAvatar.setImageDrawable(drawable);
                                            }
                                        }
                                    });
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        // Only errors from the URI lookup reach this handler, and they set the
                        // default avatar image.
                        if(mCivAvatar != null) {
                            mCivAvatar.setImageResource(R.mipmap.icon_photo_default);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void loadCallDetail() {
        contactLoader.lookupContactNameAsync(phoneNumber, this)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        setDetailText((String) o);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    public void setDetailText(String displayName) {
                        if (mTvDetail != null) {
                            // A null or empty name falls back to the raw number, so a caller with
                            // no contact name shows as digits.
                            if (TextUtils.isEmpty(displayName)) {
                                mTvDetail.setText(phoneNumber);
                            } else {
                                mTvDetail.setText(displayName);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(mTvDetail != null) {
                            mTvDetail.setText(phoneNumber);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Both close views share one branch. The view-more branch starts PrivacyCallActivity before
     * finishing this screen.
     */
    @OnClick({R.id.iv_close_unhook, R.id.iv_close, R.id.tv_view_more})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close_unhook:
            case R.id.iv_close:
                FirebaseAnalytics2.getInstance(this)
                .logAction("电话弹窗界面","关闭");
                finish();
                break;
            case R.id.tv_view_more:
                FirebaseAnalytics2.getInstance(this)
                        .logAction("电话弹窗界面","跳转到历史记录");
                Intent intent = new Intent(this, PrivacyCallActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad loads on every resume, so coming back to this screen requests it again.
        if(mFlAd != null) {
            NativeAdHelper.loadAd(0, mFlAd, "未接电话通话详情", new AdLoadConfig(mFlAd, null, new int[]{0, 1}));
        }
    }
}
