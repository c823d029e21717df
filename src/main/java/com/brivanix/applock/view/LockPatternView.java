/*
 * Draws a 3x3 grid of dots and turns a drag into an ordered list of cell indices 0 to 8. Touch
 * points go through cellAt, which hit-tests them against each dot's circle, and then through
 * addCell. When the finger lifts, the list becomes the answer string passed to the listener. reset
 * shows the pattern in red and schedules clear, which also runs at the start of every new touch.
 * Stealth mode hides the path and selected rings, except while the pattern is shown as wrong.
 */
package com.brivanix.applock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.brivanix.applock.R;

import java.util.ArrayList;
import java.util.List;

import app.applock.util.AnswerChangeListener;
import app.applock.util.StealthPasswordInput;

/**
 * 3x3 pattern pad. The drawn cells are reported when the finger lifts, one char per cell ('1' to
 * '9', row by row), so the answer's length is the number of dots.
 */
public class LockPatternView extends View implements StealthPasswordInput {
    /**
     * How long a wrong pattern stays red before clearRunnable wipes it.
     */
    private static final long WRONG_DISPLAY_MS = 600;

    /**
     * Cells in the order taken, each at most once, since addCell refuses repeats.
     */
    private final List<Integer> cells = new ArrayList<Integer>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Protected so subclasses can restyle the path; onDraw turns it red while wrong and restores
     * its colour afterwards.
     */
    protected final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalColorResId = R.color.gray_deep;
    private int highlightColorResId = R.color.colorAccent;
    private boolean inStealthMode;
    private boolean tactileFeedbackEnabled;
    private boolean wrong;
    /**
     * Last touch point, used for the trailing line from the last dot to the finger while drawing.
     */
    private float touchX, touchY;
    private boolean drawing;
    private AnswerChangeListener listener;

    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clear();
        }
    };

    public LockPatternView(Context context) {
        super(context);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        // A 6dp width, since density converts dp to pixels: 18 px on a screen with density 3.
        pathPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        refreshColors();
    }

    public void setNormalColorResourceId(int resId) {
        normalColorResId = resId;
        refreshColors();
    }

    public void setHightlightColorResourceId(int resId) {
        highlightColorResId = resId;
        refreshColors();
    }

    @SuppressWarnings("deprecation")
    public void refreshColors() {
        // Resource colours are resolved only here, so a new resource id takes effect through the
        // setters or a direct call.
        dotPaint.setColor(getResources().getColor(normalColorResId));
        pathPaint.setColor(getResources().getColor(highlightColorResId));
        invalidate();
    }

    @Override
    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    @Override
    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    @Override
    public void setOnValidatePasswordListener(AnswerChangeListener validator) {
        listener = validator;
    }

    /**
     * Shows the drawn pattern as wrong for a moment, then clears it.
     */
    @Override
    public void reset() {
        wrong = true;
        invalidate();
        // Removing first keeps a single pending clear, so repeated resets restart the 600 ms wait
        // instead of stacking.
        removeCallbacks(clearRunnable);
        postDelayed(clearRunnable, WRONG_DISPLAY_MS);
    }

    @Override
    public void clear() {
        // Also cancels a pending delayed clear, so a new touch during the red display is not wiped
        // partway through drawing.
        removeCallbacks(clearRunnable);
        cells.clear();
        wrong = false;
        drawing = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Makes the view square. It uses the width unless the width is unconstrained, or both
        // sides are constrained and the height is smaller; 1080 by 900 gives 900 by 900.
        int side = width;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            side = height;
        } else if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && height < width) {
            side = height;
        }
        setMeasuredDimension(side, side);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int cell) {
        // cell % 3 is the column and cell / 3 the row. Cell 5 is row 1, column 2, so its centre is
        // 2.5 cell widths right of the left padding.
        return getPaddingLeft() + (cell % 3 + 0.5f) * cellWidth();
    }

    private float centerY(int cell) {
        return getPaddingTop() + (cell / 3 + 0.5f) * cellHeight();
    }

    private int cellAt(float x, float y) {
        // The hit radius is 35% of the smaller cell side, so the gaps between dots select nothing;
        // 300 px cells give 105 px.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int cell = 0; cell < 9; cell++) {
            float dx = x - centerX(cell), dy = y - centerY(cell);
            if (dx * dx + dy * dy <= radius * radius) {
                return cell;
            }
        }
        // -1 means no dot was hit; addCell ignores it.
        return -1;
    }

    private void addCell(int cell) {
        // A taken cell is skipped, so the finger can pass back over a dot without repeating it.
        if (cell < 0 || cells.contains(cell)) {
            return;
        }
        if (!cells.isEmpty()) {
            // A straight move over a middle cell (such as 1 to 3) takes that cell too.
            int last = cells.get(cells.size() - 1);
            int rowSum = cell / 3 + last / 3, colSum = cell % 3 + last % 3;
            // The middle is the average row and column, and it counts only when both sums are
            // even. Cells 0 and 8 give sums 2 and 2, so middle 4. Cells 0 and 5 give rowSum 1, so
            // nothing is added.
            int middle = (rowSum / 2) * 3 + colSum / 2;
            if (rowSum % 2 == 0 && colSum % 2 == 0 && !cells.contains(middle)) {
                cells.add(middle);
            }
        }
        cells.add(cell);
        if (tactileFeedbackEnabled) {
            // FLAG_IGNORE_GLOBAL_SETTING lets the pulse fire even when system haptics are off;
            // only this view's flag decides.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false while disabled lets the event go elsewhere and leaves the current
            // pattern on screen.
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every new touch starts a fresh pattern and cancels any pending clear left by
                // reset.
                clear();
                drawing = true;
                addCell(cellAt(touchX, touchY));
                break;
            case MotionEvent.ACTION_MOVE:
                // Points batched into this move are tested too, so a fast swipe cannot jump over a
                // dot between two reported positions.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCell(cellAt(event.getHistoricalX(i), event.getHistoricalY(i)));
                }
                addCell(cellAt(touchX, touchY));
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                addCell(cellAt(touchX, touchY));
                // A lift with no cells reports nothing. Otherwise cell 0 maps to '1' and cell 8 to
                // '9', so cells 0, 4, 8 give "159".
                if (!cells.isEmpty() && listener != null) {
                    StringBuilder answer = new StringBuilder();
                    for (int cell : cells) {
                        answer.append((char) ('1' + cell));
                    }
                    listener.onAnswerChanged(answer.toString());
                }
                break;
            // A cancelled gesture drops the pattern without reporting it.
            case MotionEvent.ACTION_CANCEL:
                clear();
                break;
        }
        // Redraws after every event so the trailing line follows the finger.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        // In stealth mode the path and selected rings appear only while wrong, so a failed pattern
        // is still shown in red.
        boolean showPath = !inStealthMode || wrong;
        // Saved and restored at the end, because the shared paint is turned red for this frame
        // only.
        int pathColor = pathPaint.getColor();
        if (wrong) {
            pathPaint.setColor(getResources().getColor(R.color.red));
        }
        if (showPath && !cells.isEmpty()) {
            for (int i = 1; i < cells.size(); i++) {
                canvas.drawLine(centerX(cells.get(i - 1)), centerY(cells.get(i - 1)),
                        centerX(cells.get(i)), centerY(cells.get(i)), pathPaint);
            }
            // While the finger is down, a trailing line runs from the last taken dot to the
            // finger.
            if (drawing) {
                int last = cells.get(cells.size() - 1);
                canvas.drawLine(centerX(last), centerY(last), touchX, touchY, pathPaint);
            }
        }
        for (int cell = 0; cell < 9; cell++) {
            drawCell(canvas, centerX(cell), centerY(cell), radius, showPath && cells.contains(cell));
        }
        pathPaint.setColor(pathColor);
    }

    /**
     * Draws one dot; a selected dot also gets a ring in the path colour.
     */
    protected void drawCell(Canvas canvas, float cx, float cy, float radius, boolean selected) {
        int dotColor = dotPaint.getColor();
        if (selected) {
            canvas.drawCircle(cx, cy, radius, pathPaint);
            // The inner dot takes the path colour while selected; dotPaint is then restored so the
            // next cell draws in the normal colour.
            dotPaint.setColor(pathPaint.getColor());
        }
        canvas.drawCircle(cx, cy, radius * 0.3f, dotPaint);
        dotPaint.setColor(dotColor);
    }
}
