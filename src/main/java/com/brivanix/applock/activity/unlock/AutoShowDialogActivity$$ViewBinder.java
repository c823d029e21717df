/*
 * Butter Knife binder for AutoShowDialogActivity that fills ten view fields and hooks both OK
 * texts to onClick. The layout holds two parallel sets, a normal frame and an alternate frame,
 * each with a title, message, OK text and background image. Every id must exist in the layout,
 * because findRequiredView throws for a missing view and castView throws for a wrong type. unbind
 * nulls the fields without removing the listeners.
 */
package com.brivanix.applock.activity.unlock;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivanix.applock.R;

public class AutoShowDialogActivity$$ViewBinder<T extends AutoShowDialogActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tv_msg, "field 'mTvMsg'");
    target.mTvMsg = finder.castView(view, R.id.tv_msg, "field 'mTvMsg'");
    view = finder.findRequiredView(source, R.id.tv_ok, "field 'mTvOk' and method 'onClick'");
    target.mTvOk = finder.castView(view, R.id.tv_ok, "field 'mTvOk'");
    // Clicks from either OK text reach the same onClick, so the activity has to handle both ids
    // there. The debounce drops a repeat tap that comes before the main thread re-enables clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_bg, "field 'mIvBg'");
    target.mIvBg = finder.castView(view, R.id.iv_bg, "field 'mIvBg'");
    view = finder.findRequiredView(source, R.id.fl_normal, "field 'mFlNormal'");
    target.mFlNormal = finder.castView(view, R.id.fl_normal, "field 'mFlNormal'");
    view = finder.findRequiredView(source, R.id.tv_title_other, "field 'mTvTitleOther'");
    target.mTvTitleOther = finder.castView(view, R.id.tv_title_other, "field 'mTvTitleOther'");
    view = finder.findRequiredView(source, R.id.tv_msg_other, "field 'mTvMsgOther'");
    target.mTvMsgOther = finder.castView(view, R.id.tv_msg_other, "field 'mTvMsgOther'");
    view = finder.findRequiredView(source, R.id.tv_ok_other, "field 'mTvOkOther' and method 'onClick'");
    target.mTvOkOther = finder.castView(view, R.id.tv_ok_other, "field 'mTvOkOther'");
    // This uses the same wiring as the normal OK text, applied to the alternate frame that the
    // theme variant shows.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_bg_other, "field 'mIvBgOther'");
    target.mIvBgOther = finder.castView(view, R.id.iv_bg_other, "field 'mIvBgOther'");
    view = finder.findRequiredView(source, R.id.fl_other, "field 'mFlOther'");
    target.mFlOther = finder.castView(view, R.id.fl_other, "field 'mFlOther'");
  }

  @Override public void unbind(T target) {
    target.mTvTitle = null;
    target.mTvMsg = null;
    target.mTvOk = null;
    target.mIvBg = null;
    target.mFlNormal = null;
    target.mTvTitleOther = null;
    target.mTvMsgOther = null;
    target.mTvOkOther = null;
    target.mIvBgOther = null;
    target.mFlOther = null;
  }
}
