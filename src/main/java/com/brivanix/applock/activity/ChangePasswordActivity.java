/*
 * Runs a set-then-confirm flow for the unlock code on one screen. onCreate picks the keypad kind
 * from settings or an intent extra and puts the matching entry fragment in the touch_keypad
 * container, which then calls back into onAnswerChanged and onFinished. The first entry is held in
 * firstPin or firstPattern. A second entry equal to it is saved through AppSettings, becomes the
 * default keypad type, is announced with a local "theme" broadcast, and the screen ends with
 * RESULT_OK. Back leaves the confirm stage before it leaves the screen, and each callback finds
 * the fragment again by container id.
 */
package com.brivanix.applock.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.applock.AppLockerApplication;
import com.brivanix.applock.R;
import com.brivanix.applock.view.LockScreenView;
import com.litesuits.common.assist.Check;

import app.applock.util.ConfigRefresher;
import app.applock.util.LockThemeManager;
import app.applock.util.AppSettings;
import app.applock.util.PasswordEntryFragment;
import app.applock.util.PatternEntryFragment;
import app.applock.util.AnswerChangeListener;
import app.applock.util.StepFinishedListener;

/**
 * Two-step setup of either a number password (keypadType 0, PasswordEntryFragment) or a pattern
 * (keypadType 1, PatternEntryFragment). The value is saved only after the second entry matches the
 * first.
 */
public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener, StepFinishedListener, AnswerChangeListener {

    @Bind(R.id.touch_keypad)
    LinearLayout mTouchKeypad;
    @Bind(R.id.password_prompt)
    TextView mPasswordPrompt;
    @Bind(R.id.tv_next)
    TextView mTvNext;
    /**
     * Set only in setupKeypad; the callbacks look the fragment up by container id instead of using
     * this field.
     */
    private Fragment currentFragment;
    /**
     * First PIN, captured when Next is tapped; null or empty means the first step is still open.
     */
    private String firstPin;
    /**
     * First pattern of at least four characters; null or empty means no pattern has been drawn
     * yet.
     */
    private String firstPattern;
    private int keypadType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        mTvNext.setVisibility(View.INVISIBLE);
        // setFlags replaces the paint's flags, so the Next label is drawn underlined and
        // anti-aliased with any other flags cleared.
        mTvNext.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // A "default_keypad_type" extra overrides the stored keypad type: 0 selects the number pad
        // and 1 the pattern.
        keypadType = AppSettings.getDefaultKeypadType(this);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("default_keypad_type")) {
                keypadType = intent.getIntExtra("default_keypad_type", 1);
            }
        }
        setupKeypad();
    }

    private void setupKeypad() {
        switch (keypadType) {
            case 0:
                // Only the number pad uses Next, whose click in onClick stores the first PIN.
                mTvNext.setOnClickListener(this);
                currentFragment = PasswordEntryFragment.newInstance(true);
                ((PasswordEntryFragment) currentFragment).setListener(this);
                mPasswordPrompt.setText(R.string.set_password);
                break;
            case 1:
                //pattern entry needs no "next" button
                mTvNext.setVisibility(View.INVISIBLE);
                currentFragment = PatternEntryFragment.newInstance(true);
                ((PatternEntryFragment) currentFragment).setListener(this);
                mPasswordPrompt.setText(R.string.set_pattern);
                break;
        }
        // Committing while allowing state loss means the call does not throw after state has been
        // saved, but the change can be lost if that saved state is restored.
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.touch_keypad, currentFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onStart() {
        // When opened from the lock screen, the lock screen is hidden and selfLockEnabled is
        // false while super.onStart runs. The flag is set back to true right after, so it is off
        // only for this start step.
        if (getIntent().hasExtra(LockScreenView.fromLockScreenKey) && getIntent().getBooleanExtra(LockScreenView.fromLockScreenKey, false)) {
            AppLockerApplication application = ((AppLockerApplication) getApplication());
            application.selfLockEnabled = false;
            LockThemeManager.hideLockScreen(this);
        }
        super.onStart();
        if (getIntent().hasExtra(LockScreenView.fromLockScreenKey) && getIntent().getBooleanExtra(LockScreenView.fromLockScreenKey, false)) {
            AppLockerApplication application = ((AppLockerApplication) getApplication());
            application.selfLockEnabled = true;
        }
    }

    @Override
    public void onAnswerChanged(String answer) {
        final Fragment fragment;
        fragment = getSupportFragmentManager().findFragmentById(R.id.touch_keypad);
        if (fragment instanceof PatternEntryFragment) {
            PatternEntryFragment patternEntryFragment = (PatternEntryFragment)fragment;
            // Answers shorter than four characters are rejected before either step, so a
            // three-character pattern neither becomes firstPattern nor counts as a mismatch.
            if (Check.isEmpty(answer) || answer.length() < 4) {
                patternEntryFragment.showError();
                mPasswordPrompt.setText(R.string.error_at_least_4);
            } else {
                // The first valid pattern is stored and the grid is cleared, so the next answer is
                // taken as the confirmation.
                if (Check.isEmpty(firstPattern)) {
                    firstPattern = answer;
                    patternEntryFragment.clearPattern();
                    mPasswordPrompt.setText(R.string.confirm_pattern);
                } else {
                    if (!answer.equals(firstPattern)) {
                        patternEntryFragment.showError();
                        mPasswordPrompt.setText(R.string.pattern_try_again);
                    } else {
                        // Saves the pattern, records keypad type 1 as the default, and sends a
                        // local "theme" broadcast so receivers in this process can refresh before
                        // the screen closes.
                        AppSettings.setGesturePassword(this, firstPattern);
                        setResult(Activity.RESULT_OK);
                        AppSettings.setDefaultKeypadType(this, 1);
                        Intent intent = new Intent();
                        intent.setAction("theme");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                        finish();
                    }
                }
            }
        } else if (fragment instanceof PasswordEntryFragment) {
            PasswordEntryFragment passwordEntryFragment = (PasswordEntryFragment) fragment;
            // While no first PIN is stored, answers only steer Next: null marks an error, an empty
            // answer clears the pad, and any other text shows Next so the user can accept it.
            if (Check.isEmpty(firstPin)) {
                if (answer == null) {
                    mTvNext.setVisibility(View.INVISIBLE);
                    passwordEntryFragment.showError();
                } else if (Check.isEmpty(answer)) {
                    mTvNext.setVisibility(View.INVISIBLE);
                    passwordEntryFragment.clearPassword();
                } else {
                    mTvNext.setVisibility(View.VISIBLE);
                    mPasswordPrompt.setText(R.string.first_pin);
                }
            } else {//input confirm pin
                // In the confirm stage a mismatch is reported only once the entry is as long as
                // the first PIN: with firstPin "1234", the answer "12" does nothing, while "1235"
                // shows the wrong-PIN error.
                if (firstPin.equals(answer)) {
                    AppSettings.setNumberPassword(this, firstPin);
                    setResult(Activity.RESULT_OK);
                    // Records the number pad (type 0) as the default keypad type.
                    AppSettings.setDefaultKeypadType(this, 0);
                    Intent intent = new Intent();
                    intent.setAction("theme");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    finish();
                } else if (firstPin.length() == answer.length()) {
                    passwordEntryFragment.showError();
                    mPasswordPrompt.setText(R.string.error_wrong_pin);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        final Fragment fragment;
        fragment = getSupportFragmentManager().findFragmentById(R.id.touch_keypad);
        // For a pattern, Back during confirmation drops the first pattern and restarts the first
        // step; with nothing stored it returns RESULT_CANCELED and leaves.
        if (fragment instanceof PatternEntryFragment) {
            if (firstPattern != null) {
                firstPattern = null;
                mPasswordPrompt.setText(R.string.first_pattern);
                ((PatternEntryFragment) fragment).clearPattern();
            } else {
                setResult(Activity.RESULT_CANCELED);
                super.onBackPressed();
            }
        } else {
            if (fragment instanceof PasswordEntryFragment) {
                // Next is visible while a non-empty first PIN is typed, and firstPin is held while
                // it is confirmed; in both cases Back clears it rather than leaving.
                if (mTvNext.getVisibility() == View.VISIBLE || !Check.isEmpty(firstPin)) {
                    firstPin = null;
                    mPasswordPrompt.setText(R.string.first_pin);
                    ((PasswordEntryFragment) fragment).clearPassword();
                    mTvNext.setVisibility(View.INVISIBLE);
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onFinished() {
        final Fragment fragment;
        fragment = getSupportFragmentManager().findFragmentById(R.id.touch_keypad);
        if (fragment instanceof PatternEntryFragment) {
            mPasswordPrompt.setText(R.string.release_finger);
        } else if (fragment instanceof PasswordEntryFragment) {
            if (Check.isEmpty(firstPin)) {
                mPasswordPrompt.setText(R.string.first_pin);
            } else {
                mPasswordPrompt.setText(R.string.confirm_pin);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so none goes on to default handling; only the home item
        // finishes the screen.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                final Fragment fragment;
                fragment = getSupportFragmentManager().findFragmentById(R.id.touch_keypad);
                if (fragment instanceof PasswordEntryFragment) {
                    // Takes the typed PIN as firstPin, then clears the pad and hides Next, so
                    // later answers reach the confirm branch of onAnswerChanged.
                    firstPin = ((PasswordEntryFragment) fragment).getPasswordView().getPassword();
                    ((PasswordEntryFragment) fragment).getPasswordView().clear();
                    mTvNext.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells ConfigRefresher that the password setting screen has closed, whether or not a
        // value was saved.
        ConfigRefresher.onPasswordSettingClosed(this);
    }
}
