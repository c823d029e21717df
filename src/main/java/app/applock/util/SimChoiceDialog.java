/*
 * The Builder collects the layout, size, style, outside-touch behavior and click listeners, and
 * build() applies them all in the dialog's constructor.
 */
package app.applock.util;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A dialog built from one layout, sized in dp, with click listeners on views of that layout.
 * SimCallHelper builds it to let the user pick the SIM for a call.
 */
public class SimChoiceDialog extends Dialog {

    private SimChoiceDialog(Builder builder) {
        super(builder.context, builder.style);
        // Inflated with no parent, so the root's layout size is ignored; the window size is set
        // explicitly below.
        View view = LayoutInflater.from(getContext()).inflate(builder.layout, null);
        for (int i = 0; i < builder.listeners.size(); i++) {
            // Every registered id must exist in the layout; otherwise findViewById returns null
            // and this throws.
            view.findViewById(builder.listeners.keyAt(i)).setOnClickListener(builder.listeners.valueAt(i));
        }
        setContentView(view);
        setCanceledOnTouchOutside(builder.cancelTouchOutside);
        // Set after setContentView; sizes that were never set stay 0 and are passed on as they
        // are.
        getWindow().setLayout(StringUtils.dpToPx(builder.context, builder.widthDp),
                StringUtils.dpToPx(builder.context, builder.heightDp));
    }

    public static class Builder {
        private final Context context;
        private int heightDp;
        private int widthDp;
        private boolean cancelTouchOutside;
        /**
         * 0 unless set, which lets Dialog use the context's default dialog theme.
         */
        private int style;
        private int layout;
        /**
         * Keyed by view id, so adding a listener for an id already present replaces the earlier
         * one.
         */
        private final SparseArray<View.OnClickListener> listeners = new SparseArray<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder heightDp(int heightDp) {
            this.heightDp = heightDp;
            return this;
        }

        public Builder widthDp(int widthDp) {
            this.widthDp = widthDp;
            return this;
        }

        public Builder cancelTouchOutside(boolean cancelTouchOutside) {
            this.cancelTouchOutside = cancelTouchOutside;
            return this;
        }

        public Builder style(int style) {
            this.style = style;
            return this;
        }

        public Builder view(int layout) {
            this.layout = layout;
            return this;
        }

        public Builder addViewOnClick(int viewId, View.OnClickListener listener) {
            listeners.put(viewId, listener);
            return this;
        }

        /**
         * Each call builds a new dialog, so the builder can be reused.
         */
        public SimChoiceDialog build() {
            return new SimChoiceDialog(this);
        }
    }
}
