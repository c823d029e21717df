/*
 * Gives adapters the usual swipe-row calls while it lays out its children as a plain FrameLayout,
 * with no state and no touch handling of its own.
 */
package com.brivanix.applock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Row root of item_blackname: the content row lies over the delete layer beneath it. Both adapters
 * turn swiping off for every row, so no row is ever dragged open and the delegate is never told of
 * a swipe: the flag and the delegate are taken and not kept.
 */
public class SwipeItemLayout extends FrameLayout {

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeAble(boolean swipeAble) {
    }

    public void setDelegate(Delegate delegate) {
    }

    /**
     * Brings the content back over the delete layer; it never leaves it while swiping is off.
     */
    public void close() {
        // Resets the scroll offset, which also undoes any offset set on this view from outside.
        scrollTo(0, 0);
    }

    /**
     * Callbacks for open, close and swipe start; nothing in this class calls them.
     */
    public interface Delegate {
        void onOpened(SwipeItemLayout swipeItemLayout);

        void onClosed(SwipeItemLayout swipeItemLayout);

        void onStartSwipe(SwipeItemLayout swipeItemLayout);
    }
}
