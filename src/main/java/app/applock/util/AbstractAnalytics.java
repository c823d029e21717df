/*
 * Defines the analytics sink callers log through: subclasses must record action and labeled-action
 * events, while the three value methods have empty bodies and do nothing unless overridden.
 */
package app.applock.util;

/**
 * Base of the analytics classes. Action and labeled-action events are required; value events are
 * ignored unless a subclass sends them.
 */
public abstract class AbstractAnalytics {

    public abstract void logAction(String category, String action);

    public abstract void logLabeledAction(String category, String action, String label);

    public void logEvent(String event, double value) {
    }

    public void logValueAction(String category, String action, long value) {
    }

    public void logValue(String category, long value) {
    }
}
