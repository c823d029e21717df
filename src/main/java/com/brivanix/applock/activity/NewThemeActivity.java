package com.brivanix.applock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.brivanix.applock.R;
import com.brivanix.applock.fragment.ApplockThemeFragment;
import com.brivanix.applock.fragment.ScreenThemeFragment;

import java.util.Arrays;

import app.applock.util.TabPagerAdapter;
import app.applock.util.ThemeDownloader;

/**
 * The theme gallery: a tab of keypad themes and one of lock-screen themes. It asks the server for
 * both lists and reloads the tabs when a list arrives or a password was set ("theme").
 */
public class NewThemeActivity extends AppCompatActivity {
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The tabs the pager shows, also those restored after the activity was recreated.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ApplockThemeFragment) {
                    ((ApplockThemeFragment) fragment).reload();
                } else if (fragment instanceof ScreenThemeFragment) {
                    ((ScreenThemeFragment) fragment).reload();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_theme);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ViewPager pager = (ViewPager) findViewById(R.id.theme_pager);
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), Arrays.<Fragment>asList(new ApplockThemeFragment(), new ScreenThemeFragment()),
                Arrays.asList(getString(R.string.keypad_themes), getString(R.string.screen_themes))));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("theme"));
        IntentFilter filter = new IntentFilter("com.tfboy.applock.theme");
        filter.addAction("com.tfboys.applock.screen.theme");
        registerReceiver(receiver, filter);
        ThemeDownloader.getInstance().loadAppThemes(this);
        ThemeDownloader.getInstance().loadScreenThemes(this);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
