/*
 * Builds the number pad in code: a PasswordKeypadView in a vertical layout, plus an OK button
 * outside setup mode. Its keypad listener ends the step before any report, and outside setup mode
 * the OK button reports the typed text.
 */
package app.applock.util;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brivanix.applock.R;
import com.brivanix.applock.view.PasswordKeypadView;

/**
 * The number pad (keypad type 0). In setup mode the typed text goes out after every key; otherwise
 * only the whole PIN, when OK is pressed. Every key press finishes the step, so that the host can
 * restore its prompt.
 */
public class PasswordEntryFragment extends EntryFragment {
    private PasswordKeypadView keypadView;

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public PasswordEntryFragment() {
    }

    public static PasswordEntryFragment newInstance(boolean setupMode) {
        PasswordEntryFragment fragment = new PasswordEntryFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so the mode survives recreation.
        args.putBoolean(SETUP_MODE, setupMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read once and captured, so the listener keeps the mode the view was built with.
        final boolean setupMode = isSetupMode();
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        keypadView = new PasswordKeypadView(getActivity());
        keypadView.setOnValidatePasswordListener(new AnswerChangeListener() {
            @Override
            public void onAnswerChanged(String answer) {
                // finishStep runs before report, so the host restores its prompt before it handles
                // the text.
                finishStep();
                if (setupMode) {
                    report(answer);
                }
            }
        });
        layout.addView(keypadView);
        if (!setupMode) {
            Button ok = new Button(getActivity());
            ok.setId(R.id.keypad_ok);
            ok.setText(android.R.string.ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty pad is ignored: pressing OK with nothing typed reports nothing.
                    if (keypadView.getPassword().length() > 0) {
                        report(keypadView.getPassword());
                    }
                }
            });
            layout.addView(ok);
        }
        return layout;
    }

    /**
     * Null until onCreateView has run.
     */
    public PasswordKeypadView getPasswordView() {
        return keypadView;
    }

    @Override
    public void showError() {
        // Before the view exists there is nothing to reset.
        if (keypadView != null) {
            keypadView.reset();
        }
    }

    public void clearPassword() {
        if (keypadView != null) {
            keypadView.clear();
        }
    }
}
