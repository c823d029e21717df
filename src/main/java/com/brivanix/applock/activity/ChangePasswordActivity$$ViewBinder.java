/*
 * Binds the three views that ChangePasswordActivity marks with @Bind. bind finds each view by its
 * layout id, fails with a message naming the field if the view is missing, and casts it to the
 * field's type. unbind nulls the same three fields so the activity stops holding its views.
 */
package com.brivanix.applock.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.brivanix.applock.R;

public class ChangePasswordActivity$$ViewBinder<T extends ChangePasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.touch_keypad, "field 'mTouchKeypad'");
    target.mTouchKeypad = finder.castView(view, R.id.touch_keypad, "field 'mTouchKeypad'");
    view = finder.findRequiredView(source, R.id.password_prompt, "field 'mPasswordPrompt'");
    target.mPasswordPrompt = finder.castView(view, R.id.password_prompt, "field 'mPasswordPrompt'");
    view = finder.findRequiredView(source, R.id.tv_next, "field 'mTvNext'");
    target.mTvNext = finder.castView(view, R.id.tv_next, "field 'mTvNext'");
  }

  @Override
  public void unbind(T target) {
    target.mTouchKeypad = null;
    target.mPasswordPrompt = null;
    target.mTvNext = null;
  }
}
