/*
 * Puts theme drawables into LockPatternView's drawCell hook and styles the path through the
 * inherited pathPaint. Every setter invalidates, so a change shows on the next draw.
 */
package com.brivanix.applock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Pattern pad of a keypad theme: each dot is the theme's normal or selected image, and the path
 * takes the theme's colour and width (in dp).
 */
public class ThemeLockPatternView extends LockPatternView {
    private Drawable normalDrawable;
    private Drawable selectedDrawable;

    public ThemeLockPatternView(Context context) {
        super(context);
    }

    public void setNormalDrawable(Drawable normalDrawable) {
        this.normalDrawable = normalDrawable;
        invalidate();
    }

    public void setSelectedDrawable(Drawable selectedDrawable) {
        this.selectedDrawable = selectedDrawable;
        invalidate();
    }

    public void setPathColor(int color) {
        pathPaint.setColor(color);
        invalidate();
    }

    public void setPathSize(int size) {
        // Turns dp into pixels: a size of 3 at density 2.0 gives a 6 px stroke.
        pathPaint.setStrokeWidth(size * getResources().getDisplayMetrics().density);
        invalidate();
    }

    @Override
    protected void drawCell(Canvas canvas, float cx, float cy, float radius, boolean selected) {
        Drawable drawable = selected ? selectedDrawable : normalDrawable;
        // Each state falls back on its own, so with only the selected image set, unselected cells
        // keep the parent's drawing.
        if (drawable == null) {
            super.drawCell(canvas, cx, cy, radius, selected);
            return;
        }
        // A square twice the radius wide, centred on the cell and truncated to ints: cx 100, cy 50
        // and radius 20 give 80, 30, 120, 70.
        drawable.setBounds((int) (cx - radius), (int) (cy - radius), (int) (cx + radius), (int) (cy + radius));
        drawable.draw(canvas);
    }
}
