/*
 * Builds the keypad in code: a row of dots on top, then four rows of three equal cells, where the
 * tenth cell is blank, the twelfth deletes, and the other ten are digit keys. Each digit key shows
 * the entry of digits at its own index in digitKeys. A click edits password, refreshes the dots
 * and passes the entry to the listener. Subclasses restyle the pad through bindDigitKey,
 * minIndicators and bindIndicator, which the constructor already calls.
 */
package com.brivanix.applock.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.animation.CycleInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.applock.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.applock.util.AnswerChangeListener;
import app.applock.util.PasswordInputView;

/**
 * Number pad with a row of indicator dots. The typed digits are reported after every key, the
 * delete key included, so the listener sees the whole entry as it grows.
 */
public class PasswordKeypadView extends LinearLayout implements PasswordInputView, View.OnClickListener {
    /**
     * Fewest dots ever shown, so an entry of zero to four digits always shows four.
     */
    private static final int MIN_INDICATORS = 4;

    private final StringBuilder password = new StringBuilder();
    private final LinearLayout indicatorRow;
    private final List<TextView> digitKeys = new ArrayList<TextView>();
    /**
     * Starts as 1 to 9 and then 0, so digitKeys index 9, the bottom middle cell, types 0.
     */
    private final List<Integer> digits = new ArrayList<Integer>();
    protected final TextView deleteKey;
    private int indicatorBackgroundResId = R.drawable.keypad_indicator;
    private int numberBackgroundResId = R.drawable.keypad_key;
    private AnswerChangeListener listener;
    private boolean tactileFeedbackEnabled;
    private boolean animationEnabled = true;

    @SuppressWarnings("deprecation")
    public PasswordKeypadView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        indicatorRow = new LinearLayout(context);
        indicatorRow.setGravity(Gravity.CENTER);
        // Added before the key rows, so the dots sit above them.
        addView(indicatorRow, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));
        for (int i = 1; i <= 10; i++) {
            // i % 10 turns 10 into 0, which gives 1, 2, ..., 9, 0.
            digits.add(i % 10);
        }
        deleteKey = new TextView(context);
        deleteKey.setText(R.string.keypad_delete);
        deleteKey.setOnClickListener(this);
        LinearLayout row = null;
        for (int position = 0; position < 12; position++) {
            // A new row starts at positions 0, 3, 6 and 9, so the twelve cells make four rows of
            // three.
            if (position % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, dp(72)));
            }
            View key;
            if (position == 9) {
                // An empty view leaves the bottom left cell blank but still takes its third of the
                // row.
                key = new View(context);
            } else if (position == 11) {
                key = deleteKey;
            } else {
                TextView digitKey = new TextView(context);
                digitKey.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                digitKey.setOnClickListener(this);
                digitKeys.add(digitKey);
                key = digitKey;
            }
            if (key instanceof TextView) {
                ((TextView) key).setGravity(Gravity.CENTER);
            }
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(dp(12), dp(6), dp(12), dp(6));
            row.addView(key, params);
        }
        setPasswordNumberTextColor(getResources().getColor(R.color.gray_deep));
        setDeleteTintColor(getResources().getColor(R.color.gray_deep));
        // These run overridable hooks before a subclass has set its own fields, so overrides must
        // handle those fields being unset.
        refreshKeys();
        refreshIndicators();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setPasswordIndicatorBackgroundResource(int resId) {
        indicatorBackgroundResId = resId;
        // refreshIndicators only binds dots it adds, so existing dots would keep the old
        // background; rebindIndicators clears the row first and every dot is bound again.
        rebindIndicators();
    }

    public void setPasswordNumberBackgroundResource(int resId) {
        numberBackgroundResId = resId;
        refreshKeys();
    }

    public void setPasswordNumberTextColor(int color) {
        for (TextView key : digitKeys) {
            key.setTextColor(color);
        }
    }

    public void setDeleteTintColor(int color) {
        deleteKey.setTextColor(color);
    }

    /**
     * Shuffles the digits over the keys, or puts them back in order.
     */
    @Override
    public void setRandomKeyboard(boolean randomKeyboard) {
        // Sorting and then moving the front element to the back rebuilds 1, ..., 9, 0 from any
        // order, so a shuffled list sorts to 0..9 and becomes 1..9, 0; a shuffle then starts from
        // that order.
        Collections.sort(digits);
        digits.add(digits.remove(0));
        if (randomKeyboard) {
            Collections.shuffle(digits);
        }
        refreshKeys();
    }

    @Override
    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    @Override
    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    @Override
    public void setOnValidatePasswordListener(AnswerChangeListener validator) {
        listener = validator;
    }

    public String getPassword() {
        return password.toString();
    }

    /**
     * Shakes the dots of a wrong entry, then clears it.
     */
    @Override
    public void reset() {
        if (animationEnabled) {
            TranslateAnimation shake = new TranslateAnimation(0, dp(10), 0, 0);
            shake.setDuration(400);
            shake.setInterpolator(new CycleInterpolator(3));
            // Three back-and-forth swings of up to 10dp over 400 ms move only the dot row.
            indicatorRow.startAnimation(shake);
        }
        // Runs at once rather than after the shake, so the dots are already cleared while they
        // move.
        clear();
    }

    @Override
    public void clear() {
        password.setLength(0);
        refreshIndicators();
    }

    @Override
    public void onClick(View v) {
        if (v == deleteKey) {
            // A delete on an empty entry changes nothing, yet the haptic feedback still fires and
            // the listener still gets the empty string.
            if (password.length() > 0) {
                password.setLength(password.length() - 1);
            }
        } else {
            // Only the digit keys and the delete key use this listener, so v is a digit key here
            // and its index selects its digit.
            password.append(digits.get(digitKeys.indexOf(v)));
        }
        if (tactileFeedbackEnabled) {
            // FLAG_IGNORE_GLOBAL_SETTING makes the pulse happen even when the system haptic
            // setting is off.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        refreshIndicators();
        if (listener != null) {
            // For example, pressing 1, then 2, then delete reports "1", then "12", then "1".
            listener.onAnswerChanged(password.toString());
        }
    }

    protected void refreshKeys() {
        for (int i = 0; i < digitKeys.size(); i++) {
            bindDigitKey(digitKeys.get(i), digits.get(i));
        }
    }

    protected void bindDigitKey(TextView key, int digit) {
        key.setText(String.valueOf(digit));
        key.setBackgroundResource(numberBackgroundResId);
    }

    /**
     * One dot for each typed digit, at least four; the typed ones are selected.
     */
    protected void refreshIndicators() {
        // For example, 2 typed digits give four dots, and 6 give six dots.
        int count = Math.max(minIndicators(), password.length());
        while (indicatorRow.getChildCount() > count) {
            // Extra dots are removed from the end, for example when clear brings a six-digit entry
            // back to four dots.
            indicatorRow.removeViewAt(indicatorRow.getChildCount() - 1);
        }
        while (indicatorRow.getChildCount() < count) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(dp(14), dp(14));
            params.setMargins(dp(8), 0, dp(8), 0);
            indicatorRow.addView(dot, params);
            // The new dot's index matches its place in the row, and subclasses use it to pick the
            // dot's image.
            bindIndicator(dot, indicatorRow.getChildCount() - 1);
        }
        for (int i = 0; i < count; i++) {
            indicatorRow.getChildAt(i).setSelected(i < password.length());
        }
    }

    protected int minIndicators() {
        return MIN_INDICATORS;
    }

    protected void bindIndicator(View dot, int index) {
        dot.setBackgroundResource(indicatorBackgroundResId);
    }

    protected void rebindIndicators() {
        indicatorRow.removeAllViews();
        refreshIndicators();
    }
}
