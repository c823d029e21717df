/*
 * Reuses the whole vault screen and changes only the adapter, which is built the same way and
 * switched to the video display type before PhotosFragment attaches it to the grid.
 */
package com.brivanix.applock.fragment;

import android.widget.GridView;

import com.brivanix.applock.entity.MediaItem;

import app.applock.util.MediaGridAdapter;

import java.util.List;

/**
 * The files of a video vault: PhotosFragment with the grid's video display type.
 */
public class VideoFragment extends PhotosFragment {

    @Override
    protected MediaGridAdapter createAdapter(List<MediaItem> items, GridView gridView) {
        MediaGridAdapter adapter = new MediaGridAdapter(this, getActivity(), items, gridView);
        adapter.setDisplayType(true);
        return adapter;
    }
}
