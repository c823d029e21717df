/*
 * Callback that receives a security answer as a plain string.
 */
package app.applock.util;

public interface SecurityAnswerEnteredListener {
    void onSecurityAnswerEntered(String answer);
}
