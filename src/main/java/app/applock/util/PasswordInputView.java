/*
 * A PasswordInput that can also switch animation, tactile feedback and a randomized keyboard on or
 * off.
 */
package app.applock.util;

public interface PasswordInputView  extends PasswordInput {
    void setAnimationEnabled(boolean animationEnabled);
    void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled);
    void setRandomKeyboard(boolean randomKeyboard);
}
