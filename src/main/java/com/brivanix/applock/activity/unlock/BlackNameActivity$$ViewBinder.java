/*
 * Butter Knife binder for BlackNameActivity that assigns six view fields and routes clicks on the
 * close icon, the view-more text and iv_close_unhook to onClick. iv_close_unhook gets a listener
 * but no field, so unbind, which nulls the six fields, has nothing to clear for it.
 */
package com.brivanix.applock.activity.unlock;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivanix.applock.R;

public class BlackNameActivity$$ViewBinder<T extends BlackNameActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.civ_avatar, "field 'mCivAvatar'");
    target.mCivAvatar = finder.castView(view, R.id.civ_avatar, "field 'mCivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_detail, "field 'mTvDetail'");
    target.mTvDetail = finder.castView(view, R.id.tv_detail, "field 'mTvDetail'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, R.id.tv_time, "field 'mTvTime'");
    view = finder.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onClick'");
    target.mIvClose = finder.castView(view, R.id.iv_close, "field 'mIvClose'");
    // The listener is debounced, so a second tap that arrives before the main thread re-enables
    // clicks is dropped rather than running onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_view_more, "field 'mTvViewMore' and method 'onClick'");
    target.mTvViewMore = finder.castView(view, R.id.tv_view_more, "field 'mTvViewMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fl_blackname_ad, "field 'mFlAd'");
    target.mFlAd = finder.castView(view, R.id.fl_blackname_ad, "field 'mFlAd'");
    // This view is still required: a layout without this id makes bind throw, even though no field
    // refers to it.
    view = finder.findRequiredView(source, R.id.iv_close_unhook, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mCivAvatar = null;
    target.mTvDetail = null;
    target.mTvTime = null;
    target.mIvClose = null;
    target.mTvViewMore = null;
    target.mFlAd = null;
  }
}
