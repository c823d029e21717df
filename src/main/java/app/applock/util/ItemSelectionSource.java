package app.applock.util;

/**
 * A source of item selections; no member is called.
 */
public interface ItemSelectionSource {
}
