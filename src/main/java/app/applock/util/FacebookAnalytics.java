/*
 * Sends analytics calls to the Facebook AppEventsLogger, adapting the AbstractAnalytics methods
 * into either a plain event with a numeric value or a category event carrying "action" and, for
 * labelled actions, "label" bundle parameters. The logger is created lazily on first use and then
 * reused.
 */
package app.applock.util;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

public class FacebookAnalytics extends AbstractAnalytics {

    private Context mContext;
    private AppEventsLogger logger;
    private static FacebookAnalytics instance;

    public FacebookAnalytics(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The first context passed in is kept for as long as the static instance lives; contexts
     * passed in later calls are ignored.
     */
    public static FacebookAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FacebookAnalytics(context);
        }
        return instance;
    }

    /**
     * If newLogger throws, the exception is dropped and null is returned, and the caller drops its
     * event. Creation is tried again on the next call.
     */
    private AppEventsLogger getLogger() {
        if (logger == null) {
            try {
                logger = AppEventsLogger.newLogger(mContext);
            } catch (Exception e) {
            }
        }
        return logger;
    }

    @Override
    public void logEvent(String event, double value) {
        AppEventsLogger gLogger = getLogger();
        if (gLogger != null) gLogger.logEvent(event, value);
    }

    @Override
    public void logAction(String category, String action) {
        AppEventsLogger gLogger = getLogger();
        // The bundle is built even when no logger is available, and the event is then dropped.
        Bundle params = new Bundle();
        params.putString("action", action);
        if (gLogger != null) gLogger.logEvent(category, params);
    }

    @Override
    public void logLabeledAction(String category, String action, String label) {
        AppEventsLogger gLogger = getLogger();
        Bundle params = new Bundle();
        params.putString("action", action);
        params.putString("label", label);
        if (gLogger != null) gLogger.logEvent(category, params);
    }
}
