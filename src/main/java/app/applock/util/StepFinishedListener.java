/*
 * Callback signalling that a step has finished, with no arguments.
 */
package app.applock.util;

public interface StepFinishedListener {
    void onFinished();
}
