/*
 * Reports the pixel size that ImageView settles in each measure pass to one optional listener.
 */
package com.brivanix.applock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that reports its measured size to a listener.
 */
public class MyImageView extends ImageView {
    /**
     * Holds one listener at most; null turns the reports off.
     */
    private OnMeasureListener onMeasureListener;

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
        this.onMeasureListener = onMeasureListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs first, because getMeasuredWidth and getMeasuredHeight are only set by it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (onMeasureListener != null) {
            // Fires on every pass, so the same size can be reported more than once.
            onMeasureListener.onMeasured(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    public interface OnMeasureListener {
        void onMeasured(int width, int height);
    }
}
