package app.applock.util;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brivanix.applock.R;
import com.brivanix.applock.view.PasswordKeypadView;

/**
 * The number pad (keypad type 0). In setup mode the typed text goes out after every key; otherwise
 * only the whole PIN, when OK is pressed. Answers go to the listener set here, else to the host
 * activity when it is an AnswerChangeListener; every key press tells the StepFinishedListener (or
 * the host activity) so that the host can restore its prompt.
 */
public class PasswordEntryFragment extends Fragment implements Refreshable {
    private static final String SETUP_MODE = "setup_mode";

    private PasswordKeypadView keypadView;
    private AnswerChangeListener listener;
    private StepFinishedListener stepFinishedListener;

    public PasswordEntryFragment() {
    }

    public static PasswordEntryFragment newInstance(boolean setupMode) {
        PasswordEntryFragment fragment = new PasswordEntryFragment();
        Bundle args = new Bundle();
        args.putBoolean(SETUP_MODE, setupMode);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(AnswerChangeListener listener) {
        this.listener = listener;
    }

    public void setStepFinishedListener(StepFinishedListener stepFinishedListener) {
        this.stepFinishedListener = stepFinishedListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final boolean setupMode = getArguments() != null && getArguments().getBoolean(SETUP_MODE);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        keypadView = new PasswordKeypadView(getActivity());
        keypadView.setOnValidatePasswordListener(new AnswerChangeListener() {
            @Override
            public void onAnswerChanged(String answer) {
                if (stepFinishedListener != null) {
                    stepFinishedListener.onFinished();
                } else if (getActivity() instanceof StepFinishedListener) {
                    ((StepFinishedListener) getActivity()).onFinished();
                }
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
                    if (keypadView.getPassword().length() > 0) {
                        report(keypadView.getPassword());
                    }
                }
            });
            layout.addView(ok);
        }
        return layout;
    }

    private void report(String answer) {
        if (listener != null) {
            listener.onAnswerChanged(answer);
        } else if (getActivity() instanceof AnswerChangeListener) {
            ((AnswerChangeListener) getActivity()).onAnswerChanged(answer);
        }
    }

    public PasswordKeypadView getPasswordView() {
        return keypadView;
    }

    /**
     * Shakes the dots, then clears the entry.
     */
    public void showError() {
        if (keypadView != null) {
            keypadView.reset();
        }
    }

    public void clearPassword() {
        if (keypadView != null) {
            keypadView.clear();
        }
    }

    @Override
    public void onRefresh() {
        showError();
    }
}
