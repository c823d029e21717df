/*
 * Binds the five views of an ItemIntruderSelfieImvAdapter.ViewHolderIvg from a photo row and
 * clears them in unbind. Lookups run in a fixed order and each is required, so the first missing
 * id stops binding and the later fields stay unset. R.id.tv_time is also the header holder's id;
 * both row layouts can use it, because each binder searches only its own source view.
 */
package com.brivanix.applock.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brivanix.applock.R;

/**
 * Binds a selfie row's app icon, message, photo, time and frame; each id is required.
 */
public class ItemIntruderSelfieImvAdapter$ViewHolderIvg$$ViewBinder<T extends ItemIntruderSelfieImvAdapter.ViewHolderIvg> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_lock_app, "field 'ivLockApp'");
    target.ivLockApp = finder.castView(view, R.id.iv_lock_app, "field 'ivLockApp'");
    view = finder.findRequiredView(source, R.id.tv_lock_app, "field 'tvLockApp'");
    target.tvLockApp = finder.castView(view, R.id.tv_lock_app, "field 'tvLockApp'");
    view = finder.findRequiredView(source, R.id.iv_intruder, "field 'ivIntruder'");
    target.ivIntruder = finder.castView(view, R.id.iv_intruder, "field 'ivIntruder'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.ll_intruder, "field 'llIntruder'");
    target.llIntruder = finder.castView(view, R.id.ll_intruder, "field 'llIntruder'");
  }

  @Override
  public void unbind(T target) {
    // All five are cleared, including those bind never reached if it failed partway.
    target.ivLockApp = null;
    target.tvLockApp = null;
    target.ivIntruder = null;
    target.tvTime = null;
    target.llIntruder = null;
  }
}
