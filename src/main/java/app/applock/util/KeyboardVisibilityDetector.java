package app.applock.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardVisibilityDetector {
    private View decorView;
    int keyboardHeight;
    private KeyboardListener listener;

    public KeyboardVisibilityDetector(final Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int h = r.height();
                System.out.println("" + h);
                if (keyboardHeight == 0) {
                    keyboardHeight = h;
                } else if (keyboardHeight != h) {
                    if (keyboardHeight - h > 200) {
                        if (listener != null) {
                            listener.onKeyboardShown(keyboardHeight - h);
                        }
                        keyboardHeight = h;
                    } else if (h - keyboardHeight > 200) {
                        if (listener != null) {
                            listener.onKeyboardHidden(h - keyboardHeight);
                        }
                        keyboardHeight = h;
                    }

                }

            }

        });
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public static void register(Activity activity, KeyboardListener listener) {
        new KeyboardVisibilityDetector(activity).setListener(listener);
    }

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }
}
