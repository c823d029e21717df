package com.brivanix.applock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Row root of item_blackname: the content row lies over the delete layer beneath it. Both adapters
 * turn swiping off for every row, so no row is ever dragged open; the flag and the delegate are
 * only kept.
 */
public class SwipeItemLayout extends FrameLayout {
    private boolean swipeAble = true;
    private Delegate delegate;

    public SwipeItemLayout(Context context) {
        super(context);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSwipeAble(boolean swipeAble) {
        this.swipeAble = swipeAble;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Brings the content back over the delete layer; it never leaves it while swiping is off.
     */
    public void close() {
        scrollTo(0, 0);
    }

    public interface Delegate {
        void onOpened(SwipeItemLayout swipeItemLayout);

        void onClosed(SwipeItemLayout swipeItemLayout);

        void onStartSwipe(SwipeItemLayout swipeItemLayout);
    }
}
