/*
 * Collects an email address on a wizard page, enables Next only while the field holds text, and
 * can report a rejected address with a snackbar.
 */
package app.applock.util;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.brivanix.applock.R;

/**
 * Collects an email address and hands it to the host activity if that activity implements
 * EmailEnteredListener.
 */
public class SecurityEmailFragment extends Fragment {

    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.security_email_check_layout, container, false);
        updateIndicator();
        final EditText email = contentView.findViewById(R.id.security_email);

        final  Button next = contentView.findViewById(R.id.security_next);
        // The focus-loss check and the text watcher both enable Next for any non-empty text; the
        // address format is not checked here.
        email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String content = email.getText().toString();
                    next.setEnabled(!content.isEmpty());
                }
            }
        });
        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                next.setEnabled(!s.toString().isEmpty());
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText emailText = contentView.findViewById(R.id.security_email);
                String addr = emailText.getText().toString();
                FragmentActivity activity = getActivity();
                if (activity instanceof EmailEnteredListener) {
                    ((EmailEnteredListener) activity).onEmailEntered(addr);
                }

            }
        });
        return contentView;
    }

    /**
     * Empty, so the indicator on this page stays as the layout defines it.
     */
    private void updateIndicator() {

    }

    /**
     * Needs the fragment's view: getView() is null before onCreateView and after the view is
     * destroyed, and Snackbar.make then has nothing to attach to.
     */
    public void showEmailError() {
        Snackbar.make(getView(), R.string.error_wrong_security_email, Snackbar.LENGTH_SHORT).show();
    }
}
