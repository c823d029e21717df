/*
 * Callback a host activity implements to learn that a wizard step fragment has finished.
 */
package app.applock.util;

import android.support.v4.app.Fragment;

public interface SecuritySetupListener {
    void onStepCompleted(Fragment f);
}
