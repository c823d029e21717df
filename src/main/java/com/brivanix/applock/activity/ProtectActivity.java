/*
 * Offers a first-run list of apps to lock, drawn from a fixed set of package names that are
 * installed and have a launcher entry. loadAppList builds AppInfo entries that are all marked
 * locked, and setupRecycler then hands them to AppListAdapter. Tapping a row flips its locked
 * flag, recounts locked entries for the button text and spins the row's lock icon. The button
 * stores the locked package names in AppSettings, opens StartUpWizardActivity and finishes this
 * screen.
 */
package com.brivanix.applock.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.applock.R;
import com.brivanix.applock.activity.unlock.StartUpWizardActivity;

import app.applock.util.AppInfo;
import app.applock.util.AppListAdapter;
import app.applock.util.AppSettings;
import android.support.v7.widget.DividerItemDecoration;

import java.util.ArrayList;

public class ProtectActivity extends AppCompatActivity implements View.OnClickListener, AppListAdapter.OnItemClickListener {

    @Bind(R.id.bt_protect)
    Button mBtProtect;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.rv)
    RecyclerView mRv;
    private AppListAdapter protectAdapter;
    private ArrayList<AppInfo> appList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protect);
        ButterKnife.bind(this);
        // Must come before setupRecycler, which passes appList to the adapter and reads its size
        // for the button.
        loadAppList();
        setupRecycler();
    }

    private void setupRecycler() {
        mRv.setHasFixedSize(true);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        mRv.setLayoutManager(lm);
        protectAdapter = new AppListAdapter(this, appList);
        mRv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRv.setAdapter(protectAdapter);
        protectAdapter.setOnItemClickListener(this);
        mTvTitle.setText(R.string.protect_title);
        // Every entry starts locked, so the list size is the locked count; with 6 apps the protect
        // string is formatted with 6.
        mBtProtect.setText(String.format(getString(R.string.protect), appList.size()));
        mBtProtect.setOnClickListener(this);
    }

    private void loadAppList() {
        appList = new ArrayList<>();
        PackageManager pm = getPackageManager();
        // The leading separator makes the first element an empty string, which is looked up like
        // the others; String.split drops the trailing empty element.
        String[] packageArr = ";com.android.mms;com.tencent.mm;com.android.contacts;com.miui.gallery;com.android.gallery3d;com.sec.android.gallery3d;com.whatsapp;com.facebook.katana;jp.naver.line.android;com.instagram.android;com.twitter.android;com.kakao.talk;com.google.android.apps.plus;com.google.android.contacts;com.google.android.dialer;com.google.android.apps.photos;com.google.android.apps.messaging;com.android.chrome;com.google.android.talk;".split(";");
        for (String packageName : packageArr) {
            ApplicationInfo applicationInfo;
            try {
                // A package that is not installed throws NameNotFoundException, which is caught
                // below, so it is left out of the list.
                applicationInfo = pm.getApplicationInfo(packageName, 0);
                Intent launchIntent = pm.getLaunchIntentForPackage(applicationInfo.packageName);
                // Installed packages without a launchable activity are skipped.
                if (launchIntent != null) {
                    String label = pm.getApplicationLabel(applicationInfo).toString();
                    if (!label.equals(packageName)) { // skip entries whose label is just the package name
                        AppInfo appInfo = new AppInfo();
                        appInfo.label = label;
                        appInfo.name = applicationInfo.name;
                        appInfo.packageName = packageName;
                        appInfo.icon = pm.getApplicationIcon(applicationInfo);
                        // Preselects every listed app.
                        appInfo.locked = true;
                        appList.add(appInfo);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onItemClick(View view, int position) {
        // Reads and toggles entries from the adapter's list, while getSelectedPackages reads
        // appList.
        if (protectAdapter.getAppInfos() != null) {
            AppInfo appInfo = protectAdapter.getAppInfos().get(position);
            appInfo.locked = !appInfo.locked;
            if (appInfo.locked) {
            }
            int lockedCount = 0;
            for (AppInfo item : protectAdapter.getAppInfos()) {
                if (item.locked) {
                    lockedCount++;
                }

                // Shows the running locked count, or the next label when none are locked. After
                // the loop, the text matches the final count: unlocking one of 6 leaves 5.
                if (lockedCount > 0) {
                    mBtProtect.setText(String.format(getResources().getString(R.string.protect), lockedCount));
                } else {
                    mBtProtect.setText(R.string.next);
                }

            }
            // Animates the row's lock-state icon; the new flag decides which image it ends on.
            animateLockIcon(view.findViewById(R.id.app_lock_state), appInfo.locked);
        }

    }

    public void animateLockIcon(final View view, final boolean locked) {
        // One full turn about the view's centre over 200 ms; the icon image changes only when the
        // turn ends.
        Animation animation = new RotateAnimation(0, 360, view.getWidth() / 2, view.getHeight() / 2);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (view instanceof ImageView) {
                    ImageView iv = (ImageView) view;
                    iv.setImageResource(locked ? R.drawable.ic_lock : R.drawable.ic_lock_open);
                    // Below Lollipop the icon is also tinted: the lock color when locked, a deep
                    // gray otherwise.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        if (locked) {
                            iv.setColorFilter(view.getContext().getResources()
                                    .getColor(R.color.protect_icon_lock_color));
                        } else {
                            iv.setColorFilter(view.getContext().getResources()
                                    .getColor(R.color.gray_normal_deep));
                        }
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        // When nothing is locked, an empty array is passed.
        AppSettings.setApplicationList(this, getSelectedPackages());
        Intent intent = new Intent(this, StartUpWizardActivity.class);
        startActivity(intent);
        finish();
    }

    public String[] getSelectedPackages() {
        ArrayList<String> selectedPackageList = new ArrayList<>();
        for (AppInfo info : appList) {
            if (info.locked) {
                selectedPackageList.add(info.packageName);
            }
        }
        // toArray fills the presized array in list order, so the names follow the order of
        // appList.
        String[] selectedPackages = new String[selectedPackageList.size()];
        selectedPackageList.toArray(selectedPackages);
        return selectedPackages;
    }
}
