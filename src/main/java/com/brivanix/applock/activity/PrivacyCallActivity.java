/*
 * Hosts two tabs, recent calls and a blocked-name list, in a ViewPager linked to a TabLayout.
 * setupPager fills the fragment list and the title list in the same order, so index 0 is
 * RecentsFragment and index 1 is BlackNameFragment. Each tab's custom view comes from
 * MainTabAdapter.createTabView. When a tab is selected, every tab's view is rebuilt, and only the
 * chosen one is built with selected set to true. While AppSettings.isKeybordShow is true, the back
 * arrow and the back key post an IntHolder of 100 on RxBus instead of closing the screen.
 */
package com.brivanix.applock.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.brivanix.applock.R;

import app.applock.util.BlackNameFragment;
import app.applock.util.FirebaseAnalytics2;
import app.applock.util.IntHolder;
import app.applock.util.AppSettings;
import app.applock.util.MainTabAdapter;
import app.applock.util.RecentsFragment;
import app.applock.util.RxBus;

import java.util.ArrayList;
import java.util.List;

public class PrivacyCallActivity extends FragmentActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> mFragments;
    private List<String> titles;
    private MainTabAdapter pagerAdapter;
    /**
     * Index of the selected tab, updated by the tab listener and used to pick the pager page.
     */
    private int currentTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacycall);
        FirebaseAnalytics2.getInstance(this).logAction("隐私电话界面","显示");
        initViews();
        setupPager();
    }

    private void setupPager() {
        if (null == mFragments) {
            mFragments = new ArrayList<>();
        }
        if (null == titles) {
            titles = new ArrayList<>();
        }
        mFragments.add(new RecentsFragment());
        mFragments.add(new BlackNameFragment());

        titles.add(getString(R.string.recents));
        titles.add(getString(R.string.blackname_list));
        pagerAdapter = new MainTabAdapter(getSupportFragmentManager(), mFragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 covers both pages, so neither fragment is destroyed while the other is
        // shown.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // Runs after setupWithViewPager, because that call is what creates the tabs from the
        // adapter titles.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (null != tab) {
                tab.setCustomView(pagerAdapter.createTabView(i, tab.isSelected()));
            }
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
                // Every tab is first rebuilt as unselected; the chosen tab is then rebuilt as
                // selected below.
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    TabLayout.Tab tabView = tabLayout.getTabAt(i);
                    if (null != tabView) {
                        tabView.setCustomView(null);
                        tabView.setCustomView(pagerAdapter.createTabView(i, false));
                    }
                }
                // Clears the old custom view before setting a fresh one, as the loop above does.
                tab.setCustomView(null);
                tab.setCustomView(pagerAdapter.createTabView(currentTab, true));
                viewPager.setCurrentItem(currentTab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        if (currentTab != 0) {
            viewPager.setCurrentItem(currentTab);
        }
    }

    private void initViews() {
        ImageView returnView = (ImageView) findViewById(R.id.iv_back);
        tabLayout = (TabLayout) findViewById(R.id.tabs_main);
        viewPager = (ViewPager) findViewById(R.id.vp_main);
        returnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalytics2.getInstance(PrivacyCallActivity.this).logAction("隐私电话界面","点击返回");
                if (AppSettings.isKeybordShow(PrivacyCallActivity.this)) {
                    RxBus.getInstance().post(new IntHolder(100));
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the flag is off, the key falls through to default handling, which closes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && AppSettings.isKeybordShow(this)) {
            RxBus.getInstance().post(new IntHolder(100));
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
