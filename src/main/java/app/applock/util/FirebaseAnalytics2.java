/*
 * Sends analytics calls to Firebase Analytics after reshaping names and values to fit its limits,
 * using a lazily created FirebaseAnalytics taken from the shared singleton. Event and parameter
 * names go through sanitizeEventName, and string values through truncateParam. logAction and
 * logLabeledAction also forward the raw, unsanitized strings to AnalyticsManager's provider
 * through logDefaultEvent, while the two value methods send only to Firebase.
 */
package app.applock.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.litesuits.common.assist.Check;

public class FirebaseAnalytics2 extends AbstractAnalytics {

    private Context context;
    private FirebaseAnalytics analytics;
    private static FirebaseAnalytics2 instance;


    public FirebaseAnalytics2(Context context) {
        this.context = context;
    }

    public static FirebaseAnalytics2 getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics2(context);
        }
        return instance;
    }

    private FirebaseAnalytics getAnalytics() {
        if (analytics == null) {
            try {
                analytics = FirebaseAnalytics.getInstance(context);
            } catch (Exception e) {
            }
        }
        return analytics;
    }

    @Override
    public void logAction(String category, String action) {
        // The client comes from the static instance, not from this object, so all objects share
        // one FirebaseAnalytics.
        FirebaseAnalytics analytics = instance.getAnalytics();
        Bundle bundle = new Bundle();
        bundle.putString("action", truncateParam(action));
        if (analytics != null) analytics.logEvent(sanitizeEventName(category), bundle);
        logDefaultEvent(category, "action", action);
    }

    @Override
    public void logLabeledAction(String category, String action, String label) {
        FirebaseAnalytics analytics = instance.getAnalytics();
        Bundle bundle = new Bundle();
        // The sanitized action becomes the parameter key and the label its value, e.g. action
        // "open app" with label "x" sends {open_app: "x"}.
        bundle.putString(sanitizeEventName(action), truncateParam(label));
        if (analytics != null) analytics.logEvent(sanitizeEventName(category), bundle);
        logDefaultEvent(category, action, label);
    }

    @Override
    public void logValueAction(String category, String action, long value) {
        FirebaseAnalytics analytics = instance.getAnalytics();
        Bundle bundle = new Bundle();
        bundle.putLong(sanitizeEventName(action), value);
        if (analytics != null) analytics.logEvent(sanitizeEventName(category), bundle);
    }

    @Override
    public void logValue(String category, long value) {
        FirebaseAnalytics analytics = instance.getAnalytics();
        Bundle bundle = new Bundle();
        bundle.putLong("value", value);
        if (analytics != null) analytics.logEvent(sanitizeEventName(category), bundle);
    }

    /**
     * Cuts a parameter value down to at most 100 characters.
     */
    private String truncateParam(String param) {
        // A 150-character value keeps its first 100 characters; null and empty values are returned
        // unchanged.
        if (!TextUtils.isEmpty(param) && param.length() > 100) {
            param = param.substring(0, 100);
        }
        return param;
    }

    /**
     * Makes the name start with a letter, keeps at most 40 characters
     * and turns every character other than a letter, digit or '_' into '_'.
     */
    private String sanitizeEventName(String eventName) {
        if (!TextUtils.isEmpty(eventName)) {
            // Trace: "2nd-step" gets a leading "K" and becomes "K2nd-step", then its '-' becomes
            // '_', giving "K2nd_step"; null or empty names are returned as they are.
            if (!Character.isLetter(eventName.charAt(0))) {
                eventName = "K" + eventName;
            }
            if (eventName.length() > 40) {
                eventName = eventName.substring(0, 40);
            }
            for (int i = 0; i < eventName.length(); i++) {
                if (!Character.isLetterOrDigit(eventName.charAt(i))
                        && eventName.charAt(i) != '_') {
                    // replace swaps every occurrence of that character at once, so later copies
                    // are already '_' by the time the loop reaches them.
                    eventName = eventName.replace(eventName.charAt(i), '_');
                }
            }
        }
        return eventName;
    }

    private void logDefaultEvent(String category, String action, String label) {
        // Parts that are empty per Check.isEmpty reach the provider as placeholder text such as
        // "category_empty".
        category = Check.isEmpty(category) ? "category_empty" : category;
        action = Check.isEmpty(action) ? "action_empty" : action;
        label = Check.isEmpty(label) ? "label_empty" : label;
        AnalyticsManager.getInstance(context).getProvider().logLabeledAction(category, action, label);
    }
}
