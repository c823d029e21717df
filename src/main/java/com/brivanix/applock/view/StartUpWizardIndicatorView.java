/*
 * Draws again when setCurrentStep is called. onDraw reads the step count from resources on every
 * draw and sizes the dots from the view's height.
 */
package com.brivanix.applock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brivanix.applock.R;

/**
 * One dot per wizard step (R.integer.max_step_length of them) in a centred row; the current step's
 * dot is drawn in the primary colour, the others in grey.
 */
public class StartUpWizardIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentStep;

    public StartUpWizardIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentStep(int step) {
        currentStep = step;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int steps = getResources().getInteger(R.integer.max_step_length);
        float radius = getHeight() / 4f;
        float gap = radius * 4;
        // The radius is a quarter of the height and the centres are four radii apart; x centres
        // the row. For width 200, height 20 and 3 steps, the radius is 5, the gap 20 and x is 80,
        // so the dots sit at 80, 100 and 120.
        float x = (getWidth() - gap * (steps - 1)) / 2f;
        for (int i = 0; i < steps; i++) {
            // A step outside 0 to steps - 1 leaves every dot grey.
            paint.setColor(getResources().getColor(i == currentStep ? R.color.colorPrimary : R.color.gray_normal_deep));
            canvas.drawCircle(x + gap * i, getHeight() / 2f, radius, paint);
        }
    }
}
