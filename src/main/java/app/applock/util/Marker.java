/*
 * Empty marker interface declaring no methods; ValueSupplier extends it.
 */
package app.applock.util;

public interface Marker {

}
