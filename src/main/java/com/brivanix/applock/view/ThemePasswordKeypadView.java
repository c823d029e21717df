/*
 * Overrides the keypad's bind hooks so the digit keys, dots and delete key take theme images as
 * state lists. Each falls back to the base look while its list is unset, and setting a list
 * rebinds what is already on screen.
 */
package com.brivanix.applock.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import app.applock.util.ThemeFiles;

/**
 * Number pad of a keypad theme. Each ThemeImages pair is (normal, pressed or selected): the digit
 * keys take numberImages[digit], the dots take passwordImages in order, the delete key its own pair.
 */
public class ThemePasswordKeypadView extends PasswordKeypadView {
    // Still null while the base constructor lays out the keys.
    private List<ThemeFiles.ThemeImages> numberImages;
    /**
     * While this is null or empty, the pad keeps four dots and the base dot background.
     */
    private List<ThemeFiles.ThemeImages> passwordImages;

    public ThemePasswordKeypadView(Context context) {
        super(context);
    }

    public void setDeleteImage(ThemeFiles.ThemeImages images) {
        // Shows patternIcon while pressed and numIcon otherwise; the key's text stays.
        deleteKey.setBackgroundDrawable(states(images, android.R.attr.state_pressed));
    }

    public void setPasswordImages(List<ThemeFiles.ThemeImages> images) {
        passwordImages = images;
        rebindIndicators();
    }

    public void setNumberImages(List<ThemeFiles.ThemeImages> images) {
        numberImages = images;
        refreshKeys();
    }

    private static Drawable copy(Drawable drawable) {
        Drawable.ConstantState state = drawable.getConstantState();
        // A new drawable from the shared state lets one image sit in several state lists without
        // their bounds or states clashing; with no constant state, the same object is reused.
        return state != null ? state.newDrawable() : drawable;
    }

    private static StateListDrawable states(ThemeFiles.ThemeImages images, int state) {
        StateListDrawable drawable = new StateListDrawable();
        // A state list uses the first entry that matches, and the empty set matches every state,
        // so the specific state has to go first.
        drawable.addState(new int[]{state}, copy(images.patternIcon));
        drawable.addState(new int[]{}, copy(images.numIcon));
        return drawable;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void bindDigitKey(TextView key, int digit) {
        // A digit with no image keeps the base look; with nine images, 9 is such a digit.
        if (numberImages != null && digit < numberImages.size()) {
            key.setText(String.valueOf(digit));
            key.setBackgroundDrawable(states(numberImages.get(digit), android.R.attr.state_pressed));
        } else {
            super.bindDigitKey(key, digit);
        }
    }

    @Override
    protected int minIndicators() {
        // A theme with six dot images shows at least six dots.
        return passwordImages == null || passwordImages.isEmpty() ? super.minIndicators() : passwordImages.size();
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void bindIndicator(View dot, int index) {
        if (passwordImages == null || passwordImages.isEmpty()) {
            super.bindIndicator(dot, index);
        } else {
            // Indexes past the end reuse the last image, so with 4 images and 6 typed digits, dots
            // 4 and 5 take image 3. state_selected matches the dots that the base marks as typed.
            dot.setBackgroundDrawable(states(passwordImages.get(Math.min(index, passwordImages.size() - 1)),
                    android.R.attr.state_selected));
        }
    }
}
