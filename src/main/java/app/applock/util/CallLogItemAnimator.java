package app.applock.util;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the recents and blacklist lists: the default add, remove and change animations.
 */
public class CallLogItemAnimator extends DefaultItemAnimator {
}
