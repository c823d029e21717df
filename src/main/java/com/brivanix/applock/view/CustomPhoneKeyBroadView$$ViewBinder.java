/*
 * Generated ButterKnife binder for CustomPhoneKeyBroadView. bind resolves each layout id under the
 * keyboard view into the target's @Bind fields and wires the close area to closeKeyBoard, and
 * unbind nulls those fields. The keyboard calls ButterKnife.bind when it is built and on every
 * attach, and ButterKnife.unbind on every detach. Its methods and getters only work while the
 * fields are filled, which is between bind and the next unbind.
 */
package com.brivanix.applock.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivanix.applock.R;

public class CustomPhoneKeyBroadView$$ViewBinder<T extends com.brivanix.applock.view.CustomPhoneKeyBroadView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up with findRequiredView, which throws if the id is not in the inflated
   * layout, so a layout change that drops one of these ids fails at bind time rather than later.
   * The quoted field or method text is only used in that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_number, "field 'mTvNumber'");
    // castView converts the found View to the field's declared type, here a TextView. A layout
    // that puts a different widget class under the same id fails here.
    target.mTvNumber = finder.castView(view, R.id.tv_number, "field 'mTvNumber'");
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'mIvDelete'");
    target.mIvDelete = finder.castView(view, R.id.iv_delete, "field 'mIvDelete'");
    view = finder.findRequiredView(source, R.id.lin_title, "field 'mLinTitle'");
    target.mLinTitle = finder.castView(view, R.id.lin_title, "field 'mLinTitle'");
    view = finder.findRequiredView(source, R.id.ll_1, "field 'mLl1'");
    target.mLl1 = finder.castView(view, R.id.ll_1, "field 'mLl1'");
    view = finder.findRequiredView(source, R.id.ll_2, "field 'mLl2'");
    target.mLl2 = finder.castView(view, R.id.ll_2, "field 'mLl2'");
    view = finder.findRequiredView(source, R.id.ll_3, "field 'mLl3'");
    target.mLl3 = finder.castView(view, R.id.ll_3, "field 'mLl3'");
    view = finder.findRequiredView(source, R.id.ll_4, "field 'mLl4'");
    target.mLl4 = finder.castView(view, R.id.ll_4, "field 'mLl4'");
    view = finder.findRequiredView(source, R.id.ll_5, "field 'mLl5'");
    target.mLl5 = finder.castView(view, R.id.ll_5, "field 'mLl5'");
    view = finder.findRequiredView(source, R.id.ll_6, "field 'mLl6'");
    target.mLl6 = finder.castView(view, R.id.ll_6, "field 'mLl6'");
    view = finder.findRequiredView(source, R.id.ll_7, "field 'mLl7'");
    target.mLl7 = finder.castView(view, R.id.ll_7, "field 'mLl7'");
    view = finder.findRequiredView(source, R.id.ll_8, "field 'mLl8'");
    target.mLl8 = finder.castView(view, R.id.ll_8, "field 'mLl8'");
    view = finder.findRequiredView(source, R.id.ll_9, "field 'mLl9'");
    target.mLl9 = finder.castView(view, R.id.ll_9, "field 'mLl9'");
    view = finder.findRequiredView(source, R.id.ll_a, "field 'mLlA'");
    target.mLlA = finder.castView(view, R.id.ll_a, "field 'mLlA'");
    view = finder.findRequiredView(source, R.id.ll_0, "field 'mLl0'");
    target.mLl0 = finder.castView(view, R.id.ll_0, "field 'mLl0'");
    view = finder.findRequiredView(source, R.id.ll_b, "field 'mLlB'");
    target.mLlB = finder.castView(view, R.id.ll_b, "field 'mLlB'");
    view = finder.findRequiredView(source, R.id.iv_phone_call, "field 'mIvPhoneCall'");
    target.mIvPhoneCall = finder.castView(view, R.id.iv_phone_call, "field 'mIvPhoneCall'");
    view = finder.findRequiredView(source, R.id.ll_keyboard, "field 'mLlKeyBoard'");
    target.mLlKeyBoard = finder.castView(view, R.id.ll_keyboard, "field 'mLlKeyBoard'");
    view = finder.findRequiredView(source, R.id.view_divider, "field 'mViewDivider'");
    // mViewDivider and mViewHint are declared as plain View, so they are assigned without a cast.
    target.mViewDivider = view;
    view = finder.findRequiredView(source, R.id.tv_hint, "field 'mTvHint'");
    target.mTvHint = finder.castView(view, R.id.tv_hint, "field 'mTvHint'");
    view = finder.findRequiredView(source, R.id.view_bg_hint, "field 'mViewHint'");
    target.mViewHint = view;
    // view_close gets no field. Its debounced listener drops repeated clicks until the next frame,
    // so a quick double tap posts the close event once. Because bind runs again on each attach,
    // the listener is replaced each time rather than stacked.
    view = finder.findRequiredView(source, R.id.view_close, "method 'closeKeyBoard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.closeKeyBoard();
      }
    });
    // The list keeps the order given here: the twelve key labels first, then the eleven letter
    // labels. That is the same order as the @Bind array on mTvViews. setTextViewColors walks this
    // list, so every entry must be a TextView.
    target.mTvViews = ButterKnife.Finder.listOf(
        finder.<TextView>findRequiredView(source, R.id.tv_1, "field 'mTvViews'"),
        finder.<TextView>findRequiredView(source, R.id.tv_2, "field 'mTvViews'"),
        finder.<TextView>findRequiredView(source, R.id.tv_3, "field 'mTvViews'"),
        finder.<TextView>findRequiredView(source, R.id.tv_4, "field 'mTvViews'"),
        finder.<TextView>findRequiredView(source, R.id.tv_5, "field 'mTvViews'"),
        finder.<TextView>findRequiredView(source, R.id.tv_6, "field 'mTvViews'"),
        finder.<TextView>findRequiredView(source, R.id.tv_7, "field 'mTvViews'"),
        finder.<TextView>findRequiredView(source, R.id.tv_8, "field 'mTvViews'"),
        finder.<TextView>findRequiredView(source, R.id.tv_9, "field 'mTvViews'"),
        finder.<TextView>findRequiredView(source, R.id.tv_0, "field 'mTvViews'"),
        finder.<TextView>findRequiredView(source, R.id.tv_a, "field 'mTvViews'"),
        finder.<TextView>findRequiredView(source, R.id.tv_b, "field 'mTvViews'"),
        finder.<TextView>findRequiredView(source, R.id.tv_2_char, "field 'mTvViews'"),
        finder.<TextView>findRequiredView(source, R.id.tv_3_char, "field 'mTvViews'"),
        finder.<TextView>findRequiredView(source, R.id.tv_4_char, "field 'mTvViews'"),
        finder.<TextView>findRequiredView(source, R.id.tv_5_char, "field 'mTvViews'"),
        finder.<TextView>findRequiredView(source, R.id.tv_6_char, "field 'mTvViews'"),
        finder.<TextView>findRequiredView(source, R.id.tv_7_char, "field 'mTvViews'"),
        finder.<TextView>findRequiredView(source, R.id.tv_8_char, "field 'mTvViews'"),
        finder.<TextView>findRequiredView(source, R.id.tv_9_char, "field 'mTvViews'"),
        finder.<TextView>findRequiredView(source, R.id.tv_0_char, "field 'mTvViews'"),
        finder.<TextView>findRequiredView(source, R.id.tv_a_char, "field 'mTvViews'"),
        finder.<TextView>findRequiredView(source, R.id.tv_b_char, "field 'mTvViews'"));
  }

  /**
   * Only the fields are cleared. The close listener stays on its view, and a later bind sets it
   * again.
   */
  @Override public void unbind(T target) {
    target.mTvNumber = null;
    target.mIvDelete = null;
    target.mLinTitle = null;
    target.mLl1 = null;
    target.mLl2 = null;
    target.mLl3 = null;
    target.mLl4 = null;
    target.mLl5 = null;
    target.mLl6 = null;
    target.mLl7 = null;
    target.mLl8 = null;
    target.mLl9 = null;
    target.mLlA = null;
    target.mLl0 = null;
    target.mLlB = null;
    target.mIvPhoneCall = null;
    target.mLlKeyBoard = null;
    target.mViewDivider = null;
    target.mTvHint = null;
    target.mViewHint = null;
    target.mTvViews = null;
  }
}
