/*
 * A FrameLayout with only the XML inflation constructor, so it adds no behaviour and can't be
 * built from a Context alone.
 */
package com.brivanix.applock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holder of the dial pad in fragment_recents. RecentsFragment shows and hides it; the circular
 * reveal itself runs on the pad through the platform ViewAnimationUtils.
 */
public class RevealFrameLayout extends FrameLayout {

    public RevealFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
