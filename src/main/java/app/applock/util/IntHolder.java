/*
 * Mutable box for one int, so several pieces of code can share and update the same value by
 * reference.
 */
package app.applock.util;

public class IntHolder {

    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
