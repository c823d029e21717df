/*
 * Toggles the intruder-selfie setting stored in AppSettings. The label names the action a tap will
 * perform: enable while the feature is off, disable while it is on. A toast confirms only when the
 * feature is switched on.
 */
package com.brivanix.applock.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.applock.R;
import com.brivanix.applock.view.RippleView;

import app.applock.util.AppSettings;

public class SettingIntruderSelfieActivity extends AppCompatActivity {
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.rp_enable)
    RippleView mRpEnable;
    @Bind(R.id.tv_enable)
    TextView mTvEnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_intruder_selfie);
        ButterKnife.bind(this);
        setupViews();
    }

    private void setupViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        updateEnableText(AppSettings.isIntruderSelfie(this));
        mRpEnable.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Reads the stored value on each tap rather than keeping it in a field, so the
                // toggle always follows the saved setting.
                boolean isIntruderSelfie = AppSettings.isIntruderSelfie(SettingIntruderSelfieActivity.this);
                AppSettings.setIntruderSelfie(SettingIntruderSelfieActivity.this, !isIntruderSelfie);
                // Passes the new state, matching the value just written.
                updateEnableText(!isIntruderSelfie);
                if (!isIntruderSelfie) {
                    Toast.makeText(SettingIntruderSelfieActivity.this, R.string.intruder_selfie_enable, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen; other items are reported as not handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return false;
        }
    }

    private void updateEnableText(boolean enabled) {
        if (!enabled) {
            mTvEnable.setText(R.string.enable_intruder_selfie);
        } else {
            mTvEnable.setText(R.string.disable_intruder_selfie);
        }
    }
}
