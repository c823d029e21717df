/*
 * Binds the six child views of a BlackNameAdapter row to the matching MyHolder fields, and
 * releases them again. bind looks each id up in source through the finder and casts the result to
 * the field's type. unbind sets the same six fields to null so the holder stops holding row views.
 */
package com.brivanix.applock.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brivanix.applock.R;

public class BlackNameAdapter$MyHolder$$ViewBinder<T extends BlackNameAdapter.MyHolder> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the given field when the id is absent from
        // the row layout, so every one of these ids must exist in item_blackname.
        view = finder.findRequiredView(source, R.id.iv_photo, "field 'mIvPhoto'");
        target.mIvPhoto = finder.castView(view, R.id.iv_photo, "field 'mIvPhoto'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
        target.mTvName = finder.castView(view, R.id.tv_name, "field 'mTvName'");
        view = finder.findRequiredView(source, R.id.tv_phone, "field 'mTvPhone'");
        target.mTvPhone = finder.castView(view, R.id.tv_phone, "field 'mTvPhone'");
        view = finder.findRequiredView(source, R.id.iv_edit, "field 'mIvEdit'");
        target.mIvEdit = finder.castView(view, R.id.iv_edit, "field 'mIvEdit'");
        view = finder.findRequiredView(source, R.id.item_contact_swipe_root, "field 'mRoot'");
        target.mRoot = finder.castView(view, R.id.item_contact_swipe_root, "field 'mRoot'");
        view = finder.findRequiredView(source, R.id.item_contact_delete, "field 'mDelete'");
        target.mDelete = finder.castView(view, R.id.item_contact_delete, "field 'mDelete'");
    }

    @Override public void unbind(T target) {
        target.mIvPhoto = null;
        target.mTvName = null;
        target.mTvPhone = null;
        target.mIvEdit = null;
        target.mRoot = null;
        target.mDelete = null;
    }
}
