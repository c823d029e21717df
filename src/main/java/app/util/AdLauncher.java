/*
 * Resolves one intent in up to three steps and starts it only when some activity can handle it,
 * returning whether anything was started.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a recommended app: the app itself when it is installed, else its store page (market://,
 * else https).
 */
public class AdLauncher {

    public static boolean launch(Context context, String packageName, boolean newTask) {
        // Non-null only when the package is installed and has a launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            // When no store app can handle it, the same intent gets the https page instead, so a
            // browser can open it.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            }
        }
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // This final check keeps startActivity from running with no handler; newTask is needed
        // when the context is not an activity.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
