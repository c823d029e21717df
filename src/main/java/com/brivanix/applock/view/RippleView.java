/*
 * A touch-down stores its point. performClick first runs the normal click handling, so any
 * OnClickListener fires before the ripple starts. A ValueAnimator then grows radius, and each
 * frame invalidates the view so dispatchDraw paints the circle again.
 */
package com.brivanix.applock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that answers a click with a short ripple from the touch point and, when the
 * ripple ends, calls its OnRippleCompleteListener.
 */
public class RippleView extends RelativeLayout {

    /**
     * Length of the ripple in milliseconds.
     */
    private static final int RIPPLE_DURATION = 200;

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set only on ACTION_DOWN, so a click that doesn't come from a touch reuses the last touch
     * point, or 0,0 before the first touch.
     */
    private float touchX, touchY, radius;
    private OnRippleCompleteListener onRippleCompleteListener;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x33000000);
        // A clickable view takes touches, so its touch handling calls performClick on release even
        // when no OnClickListener is set.
        setClickable(true);
        setWillNotDraw(false);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        onRippleCompleteListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        // The diagonal reaches every corner from any point inside the view; a 300 by 400 view
        // grows the circle to a radius of 500.
        ValueAnimator ripple = ValueAnimator.ofFloat(0, (float) Math.hypot(getWidth(), getHeight()));
        ripple.setDuration(RIPPLE_DURATION);
        ripple.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        ripple.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Set back to zero so dispatchDraw stops painting the circle.
                radius = 0;
                invalidate();
                if (onRippleCompleteListener != null) {
                    onRippleCompleteListener.onComplete(RippleView.this);
                }
            }
        });
        ripple.start();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the circle lies over them.
        if (radius > 0) {
            canvas.drawCircle(touchX, touchY, radius, paint);
        }
    }
}
