/*
 * Gathers stateless helpers used across the app, plus one piece of shared state: the rotation
 * started by animateView and cancelled by stopViewAnimation, so only one such animation is tracked
 * at a time. The package helpers go through PackageManager and turn NameNotFoundException into a
 * fallback value instead of throwing. The version-gated helpers compare Build.VERSION.SDK_INT with
 * a fixed level. The helpers that start activities add FLAG_ACTIVITY_NEW_TASK, so they also work
 * from a service or application context.
 */
package app.applock.util;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.brivanix.applock.R;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the lock service, the lock screen, the private dialer, the vaults and
 * the browser: text, package, display and call utilities.
 */
public class StringUtils {

    /**
     * The only animation this class tracks: animateView replaces it and stopViewAnimation cancels
     * and clears it, so a second animateView call stops the first view's rotation.
     */
    private static Animation viewAnimation;

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * The header letter of a contact: the upper-case first letter, the pinyin initial of a Chinese
     * first character, else "#" (also for no name).
     */
    public static String getInitials(String name) {
        if (isEmpty(name)) {
            return "#";
        }
        // Only the first character decides the header, so "bob" gives "B".
        char first = name.charAt(0);
        if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z')) {
            return String.valueOf(Character.toUpperCase(first));
        }
        // pinyin4j returns null for a character that is not Chinese, so digits and symbols fall
        // through to "#"; for a character with several readings, only the first reading's initial
        // is used.
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first);
        if (pinyin != null && pinyin.length > 0) {
            return pinyin[0].substring(0, 1).toUpperCase();
        }
        return "#";
    }

    public static void callNumber(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        // NEW_TASK lets the call be started from a service or application context, not only from
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The icon of one of the four default sites, or 0 for any other url. */
    public static int getIconResId(String url) {
        String lower = url.toLowerCase();
        if (lower.contains("facebook.")) {
            return R.mipmap.ic_site_facebook;
        } else if (lower.contains("youtube.")) {
            return R.mipmap.ic_site_youtube;
        } else if (lower.contains("amazon.")) {
            return R.mipmap.ic_site_amazon;
        } else if (lower.contains("gmail.") || lower.contains("mail.google.")) {
            return R.mipmap.ic_site_gmail;
        }
        return 0;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest instead of truncating: 10 dp at density 1.5
        // is 15.0 + 0.5 = 15.5, cast to 15, and 3 dp at 1.5 is 4.5 + 0.5 = 5.0, cast to 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // The silent "Foreground Service" notice is only needed before Android 4.3.
    public static boolean shouldRunForeground(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isOverlayAllowed(Context context) {
        // Before Android 6.0 the overlay permission is granted at install time, so the runtime
        // check is only needed from M on.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    // No other foreground detector exists, so the lock service always polls itself.
    public static boolean isPollingEnabled(Context context) {
        return false;
    }

    /** Turns the view round and round until stopViewAnimation. */
    public static void animateView(Context context, View view) {
        // Cancels any earlier rotation first, so the static field never loses track of a running
        // one.
        stopViewAnimation();
        // The pivot comes from the view's current size, so the view must already be laid out;
        // before layout both values are 0 and it turns round its top-left corner.
        viewAnimation = new Rotate3dAnimation(context, 0, 360, view.getWidth() / 2f, view.getHeight() / 2f, 0, false);
        viewAnimation.setDuration(1000);
        viewAnimation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(viewAnimation);
    }

    public static void stopViewAnimation() {
        if (viewAnimation != null) {
            viewAnimation.cancel();
            viewAnimation = null;
        }
    }

    public static boolean isKeyguardLocked(Context context) {
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks only for the basic PackageInfo; the lookup itself is the test and its
            // result is discarded.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The installed version name, or "" when the package or its version name is missing. */
    public static String getVersionName(Context context, String packageName) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            // versionName is optional in a manifest, so a null value is mapped to "" as well.
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Offers the store page of this app; from a service the dialog is an overlay window. */
    public static void showUpdateDialog(final Context context, String version) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.update_available, version))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The app's own package name picks its store page; NEW_TASK is added
                        // because the context may be a service.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        // A dialog built from a service has no activity window token, so its window is typed as an
        // overlay instead: TYPE_APPLICATION_OVERLAY from Android 8.0, TYPE_SYSTEM_ALERT before it.
        // Both types need the overlay permission.
        if (!(context instanceof android.app.Activity)) {
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
    }

    /** The app's icon, or null when it is not installed; a null package (a self-lock) is this app. */
    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName == null ? context.getPackageName() : packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The app's label, or the package name when it is not installed; a null package is this app. */
    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName == null ? context.getPackageName() : packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    // Intruder records need the day as well as the time.
    public static String formatTime(long time) {
        // A new SimpleDateFormat is made on each call, so no instance of that non-thread-safe
        // class is shared between threads; the default locale decides month and digit forms.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
