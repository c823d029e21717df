/*
 * Shows the unlock screen for a locked app, with either a pattern or a PIN entry fragment in the
 * container. The fragment reports each attempt through onAnswerChanged. That method checks the
 * answer against the stored password for the fragment kind shown and records that kind as the
 * default keypad. On a match it sends the passed-package broadcast both to this app's receivers
 * and locally, then closes. The menu switches between the two fragments or opens the
 * reset-password wizard, and Back goes to the home screen.
 */
package com.brivanix.applock.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.brivanix.applock.AppLockerApplication;
import com.brivanix.applock.R;
import app.applock.util.Logger;

import app.applock.util.LockSettings;
import app.applock.util.PasswordEntryFragment;
import app.applock.util.PatternEntryFragment;
import app.applock.util.Refreshable;
import app.applock.util.StringUtils;
import android.support.v7.app.AlertDialog;
import app.applock.util.AnswerChangeListener;

//锁定app时显示的解锁界面
public class LockScreenActivity extends AppCompatActivity implements AnswerChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);


        // Removes the action bar shadow on API 21 and later, where setElevation exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(0);
        }
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);



        String password = LockSettings.getInstance(this).getPatternPassword();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        Fragment fragment;
        // The last keypad saved in onAnswerChanged wins: 1 means the pattern, any other value means
        // the password fragment.
        if(prefs.contains("default_keypad_type")){
            if(prefs.getInt("default_keypad_type", 1) == 1){
                PatternEntryFragment patternEntryFragment = new PatternEntryFragment();
                fragment = patternEntryFragment;
                // Both the normal and the highlighted pattern colours are white; every place that
                // creates a pattern fragment repeats these two calls.
                patternEntryFragment.setNormalColorResourceId(R.color.textWhite);
                patternEntryFragment.setHightlightColorResourceId(R.color.textWhite);
            }else{
                fragment = new PasswordEntryFragment();
            }
        }else if (password == null || password.isEmpty()) {
            fragment = new PasswordEntryFragment();
        } else {
            PatternEntryFragment patternEntryFragment = new PatternEntryFragment();
            fragment = patternEntryFragment;
            patternEntryFragment.setNormalColorResourceId(R.color.textWhite);
            patternEntryFragment.setHightlightColorResourceId(R.color.textWhite);
        }




        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace rather than add, so a recreated activity swaps out any restored fragment instead
        // of stacking a second one.
        ft.replace(R.id.container, fragment);
        ft.commit();


        // This overlay-permission prompt appears on onCreate while the overlay may not be drawn.
        // "Not set" just closes it.
        AlertDialog prompt = new AlertDialog.Builder(this)
                .setTitle(R.string.permission_title)
                .setMessage(R.string.permission_can_draw_overlay)
                .setPositiveButton(R.string.set_now, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        // FLAG_ACTIVITY_NEW_TASK launches the settings screen in its own task.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The package URI points the settings page at this app's entry.
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        try {
                            startActivity(intent);
                        } catch (SecurityException e) {
                            // A SecurityException is only logged, and the dialog closes without
                            // opening settings.
                            Logger.logException(e);
                        }
                    }
                })
                .setNegativeButton(R.string.not_set, null)
                .create();
        // The prompt is built every time but shown only while the overlay permission is missing,
        // so it returns on each creation until that permission is granted.
        if (!StringUtils.isOverlayAllowed(this)) {
            prompt.show();
        }

    }

    @Override
    public void onAnswerChanged(String answer) {
        ((AppLockerApplication)getApplication()).log("lc", "password entered");
        // The fragment in the container decides which stored password the answer is compared with.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        String myPassword;
        if(fragment instanceof  PatternEntryFragment) {
            myPassword = LockSettings.getInstance(this).getPatternPassword();
            // The keypad in use is saved before the comparison, even for a wrong answer, so the
            // next lock screen opens with it.
            editor.putInt("default_keypad_type", 1);
        }
        else {
            myPassword = LockSettings.getInstance(this).getPinPassword();
            editor.putInt("default_keypad_type", 0);
        }
        editor.apply();

        // An exact string match is required; a null stored password never matches.
        if (answer.equals(myPassword)) {

            //发射广播
            Intent i = new Intent().setAction("com.tfboys.applock.applicationpassedtest")
                    .putExtra("com.tfboys.applock.extra.package.name", this.getIntent().getStringExtra("locked package name"));

            // This copy is limited to this app's package, while the original goes through
            // LocalBroadcastManager to in-process listeners. Both carry the package name this
            // screen was started with.
            sendBroadcast(new Intent(i).setPackage(getPackageName()));
            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
            finish();
        } else {

            // A wrong answer asks the fragment to reset itself, but only if it implements
            // Refreshable.
            if(fragment instanceof  Refreshable) {
                ((Refreshable) fragment).onRefresh();
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.lock_screen, menu);
        // The item is titled with the keypad it would switch to: numeric while the pattern is
        // shown, gesture otherwise.
        MenuItem changeMenuItem = menu.findItem(R.id.action_change);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if(fragment instanceof  PatternEntryFragment)
            changeMenuItem.setTitle(R.string.numeric_keypad);
        else
            changeMenuItem.setTitle(R.string.gesture_keypad);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_forget_password) {
            Intent intent = new Intent(LockScreenActivity.this,
                    ThreeStepWizardActivity.class);
            // Both the extra key and the wizard type are read from resources, so the wizard has to
            // look up the same key.
            intent.putExtra(getResources().getString(R.string.wizard_type), getResources().getInteger(R.integer.reset_password_wizard));
            startActivity(intent);

            return true;
        } else if(id == R.id.action_change){
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentById(R.id.container);
            // Swaps to the other entry kind; the saved default changes only after an answer is
            // entered with the new one.
            if (fragment instanceof PatternEntryFragment) {
                ((AppLockerApplication)this.getApplication()).log("LS", "gesture fragment");
                fragment = new PasswordEntryFragment();
                item.setTitle(R.string.gesture_keypad);
            } else {
                PatternEntryFragment patternEntryFragment = new PatternEntryFragment();
                fragment = patternEntryFragment;
                patternEntryFragment.setNormalColorResourceId(R.color.textWhite);
                patternEntryFragment.setHightlightColorResourceId(R.color.textWhite);
                item.setTitle(R.string.numeric_keypad);
            }
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, fragment);
            fragmentTransaction.commit();
        }

        // The change item also falls through to the superclass after the swap.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if(fragment instanceof  PatternEntryFragment) {
        }
        //take the user home.
        Intent startMain = new Intent();
        // Launches the home screen instead of going back, so Back leaves to home rather than to
        // the app underneath.
        startMain.setAction(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(startMain);
        // Finishing keeps the lock screen out of the back stack once the user has left it.
        finish();


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
