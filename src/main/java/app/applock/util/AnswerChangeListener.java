/*
 * Callback interface that receives the answer text whenever it changes.
 */
package app.applock.util;

public interface AnswerChangeListener {
    void onAnswerChanged(String answer);
}
