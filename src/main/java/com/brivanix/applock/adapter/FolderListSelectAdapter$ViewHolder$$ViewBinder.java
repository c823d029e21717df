/*
 * Fills a FolderListSelectAdapter row holder from its row view through ButterKnife's Finder, and
 * clears the fields again in unbind. Each lookup finds the id inside source, then casts it to the
 * field's declared type. A layout that has the id on a view of another class therefore fails at
 * the cast, not the lookup.
 */
package com.brivanix.applock.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brivanix.applock.R;

/**
 * Binds a folder row's cover, name and count; each id is required.
 */
public class FolderListSelectAdapter$ViewHolder$$ViewBinder<T extends FolderListSelectAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cover_img, "field 'mCoverImg'");
    target.mCoverImg = finder.castView(view, R.id.cover_img, "field 'mCoverImg'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.tv_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.tv_count, "field 'mCount'");
    target.mCount = finder.castView(view, R.id.tv_count, "field 'mCount'");
  }

  @Override
  public void unbind(T target) {
    // Releases the views, so a holder kept after its row is gone holds no references to them.
    target.mCoverImg = null;
    target.mName = null;
    target.mCount = null;
  }
}
