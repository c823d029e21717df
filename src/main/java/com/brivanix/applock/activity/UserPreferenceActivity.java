/*
 * Hosts a PreferenceFragment as the activity's whole content and relays three boolean settings as
 * local broadcasts when they change. The fragment loads its preference hierarchy in onCreate. It
 * listens on the screen's SharedPreferences only between onResume and onPause, and in that window
 * turns each matching change into an intent.
 */
package com.brivanix.applock.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.brivanix.applock.R;

/**
 * The settings screen: the preferences of R.xml.preferences over the default SharedPreferences
 * file, which SharedPrefs reads. The password entries open their screens through the intents
 * given in that file.
 */
public class UserPreferenceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after a configuration change the fragment manager restores the
        // existing fragment, and replacing again would build a second one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragment
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Registered here and removed in onPause, so changes are relayed only while the screen
            // is in front and the listener doesn't outlive the visible fragment.
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            // Unregistered before super.onPause, mirroring the registration order in onResume.
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        /**
         * The lock view applies these three at once: each goes out as a local broadcast whose
         * action and boolean extra are both named by the key.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if ("pattern_visible".equals(key) || "vibration_feedback".equals(key)
                    || "random_keyboard".equals(key)) {
                Intent intent = new Intent(key);
                // The value is read back from the file, and a key missing at that moment reads as
                // false. E.g. unchecking pattern_visible sends action "pattern_visible" with extra
                // pattern_visible=false. Keys other than the three are ignored.
                intent.putExtra(key, sharedPreferences.getBoolean(key, false));
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }
        }
    }
}
