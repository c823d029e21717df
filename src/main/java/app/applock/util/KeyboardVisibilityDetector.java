/*
 * Reports the on-screen keyboard appearing or disappearing by watching the height of the
 * activity's visible window frame on every global layout pass. The first pass records a baseline
 * height, and later passes compare against it. A jump of more than 200 pixels is reported to the
 * listener as keyboard shown or hidden, and that height becomes the new baseline. The listener is
 * attached through register and is never detached.
 */
package app.applock.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardVisibilityDetector {
    private View decorView;
    /**
     * Last accepted visible frame height; zero means no layout pass has been measured yet.
     */
    int visibleHeight;
    private KeyboardListener listener;

    public KeyboardVisibilityDetector(final Activity activity) {
        decorView = activity.getWindow().getDecorView();
        // The listener field is read on every pass, so a listener set after construction is still
        // notified.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int h = r.height();
                System.out.println("" + h);
                // The first measurement only sets the baseline and reports nothing.
                if (visibleHeight == 0) {
                    visibleHeight = h;
                } else if (visibleHeight != h) {
                    // Example: baseline 1800 and new height 1100 gives onKeyboardShown(700) and a
                    // baseline of 1100. A change of 200 or less leaves the baseline unchanged, so
                    // small resizes never count.
                    if (visibleHeight - h > 200) {
                        if (listener != null) {
                            listener.onKeyboardShown(visibleHeight - h);
                        }
                        visibleHeight = h;
                    } else if (h - visibleHeight > 200) {
                        if (listener != null) {
                            listener.onKeyboardHidden(h - visibleHeight);
                        }
                        visibleHeight = h;
                    }

                }

            }

        });
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a detector bound to the activity's decor view and sets the listener straight away.
     */
    public static void register(Activity activity, KeyboardListener listener) {
        new KeyboardVisibilityDetector(activity).setListener(listener);
    }

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }
}
