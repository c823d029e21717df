/*
 * Supplies a string value on demand and extends the empty Marker interface.
 */
package app.applock.util;

public interface ValueSupplier extends Marker {
    String getValue();
}
