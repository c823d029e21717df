/*
 * Wizard screen that collects a security question, an answer and a recovery email, and reports
 * completion to its host activity. Focus changes and text watchers keep the finish button enabled
 * only while all three trimmed fields are non-empty. The click handler checks the fields again,
 * including the email format. Step number and indicator visibility can be set before the view
 * exists; they are stored and applied once onCreateView inflates the layout.
 */
package app.applock.util;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.brivanix.applock.view.StartUpWizardIndicatorView;
import com.brivanix.applock.R;

public class SecuritySettingsFragment extends Fragment {

    private View rootView;
    /**
     * Visibility applied to the wizard indicator when the view is created, as set through
     * setIndicatorVisibility.
     */
    private int indicatorVisibility;
    /**
     * Step index shown by the indicator; values outside zero to max_step_length minus one are
     * ignored.
     */
    private int currentStep;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.security_settings_layout, container, false);
        // updateIndicator needs rootView, so it can only run after inflation.
        updateIndicator();
        View indicatorView = rootView.findViewById(R.id.wizard_indicator);
        indicatorView.setVisibility(indicatorVisibility);
        final EditText questionInput = (EditText) rootView.findViewById(R.id.security_question);
        final EditText answerInput = (EditText) rootView.findViewById(R.id.security_answer);
        final EditText emailInput = (EditText) rootView.findViewById(R.id.security_email);
        final Button finishButton = (Button) rootView.findViewById(R.id.wizard_finish);
        // Shared by all three fields and acts only when a field loses focus. An empty field shows
        // a snackbar and disables finish. A non-empty field enables finish only if the other two
        // are non-empty as well.
        View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v instanceof EditText) {
                    EditText editText = (EditText) v;
                    String text = editText.getText().toString().trim();
                    if (!hasFocus) {
                        // Writing back the trimmed text fires the FieldWatcher, which recomputes
                        // the button state from the new contents.
                        editText.setText(text);
                        String questionInputText = questionInput.getText().toString().trim();
                        String answerInputText = answerInput.getText().toString().trim();
                        String emailInputText = emailInput.getText().toString().trim();
                        if (text.isEmpty()) {
                            if (editText == questionInput) {
                                Resources resources = getResources();
                                String format = String.format(resources.getString(R.string.error_empyt_input), resources.getString(R.string.security_question));
                                Snackbar.make(v, format, Snackbar.LENGTH_SHORT).show();
                                Snackbar.make(v, R.string.error_empty_security_question, Snackbar.LENGTH_SHORT).show();
                                finishButton.setEnabled(false);
                            } else if (editText == answerInput) {
                                Resources resources = getResources();
                                String format = String.format(resources.getString(R.string.error_empyt_input), resources.getString(R.string.security_answer));
                                Snackbar.make(v, format, Snackbar.LENGTH_SHORT).show();
                                finishButton.setEnabled(false);
                                finishButton.setEnabled(false);
                            } else if (editText == emailInput) {
                                Resources resources = getResources();
                                String format = String.format(resources.getString(R.string.error_empyt_input), resources.getString(R.string.security_email));
                                Snackbar.make(v, format, Snackbar.LENGTH_SHORT).show();
                                finishButton.setEnabled(false);
                                finishButton.setEnabled(false);
                            }
                        } else if (!questionInputText.isEmpty() && !answerInputText.isEmpty() && !emailInputText.isEmpty()) {
                            finishButton.setEnabled(true);
                        }
                    }
                }
            }
        };
        questionInput.setOnFocusChangeListener(focusListener);
        answerInput.setOnFocusChangeListener(focusListener);
        emailInput.setOnFocusChangeListener(focusListener);
        // Per-field watcher: any edit clears that field's error marker. After each change, finish
        // is enabled only if all three trimmed fields are non-empty, so input of only spaces
        // counts as empty.
        class FieldWatcher implements TextWatcher {

            private EditText editText;

            FieldWatcher(EditText editText) {
                this.editText = editText;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editText.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String questionInputText = questionInput.getText().toString().trim();
                String answerInputText = answerInput.getText().toString().trim();
                String emailInputText = emailInput.getText().toString().trim();
                finishButton.setEnabled(!questionInputText.isEmpty() && !answerInputText.isEmpty() && !emailInputText.isEmpty());
            }
        }
        questionInput.addTextChangedListener(new FieldWatcher(questionInput));
        answerInput.addTextChangedListener(new FieldWatcher(answerInput));
        emailInput.addTextChangedListener(new FieldWatcher(emailInput));
        // Checks the question, then the answer, then the email, then the email format, stopping at
        // the first failure. A failure marks the field, shows a snackbar and disables finish. Only
        // when every check passes is the host activity notified.
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String questionInputText = questionInput.getText().toString().trim();
                String answerInputText = answerInput.getText().toString().trim();
                String emailInputText = emailInput.getText().toString().trim();
                Resources resources = getResources();
                if (questionInputText.isEmpty()) {
                    // setText runs before setError because setText fires the watcher, which clears
                    // the error. In the opposite order the new error would be wiped at once.
                    questionInput.setText(questionInputText);
                    String error = String.format(resources.getString(R.string.error_empyt_input), resources.getString(R.string.security_question));
                    questionInput.setError(error);
                    Snackbar.make(v, error, Snackbar.LENGTH_SHORT).show();
                    finishButton.setEnabled(false);
                } else if (answerInputText.isEmpty()) {
                    answerInput.setText(answerInputText);
                    String error = String.format(resources.getString(R.string.error_empyt_input), resources.getString(R.string.security_answer));
                    answerInput.setError(error);
                    Snackbar.make(v, error, Snackbar.LENGTH_SHORT).show();
                    finishButton.setEnabled(false);
                } else if (emailInputText.isEmpty()) {
                    emailInput.setText(emailInputText);
                    String error = String.format(resources.getString(R.string.error_empyt_input), resources.getString(R.string.security_email));
                    emailInput.setError(error);
                    Snackbar.make(v, error, Snackbar.LENGTH_SHORT).show();
                    finishButton.setEnabled(false);
                } else if (!Patterns.EMAIL_ADDRESS.matcher(emailInputText).matches()) {
                    String error = getResources().getString(R.string.error_invalid_email);
                    Snackbar.make(v, error, Snackbar.LENGTH_SHORT).show();
                    emailInput.setError(getResources().getString(R.string.error_invalid_email));
                    finishButton.setEnabled(false);
                } else if (!questionInputText.isEmpty() && !answerInputText.isEmpty() && !emailInputText.isEmpty()) {
                    FragmentActivity activity = getActivity();
                    // If the host does not implement SecuritySetupListener, or the fragment is
                    // detached and getActivity returns null, the click does nothing.
                    if (activity instanceof SecuritySetupListener) {
                        ((SecuritySetupListener) activity).onStepCompleted(SecuritySettingsFragment.this);
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * Stores the step. It is shown at once if the view exists, otherwise when onCreateView runs.
     */
    public void setCurrentStep(int step) {
        currentStep = step;
        if (rootView != null) {
            updateIndicator();
        }
    }

    /**
     * Leaves the previously shown step in place when currentStep is out of range.
     */
    private void updateIndicator() {
        StartUpWizardIndicatorView indicatorView = (StartUpWizardIndicatorView) rootView.findViewById(R.id.wizard_indicator);
        if (currentStep < 0 || currentStep >= getResources().getInteger(R.integer.max_step_length))
            return;
        indicatorView.setCurrentStep(currentStep);
    }

    /**
     * Stores the visibility and applies it right away only when the view has already been
     * inflated.
     */
    public void setIndicatorVisibility(int visibility) {
        indicatorVisibility = visibility;
        if (rootView != null) {
            rootView.findViewById(R.id.wizard_indicator).setVisibility(indicatorVisibility);
        }
    }

}
