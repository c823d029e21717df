/*
 * Wires three views of SettingIntruderSelfieActivity into its fields through ButterKnife's Finder.
 * bind looks each id up inside source and casts it to the field's declared type. unbind clears the
 * same three fields, so the activity holds no views after teardown. bind must run before the
 * activity reads mToolbar, mRpEnable or mTvEnable.
 */
package com.brivanix.applock.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.brivanix.applock.R;

/**
 * Binds the toolbar, the switch row and its label; each id is required.
 */
public class SettingIntruderSelfieActivity$$ViewBinder<T extends SettingIntruderSelfieActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with a message naming the given field when the id is absent. A layout
    // without one of these ids therefore stops binding at the first missing lookup.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.rp_enable, "field 'mRpEnable'");
    target.mRpEnable = finder.castView(view, R.id.rp_enable, "field 'mRpEnable'");
    view = finder.findRequiredView(source, R.id.tv_enable, "field 'mTvEnable'");
    target.mTvEnable = finder.castView(view, R.id.tv_enable, "field 'mTvEnable'");
  }

  @Override
  public void unbind(T target) {
    // Fields are nulled in the order bind set them; they stay unusable until bind runs again.
    target.mToolbar = null;
    target.mRpEnable = null;
    target.mTvEnable = null;
  }
}
