/*
 * Collects the recovery email address for the security setup. The field is prefilled with the
 * first device account's name, Next is enabled only while the field holds text, and both Next and
 * the keyboard action check the address against Patterns.EMAIL_ADDRESS. Only Next stores a valid
 * address under "security_email" in the default preferences, and it tells a host that is a
 * SecuritySetupListener that the step is done.
 */
package app.applock.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivanix.applock.AppLockerApplication;
import com.brivanix.applock.R;

public class SecurityEmailStepFragment extends Fragment {

    private View rootView;
    private TextView emailInput;
    private Button nextButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.security_email_step_layout, container, false);
        // The click handler reads emailInput, which is assigned below; clicks can only come after
        // onCreateView returns, so the field is set by then.
        nextButton = (Button) rootView.findViewById(R.id.security_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                String s = emailInput.getText().toString();
                // Empty text only hides the keyboard: there is no error and no advance.
                if (s.isEmpty()) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
                } else if (Patterns.EMAIL_ADDRESS.matcher(s).matches()) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
                    // The address is stored only when the host is a SecuritySetupListener;
                    // otherwise a valid address just hides the keyboard. apply() writes in the
                    // background.
                    if (activity instanceof SecuritySetupListener) {
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                                        .putString("security_email", emailInput.getText().toString()).apply();
                        ((SecuritySetupListener) activity).onStepCompleted(SecurityEmailStepFragment.this);
                    }
                } else {
                    // The error clears on the next edit, through the text watcher.
                    emailInput.setError(getResources().getString(R.string.error_invalid_email));
                }
            }
        });
        emailInput = (EditText) rootView.findViewById(R.id.security_email);
        emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                ((AppLockerApplication)getContext().getApplicationContext()).logEvent("mail", "check");
                // The keyboard action checks the address the same way as Next, but it never stores
                // the address or advances.
                String s = v.getText().toString();
                if (s.isEmpty()) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
                } else if (Patterns.EMAIL_ADDRESS.matcher(s).matches()) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
                } else {
                    emailInput.setError(getResources().getString(R.string.error_invalid_email));
                }
                // Returning true marks the action as handled, so the keyboard's default action
                // does not run.
                return true;
            }
        });
        emailInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                emailInput.setError(null);
                // Next is enabled only while the field is non-empty.
                nextButton.setEnabled(s.length() > 0);
            }
        });
        // Enabled before the account lookup, which decides the starting state.
        nextButton.setEnabled(true);
        nextButton.requestFocus();
        try {
            AccountManager manager = AccountManager.get(getActivity());
            Account[] accounts = manager.getAccounts();
            if (accounts.length > 0) {
                // setText fires the watcher, which keeps Next enabled; an account name need not be
                // an email, so it is checked when Next is pressed.
                emailInput.setText(accounts[0].name);
            } else {
                // With no accounts, Next stays off until the user types.
                nextButton.setEnabled(false);
            }
        } catch (Exception e) {
            // If the lookup throws, the field stays empty and Next stays enabled.
            Logger.logException(e);
        }
        return rootView;
    }

}
