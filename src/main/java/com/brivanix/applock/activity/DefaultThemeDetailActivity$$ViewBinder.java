package com.brivanix.applock.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.brivanix.applock.R;

/**
 * Binds the preview pager, the Apply and Download buttons and the progress text.
 */
public class DefaultThemeDetailActivity$$ViewBinder<T extends DefaultThemeDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp, "field 'mVp'");
    target.mVp = finder.castView(view, R.id.vp, "field 'mVp'");
    view = finder.findRequiredView(source, R.id.apply, "field 'mApply'");
    target.mApply = finder.castView(view, R.id.apply, "field 'mApply'");
    view = finder.findRequiredView(source, R.id.download, "field 'mDownload'");
    target.mDownload = finder.castView(view, R.id.download, "field 'mDownload'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.progress, "field 'mProgress'");
  }

  @Override
  public void unbind(T target) {
    target.mVp = null;
    target.mApply = null;
    target.mDownload = null;
    target.mProgress = null;
  }
}
