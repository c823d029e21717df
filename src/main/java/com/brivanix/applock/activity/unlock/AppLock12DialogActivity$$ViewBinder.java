/*
 * Butter Knife binder for AppLock12DialogActivity that fills its four view fields from the given
 * source and sends clicks on the store button and the rl_dialog container to onViewClicked. bind
 * must run after the layout is inflated, because findRequiredView throws for a missing id and
 * castView throws for a wrong view type. unbind nulls the fields but leaves the listeners
 * attached.
 */
package com.brivanix.applock.activity.unlock;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivanix.applock.R;

public class AppLock12DialogActivity$$ViewBinder<T extends AppLock12DialogActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_app_lock12, "field 'mIvAppLock12'");
    target.mIvAppLock12 = finder.castView(view, R.id.iv_app_lock12, "field 'mIvAppLock12'");
    view = finder.findRequiredView(source, R.id.tv_dialog_title, "field 'mTvDialogTitle'");
    target.mTvDialogTitle = finder.castView(view, R.id.tv_dialog_title, "field 'mTvDialogTitle'");
    view = finder.findRequiredView(source, R.id.btn_go_to_google_play, "field 'mBtnGoToGooglePlay' and method 'onViewClicked'");
    target.mBtnGoToGooglePlay = finder.castView(view, R.id.btn_go_to_google_play, "field 'mBtnGoToGooglePlay'");
    // The debouncing listener ignores any click that arrives before its posted re-enable runs on
    // the main thread, so a quick double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_dialog, "field 'mRlDialog' and method 'onViewClicked'");
    target.mRlDialog = finder.castView(view, R.id.rl_dialog, "field 'mRlDialog'");
    // Both clickable views share one handler, and onViewClicked tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mIvAppLock12 = null;
    target.mTvDialogTitle = null;
    target.mBtnGoToGooglePlay = null;
    target.mRlDialog = null;
  }
}
