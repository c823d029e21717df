/*
 * Builds a LockPatternView in code and connects it to EntryFragment: a completed pattern is
 * reported, and a touch down ends the step. Colors set before the view is created are applied to
 * it, and outside setup mode the view follows the user's visibility and vibration settings.
 */
package app.applock.util;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brivanix.applock.view.LockPatternView;

/**
 * The pattern pad (keypad type 1). The drawn pattern is reported when the finger lifts; a new
 * drawing finishes the step, so that the host can show its prompt.
 */
public class PatternEntryFragment extends EntryFragment {
    private LockPatternView patternView;
    /**
     * 0 means unset, which leaves the view's own color.
     */
    private int normalColorResourceId;
    private int hightlightColorResourceId;

    public PatternEntryFragment() {
    }

    /**
     * In setup mode the pattern is always drawn; otherwise the pattern_visible and
     * vibration_feedback settings apply, as on the lock screen.
     */
    public static PatternEntryFragment newInstance(boolean setupMode) {
        PatternEntryFragment fragment = new PatternEntryFragment();
        Bundle args = new Bundle();
        args.putBoolean(SETUP_MODE, setupMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Read only in onCreateView, so this must be called before the view is created to take effect.
     */
    public void setNormalColorResourceId(int resId) {
        normalColorResourceId = resId;
    }

    public void setHightlightColorResourceId(int resId) {
        hightlightColorResourceId = resId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        patternView = new LockPatternView(getActivity());
        if (normalColorResourceId != 0) {
            patternView.setNormalColorResourceId(normalColorResourceId);
        }
        if (hightlightColorResourceId != 0) {
            patternView.setHightlightColorResourceId(hightlightColorResourceId);
        }
        if (!isSetupMode()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Stealth mode is on when pattern_visible is off; by default the pattern shows and
            // vibration is off.
            patternView.setInStealthMode(!prefs.getBoolean("pattern_visible", true));
            patternView.setTactileFeedbackEnabled(prefs.getBoolean("vibration_feedback", false));
        }
        patternView.setOnValidatePasswordListener(new AnswerChangeListener() {
            @Override
            public void onAnswerChanged(String answer) {
                // Every completed pattern is reported, in setup mode or not; no length check is
                // made here.
                report(answer);
            }
        });
        patternView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first touch of a gesture ends the step, not each move.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    finishStep();
                }
                // Returning false leaves the event unconsumed, so the pattern view still handles
                // it and draws.
                return false;
            }
        });
        return patternView;
    }

    @Override
    public void showError() {
        if (patternView != null) {
            patternView.reset();
        }
    }

    public void clearPattern() {
        if (patternView != null) {
            patternView.clear();
        }
    }

    /**
     * Same as clearPattern, so callers can clear either pad by the same name.
     */
    public void clearPassword() {
        clearPattern();
    }
}
