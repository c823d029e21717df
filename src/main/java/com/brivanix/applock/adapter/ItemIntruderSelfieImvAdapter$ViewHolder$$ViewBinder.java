/*
 * Sets and clears the one text field of ItemIntruderSelfieImvAdapter.ViewHolder through
 * ButterKnife; the id must exist in the header row layout, or binding fails.
 */
package com.brivanix.applock.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brivanix.applock.R;

/**
 * Binds the date header's text.
 */
public class ItemIntruderSelfieImvAdapter$ViewHolder$$ViewBinder<T extends ItemIntruderSelfieImvAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, R.id.tv_time, "field 'mTvTime'");
  }

  @Override
  public void unbind(T target) {
    target.mTvTime = null;
  }
}
