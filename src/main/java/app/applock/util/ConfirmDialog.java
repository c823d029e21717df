/*
 * Shows a confirm/cancel dialog from the dialog_confirm layout and routes each way of closing it
 * to exactly one ConfirmCallback method. The static show methods copy their arguments into fields
 * before the fragment is shown, and onViewCreated reads them to set the texts, hide unused views
 * and wire the buttons.
 */
package app.applock.util;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivanix.applock.R;

/**
 * A yes/no dialog. OK calls confirm(); the cancel button, the back key and a touch outside call
 * cancel(). The "don't ask again" box, shown on request, turns off the call-log delete question
 * when the user confirms with it ticked.
 */
public class ConfirmDialog extends BaseDialogFragment {

    public interface ConfirmCallback {
        void confirm();

        void cancel();
    }

    private String title;
    private String message;
    private boolean showDontAsk;
    private boolean singleButton;
    private ConfirmCallback callback;

    /**
     * Title-only form: there is no message, so the message view is hidden, and both buttons are
     * shown.
     */
    public static void show(FragmentActivity activity, String title, boolean showDontAsk, ConfirmCallback callback) {
        show(activity, title, null, showDontAsk, false, callback);
    }

    public static void show(FragmentActivity activity, String title, String message, boolean showDontAsk,
                            boolean singleButton, ConfirmCallback callback) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.title = title;
        dialog.message = message;
        dialog.showDontAsk = showDontAsk;
        dialog.singleButton = singleButton;
        dialog.callback = callback;
        // No window title, as the layout draws its own title view.
        dialog.setStyle(STYLE_NO_TITLE, 0);
        dialog.show(activity.getSupportFragmentManager(), "ConfirmDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_confirm, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set here, once the callback field is filled; a null callback would throw when the dialog
        // is dismissed this way.
        cancelListener = new CancelListener() {
            @Override
            public void onCancel() {
                callback.cancel();
            }
        };
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        TextView messageView = (TextView) view.findViewById(R.id.tv_message);
        messageView.setText(message);
        // A null or empty message hides the view, so a title-only dialog has no blank gap.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        final CheckBox dontAsk = (CheckBox) view.findViewById(R.id.cb_dont_ask);
        dontAsk.setVisibility(showDontAsk ? View.VISIBLE : View.GONE);
        View cancelButton = view.findViewById(R.id.btn_cancel);
        // With singleButton, only OK remains on screen.
        cancelButton.setVisibility(singleButton ? View.GONE : View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback runs; the state-loss variant does not throw after
                // the activity has saved its state.
                dismissAllowingStateLoss();
                callback.cancel();
            }
        });
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is read only here, so a tick followed by cancel changes nothing.
                if (dontAsk.isChecked()) {
                    AppSettings.setCalllogDeleteAgain(getActivity(), false);
                }
                dismissAllowingStateLoss();
                callback.confirm();
            }
        });
    }
}
