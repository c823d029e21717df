/*
 * Reuses one Toast built on the application context and replaces its text on later calls, so
 * messages update in place instead of queueing.
 */
package app.applock.util;

import android.widget.Toast;

import com.brivanix.applock.AppLockerApplication;

public class ToastUtil {
    private static Toast toast = null;

    public static void showToast(String toastStr) {
        if (toast == null) {
            toast = Toast.makeText(AppLockerApplication.getAppContext(), toastStr, Toast.LENGTH_SHORT);
        } else {
            toast.setText(toastStr);
        }
        toast.show();
    }

}
