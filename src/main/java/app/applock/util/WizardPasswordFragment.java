/*
 * Hosts one wizard step that asks for either a pattern or a password by placing the matching entry
 * fragment in a container of its own. onCreateView gives that container a freshly generated id,
 * then fills it and sets the prompt. setMode, setCurrentStep, setPromptResId and
 * setIndicatorVisibility store their value and apply it at once if the view already exists. The
 * child reports back through onFinished, while onRefresh and clearPassword find the current child
 * by the container id and forward to it.
 */
package app.applock.util;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanix.applock.view.StartUpWizardIndicatorView;
import com.brivanix.applock.R;

import java.util.concurrent.atomic.AtomicInteger;

public class WizardPasswordFragment extends Fragment implements Refreshable, StepFinishedListener {
    /**
     * Counter for generateViewId, shared by all instances; it starts at 1 and rolls over to 1, so
     * 0 is never handed out.
     */
    private static final AtomicInteger nextViewId = new AtomicInteger(1);

    /**
     * Returns the current counter value and advances it with compareAndSet; if another thread
     * moved the counter in between, the loop retries with the new value. At 0x00FFFFFF the next
     * value would pass the cap, so 0x00FFFFFF is returned and the counter becomes 1.
     */
    private static int generateViewId() {
        for (; ; ) {
            final int result = nextViewId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (nextViewId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * 1 selects PatternEntryFragment; any other value selects PasswordEntryFragment.
     */
    private int mode = 1;

    private View contentView;
    private int passwordContainerId;
    private int currentStep;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.wizard_password_step_layout, container, false);
        updateIndicator();
        // View.generateViewId exists from API 17, the first level above JELLY_BEAN; older devices
        // use the local counter.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            passwordContainerId = View.generateViewId();
        } else {
            passwordContainerId = generateViewId();
        }
        // Must happen before showStepFragment, whose replace targets passwordContainerId;
        // overwriting the layout's own id gives each inflated view a distinct container.
        contentView.findViewById(R.id.password_container).setId(passwordContainerId);
        contentView.findViewById(R.id.wizard_indicator).setVisibility(indicatorVisibility);
        showStepFragment();
        updatePrompt();
        return contentView;
    }

    /**
     * Before the view exists the step is only stored, and onCreateView applies it.
     */
    public void setCurrentStep(int step) {
        this.currentStep = step;
        if (contentView != null) {
            updateIndicator();
        }
    }

    private void updateIndicator() {
        StartUpWizardIndicatorView indicator = contentView.findViewById(R.id.wizard_indicator);
        if (currentStep >= 0 && currentStep < getResources().getInteger(R.integer.max_step_length)) {
            indicator.setCurrentStep(currentStep);
        }
    }

    public WizardPasswordFragment() {

    }

    /**
     * Once the view exists, a new child of the chosen kind replaces the current one and any input
     * in it is lost.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (contentView != null) {
            showStepFragment();
        }
    }

    private void showStepFragment() {
        Fragment fragment;
        if (mode == 1) {
            PatternEntryFragment f = new PatternEntryFragment();
            f.setStepFinishedListener(this);
            fragment = f;
        } else {
            PasswordEntryFragment f = new PasswordEntryFragment();
            f.setStepFinishedListener(this);
            fragment = f;
        }
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(passwordContainerId, fragment);
            // The commit executes later, so until then findFragmentById in onRefresh or
            // clearPassword still returns the previous child; allowing state loss lets the commit
            // go through even after the activity has saved its state.
            transaction.commitAllowingStateLoss();
        }
    }

    public int getMode() {
        return mode;
    }

    /**
     * 0, the default, means no prompt, because updatePrompt sets text only for ids above 0.
     */
    private int promptResId;

    public void setPromptResId(int promptResId) {
        this.promptResId = promptResId;
        if (contentView != null) {
            updatePrompt();
        }
    }

    private void updatePrompt() {
        if (contentView != null && promptResId > 0) {
            TextView tv = contentView.findViewById(R.id.password_prompt);
            tv.setText(promptResId);
        }
    }

    /**
     * Called by the child entry fragment through the listener set in showStepFragment. Pattern
     * mode shows the release_finger text; any other mode puts back the configured prompt.
     */
    @Override
    public void onFinished() {
        if (mode == 1) {
            TextView tv = contentView.findViewById(R.id.password_prompt);
            tv.setText(R.string.release_finger);
        } else {
            updatePrompt();
        }
    }

    @Override
    public void onRefresh() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            Fragment f = fragmentManager.findFragmentById(passwordContainerId);
            // Forwarded only when the current child implements Refreshable; with no child in the
            // container nothing happens.
            if (f instanceof Refreshable) {
                ((Refreshable) f).onRefresh();
            }
        }
    }

    /**
     * Clears whichever of the two entry fragments is in the container; any other child, or none,
     * is ignored.
     */
    public void clearPassword() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            Fragment f = fragmentManager.findFragmentById(passwordContainerId);
            if (f instanceof PatternEntryFragment) {
                PatternEntryFragment patternEntryFragment = (PatternEntryFragment) f;
                patternEntryFragment.clearPassword();
            } else if (f instanceof PasswordEntryFragment) {
                PasswordEntryFragment passwordEntryFragment = (PasswordEntryFragment) f;
                passwordEntryFragment.clearPassword();
            }
        }
    }

    /**
     * Defaults to visible; onCreateView applies it, and the setter applies it at once when the
     * view exists.
     */
    private int indicatorVisibility = View.VISIBLE;

    public void setIndicatorVisibility(int visibility) {
        this.indicatorVisibility = visibility;
        if (contentView != null)
        contentView.findViewById(R.id.wizard_indicator).setVisibility(this.indicatorVisibility);

    }
}
