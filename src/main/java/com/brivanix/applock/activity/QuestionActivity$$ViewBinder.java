package com.brivanix.applock.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.brivanix.applock.R;

public class QuestionActivity$$ViewBinder<T extends QuestionActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'");
    target.mIvBack = finder.castView(view, R.id.iv_back, "field 'mIvBack'");
    view = finder.findRequiredView(source, R.id.tv_question, "field 'mTvQuestion'");
    target.mTvQuestion = finder.castView(view, R.id.tv_question, "field 'mTvQuestion'");
    view = finder.findRequiredView(source, R.id.et_answer, "field 'mEtAnswer'");
    target.mEtAnswer = finder.castView(view, R.id.et_answer, "field 'mEtAnswer'");
    view = finder.findRequiredView(source, R.id.tv_done, "field 'mTvDone'");
    target.mTvDone = finder.castView(view, R.id.tv_done, "field 'mTvDone'");
    view = finder.findRequiredView(source, R.id.ll_layout, "field 'mLlLayout'");
    target.mLlLayout = finder.castView(view, R.id.ll_layout, "field 'mLlLayout'");
    view = finder.findRequiredView(source, R.id.rp_ignore, "field 'mRpIgnore'");
    target.mRpIgnore = finder.castView(view, R.id.rp_ignore, "field 'mRpIgnore'");
    view = finder.findRequiredView(source, R.id.rp_done, "field 'mRpDone'");
    target.mRpDone = finder.castView(view, R.id.rp_done, "field 'mRpDone'");
  }

  @Override
  public void unbind(T target) {
    target.mTvTitle = null;
    target.mIvBack = null;
    target.mTvQuestion = null;
    target.mEtAnswer = null;
    target.mTvDone = null;
    target.mLlLayout = null;
    target.mRpIgnore = null;
    target.mRpDone = null;
  }
}
