/*
 * Binds the five views of a VaultAdapter cell holder through ButterKnife and clears them in
 * unbind. Every id is looked up within the cell's own view and cast to the field's type. Adding a
 * view field to the holder needs a matching lookup here and a matching null in unbind.
 */
package com.brivanix.applock.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brivanix.applock.R;

/**
 * Binds a vault cell's cover, name, count, edit button and ripple; each id is required.
 */
public class VaultAdapter$ViewHolder$$ViewBinder<T extends VaultAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv, "field 'mIv'");
    target.mIv = finder.castView(view, R.id.iv, "field 'mIv'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.tv_name, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.tv_count, "field 'mTvCount'");
    target.mTvCount = finder.castView(view, R.id.tv_count, "field 'mTvCount'");
    view = finder.findRequiredView(source, R.id.iv_edit, "field 'mIvEdit'");
    target.mIvEdit = finder.castView(view, R.id.iv_edit, "field 'mIvEdit'");
    view = finder.findRequiredView(source, R.id.rp_img, "field 'mRpImg'");
    target.mRpImg = finder.castView(view, R.id.rp_img, "field 'mRpImg'");
  }

  @Override
  public void unbind(T target) {
    // Nulls each field bind set, so a recycled holder left unbound keeps no views.
    target.mIv = null;
    target.mTvName = null;
    target.mTvCount = null;
    target.mIvEdit = null;
    target.mRpImg = null;
  }
}
