/*
 * Shows one vault's files in a grid. onCreateView takes the vault from the "entity" argument and
 * builds the adapter through createAdapter, so a subclass can change it. It then fills the shared
 * items list through reload, which asks VaultStore for the vault's current files. The add button
 * opens the album picker with the vault and whether it holds photos (type 0).
 */
package com.brivanix.applock.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.brivanix.applock.R;
import com.brivanix.applock.activity.ListAlbumActivity;
import com.brivanix.applock.entity.MediaItem;
import com.brivanix.applock.entity.VaultEntity;

import app.applock.util.MediaGridAdapter;
import app.applock.util.VaultStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of the vault in the "entity" argument. A tap previews a file; "add" picks files from
 * the phone's albums. The grid reloads whenever a screen started from here reports RESULT_OK.
 */
public class PhotosFragment extends Fragment {
    private VaultEntity vault;
    private List<MediaItem> items = new ArrayList<>();
    private MediaGridAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vault_media, container, false);
        // The fragment must be created with an "entity" VaultEntity argument; both reload and the
        // add button depend on it.
        vault = (VaultEntity) getArguments().getSerializable("entity");
        GridView gridView = (GridView) view.findViewById(R.id.child_grid);
        adapter = createAdapter(items, gridView);
        adapter.setSelectMode(false);
        gridView.setAdapter(adapter);
        reload();
        view.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ListAlbumActivity.class);
                intent.putExtra("isPhoto", vault.getType() == 0);
                intent.putExtra("entity", vault);
                startActivityForResult(intent, 1);
            }
        });
        return view;
    }

    protected MediaGridAdapter createAdapter(List<MediaItem> items, GridView gridView) {
        return new MediaGridAdapter(this, getActivity(), items, gridView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            reload();
        }
    }

    private void reload() {
        // Refills the same list object the adapter was given rather than swapping in a new one, so
        // notifyDataSetChanged is enough for the grid to see the new files.
        items.clear();
        items.addAll(VaultStore.listItems(vault));
        adapter.notifyDataSetChanged();
    }
}
