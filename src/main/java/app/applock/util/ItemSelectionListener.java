package app.applock.util;

/**
 * Listener for item selections; no member is called.
 */
public interface ItemSelectionListener {
}
