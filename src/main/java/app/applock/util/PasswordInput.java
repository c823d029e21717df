/*
 * Contract for a password entry that can be reset or cleared and that takes an
 * AnswerChangeListener.
 */
package app.applock.util;

public interface PasswordInput {
    void reset();
    void clear();
    void setOnValidatePasswordListener(AnswerChangeListener validator);
}
