/*
 * Gives both unlock pads one way to deliver answers and step ends, and reads setup mode from the
 * fragment arguments; a refresh is handled as a wrong entry.
 */
package app.applock.util;

import android.support.v4.app.Fragment;

/**
 * What the pattern pad and the number pad share. An answer goes to the listener set here, else to
 * the host activity when it is an AnswerChangeListener; a finished step goes to the
 * StepFinishedListener set here, else to the host activity when it is one.
 */
abstract class EntryFragment extends Fragment implements Refreshable {
    /**
     * Argument key; the subclasses' newInstance methods put it, so the mode survives fragment
     * recreation.
     */
    static final String SETUP_MODE = "setup_mode";

    private AnswerChangeListener listener;
    private StepFinishedListener stepFinishedListener;

    public void setListener(AnswerChangeListener listener) {
        this.listener = listener;
    }

    public void setStepFinishedListener(StepFinishedListener stepFinishedListener) {
        this.stepFinishedListener = stepFinishedListener;
    }

    boolean isSetupMode() {
        // No arguments, or no key, means not setup mode.
        return getArguments() != null && getArguments().getBoolean(SETUP_MODE);
    }

    /**
     * With neither a listener nor a matching activity, the answer is dropped; getActivity() is
     * null once the fragment is detached, which also fails the instanceof test.
     */
    void report(String answer) {
        if (listener != null) {
            listener.onAnswerChanged(answer);
        } else if (getActivity() instanceof AnswerChangeListener) {
            ((AnswerChangeListener) getActivity()).onAnswerChanged(answer);
        }
    }

    void finishStep() {
        if (stepFinishedListener != null) {
            stepFinishedListener.onFinished();
        } else if (getActivity() instanceof StepFinishedListener) {
            ((StepFinishedListener) getActivity()).onFinished();
        }
    }

    /**
     * Shows the entry as wrong, then clears it.
     */
    public abstract void showError();

    /**
     * Any refresh clears the current entry through showError.
     */
    @Override
    public void onRefresh() {
        showError();
    }
}
