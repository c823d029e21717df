/*
 * Base for dialog fragments: it binds ButterKnife views once the view exists and turns a back-key
 * release into dismissal plus a cancel notification. Subclasses override onBackKeyPressed for
 * extra back handling and may set cancelListener, which onCancel calls. onDestroyView unbinds the
 * views and drops both the listener and dialogData.
 */
package app.applock.util;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;

import butterknife.ButterKnife;

public abstract class BaseDialogFragment extends DialogFragment {
    private static final String TAG = BaseDialogFragment.class.getSimpleName();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled; returning true consumes that event so the dialog's
                // own back handling does not also run, which is why onCancel is called directly
                // after dismissing.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    onBackKeyPressed();
                    dismissAllowingStateLoss();
                    onCancel(dialog);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Empty hook, run just before the dialog is dismissed on a back release.
     */
    public void onBackKeyPressed() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        cancelListener = null;
        dialogData = null;
    }

    protected Object dialogData;
    protected CancelListener cancelListener;
    public interface CancelListener {
        void onCancel();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }
}
