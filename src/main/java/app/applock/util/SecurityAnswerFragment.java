/*
 * Displays the security question stored under the key security_question in the default shared
 * preferences and keeps the Next button enabled only while the answer field holds text. A tap on
 * Next reads the field and passes the answer to the host activity without checking it. The wizard
 * step indicator is shown or hidden through setIndicatorVisibility, which may be called before or
 * after the view exists.
 */
package app.applock.util;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivanix.applock.view.StartUpWizardIndicatorView;
import com.brivanix.applock.R;

/**
 * Shows the stored security question and hands the typed answer to the host activity. The hand-off
 * happens only if the activity implements SecurityAnswerEnteredListener.
 */
public class SecurityAnswerFragment extends Fragment{

    private View contentView;

    /**
     * Keeps its default of 0 here, so updateIndicator marks step 0 whenever max_step_length is
     * above 0.
     */
    private int currentStep;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.security_answer_check_layout, container, false);
        updateIndicator();
        final TextView question = contentView.findViewById(R.id.security_question);
        final EditText answerText = contentView.findViewById(R.id.security_answer);
        final Button next = contentView.findViewById(R.id.security_next);
         // An unset question falls back to the empty string and leaves the question text blank.
         question.setText(PreferenceManager.getDefaultSharedPreferences(contentView.getContext()).getString("security_question", ""));
        contentView.findViewById(R.id.wizard_indicator).setVisibility(indicatorVisibility);
        // Re-checks the field when it loses focus, alongside the per-edit check below; both enable
        // Next for any non-empty text, so a single space counts.
        answerText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String content = answerText.getText().toString();
                    next.setEnabled(!content.isEmpty());
                }
            }
        });
        answerText.addTextChangedListener(new TextWatcher() {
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
                // Looked up again from contentView; this is the same field as answerText above.
                EditText answerText = contentView.findViewById(R.id.security_answer);
                String answer = answerText.getText().toString();
                FragmentActivity activity = getActivity();
                // If the activity does not implement the listener interface, the tap does nothing.
                if (activity instanceof SecurityAnswerEnteredListener) {
                    ((SecurityAnswerEnteredListener) activity).onSecurityAnswerEntered(answer);
                }

            }
        });
        return contentView;
    }

    private void updateIndicator() {
        StartUpWizardIndicatorView indicator = contentView.findViewById(R.id.wizard_indicator);
        // Steps outside [0, max_step_length) leave the indicator unchanged: with a maximum of 4,
        // step 4 is skipped.
        if (currentStep >= 0 && currentStep < getResources().getInteger(R.integer.max_step_length)) {
            indicator.setCurrentStep(currentStep);
        }
    }

    /**
     * Defaults to 0, the value of View.VISIBLE, so the indicator shows unless told otherwise;
     * onCreateView applies the stored value to each new view.
     */
    private int indicatorVisibility;

    public void setIndicatorVisibility(int visibility) {
        this.indicatorVisibility = visibility;
        if (contentView != null)
            contentView.findViewById(R.id.wizard_indicator).setVisibility(this.indicatorVisibility);
    }
}
