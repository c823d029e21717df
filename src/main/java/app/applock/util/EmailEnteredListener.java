/*
 * Callback that receives an email address as a plain string.
 */
package app.applock.util;

public interface EmailEnteredListener {
    void onEmailEntered(String email);
}
