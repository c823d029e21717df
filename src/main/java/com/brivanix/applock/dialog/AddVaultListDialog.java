/*
 * Builds a list-based dialog for choosing the target vault, filled from VaultDao according to the
 * isPhoto argument. show packs isPhoto and category into the fragment arguments, which
 * onCreateView and choose read back, so the dialog must be created through show. Picking an
 * existing vault, or naming and creating a new one through PhotoVaultActivity, ends in choose.
 * choose broadcasts the vault, logs the category and closes the dialog.
 */
package com.brivanix.applock.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivanix.applock.R;
import com.brivanix.applock.activity.PhotoVaultActivity;
import com.brivanix.applock.adapter.FolderListSelectAdapter;
import com.brivanix.applock.entity.VaultEntity;

import app.applock.util.BaseDialogFragment;
import app.applock.util.FirebaseAnalytics2;
import app.applock.util.VaultDao;

/**
 * Picks the vault that files are hidden in: a title row, a "new vault" row, then the photo or
 * video vaults. The choice goes out as the local broadcast "ACTION_CHOOSE_ALBUM_SUCCESS" with the
 * vault in "entity".
 */
public class AddVaultListDialog extends BaseDialogFragment {

    public static void show(FragmentManager fragmentManager, boolean isPhoto, String category) {
        AddVaultListDialog dialog = new AddVaultListDialog();
        Bundle args = new Bundle();
        args.putBoolean("isPhoto", isPhoto);
        args.putString("category", category);
        dialog.setArguments(args);
        dialog.show(fragmentManager, AddVaultListDialog.class.getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final boolean isPhoto = getArguments().getBoolean("isPhoto");
        ListView listView = new ListView(getActivity());
        // The title header is added as not selectable, so taps on it are ignored.
        TextView title = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, listView, false);
        title.setText(R.string.vault_choose);
        listView.addHeaderView(title, null, false);
        TextView newVault = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, listView, false);
        newVault.setText(R.string.vault_new);
        // The second header is selectable; tapping it is how a new vault is made.
        listView.addHeaderView(newVault);
        final FolderListSelectAdapter adapter = new FolderListSelectAdapter(getActivity(),
                isPhoto ? VaultDao.getPhotoVaults(getActivity()) : VaultDao.getVideoVaults(getActivity()));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VaultEntity vault = (VaultEntity) adapter.getItem(position);
                // A null item is taken as the new-vault row; any non-null item is chosen directly.
                if (vault != null) {
                    choose(vault);
                    return;
                }
                // Starts with an empty name; onName runs later, once the user has entered one.
                PhotoVaultActivity.askName(getActivity(), "", new PhotoVaultActivity.NameListener() {
                    @Override
                    public void onName(String name) {
                        VaultEntity created = PhotoVaultActivity.createVault(getActivity(), isPhoto, name);
                        // A null result leaves the dialog open with nothing chosen.
                        if (created != null) {
                            choose(created);
                        }
                    }
                }).show();
            }
        });
        return listView;
    }

    private void choose(VaultEntity vault) {
        Intent intent = new Intent("ACTION_CHOOSE_ALBUM_SUCCESS");
        intent.putExtra("entity", vault);
        // A local broadcast reaches only receivers registered with LocalBroadcastManager in this
        // process.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        // Logged after the broadcast, with the category passed to show and a fixed action label.
        FirebaseAnalytics2.getInstance(getActivity()).logAction(getArguments().getString("category"), "选择文件夹");
        // Closes even after the host's state has been saved, where plain dismiss would throw; the
        // name callback may arrive late.
        dismissAllowingStateLoss();
    }
}
