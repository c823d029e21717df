/*
 * Lets the user replace the stored security question, answer and email. onCreate shows a
 * SecuritySettingsFragment with its step indicator hidden. When the fragment reports its step
 * complete, onStepCompleted reads the three values from the fragment's views, saves them and
 * closes the screen.
 */
package com.brivanix.applock.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivanix.applock.AppLockerApplication;
import com.brivanix.applock.R;

import app.applock.util.SecuritySettingsFragment;
import app.applock.util.SecuritySetupListener;
import app.applock.util.FirebaseAnalytics2;

public class ChangeSecurityQuestionActivity extends AppCompatActivity implements SecuritySetupListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_security_question);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        final SecuritySettingsFragment securitySettingsFragment = new SecuritySettingsFragment();
        securitySettingsFragment.setIndicatorVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction().replace(R.id.container,securitySettingsFragment).commit();
    }

    @Override
    public void onStepCompleted(Fragment fragment) {
        // Reads the values straight from the fragment's view and trims them, so leading and
        // trailing spaces are never stored.
        View view = fragment.getView();
        String question = ((TextView) view.findViewById(R.id.security_question)).getText().toString().trim();
        String answer =((EditText) view.findViewById(R.id.security_answer)).getText().toString().trim();
        String email =((EditText) view.findViewById(R.id.security_email)).getText().toString().trim();
        // Written to the default shared preferences under fixed keys; apply updates memory at once
        // and writes to disk in the background without reporting failure.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString("security_question", question);
        editor.putString("security_answer", answer);
        editor.putString("security_email", email);
        editor.apply();
        finish();
        // finish only schedules the close, so this analytics call still runs after it.
        FirebaseAnalytics2.getInstance(AppLockerApplication.getAppContext()).logAction("重置安全问题", "完成");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        // Returns false for any other item so it continues to default handling.
        return false;
    }
}
