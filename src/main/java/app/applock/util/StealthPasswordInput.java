/*
 * A PasswordInput with switches for stealth mode and tactile feedback.
 */
package app.applock.util;

public interface StealthPasswordInput extends PasswordInput
{
   void setInStealthMode(boolean inStealthMode);
   void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled);
}
