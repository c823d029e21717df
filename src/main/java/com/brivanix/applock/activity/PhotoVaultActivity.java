package com.brivanix.applock.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brivanix.applock.R;
import com.brivanix.applock.adapter.VaultAdapter;
import com.brivanix.applock.entity.VaultEntity;
import com.brivanix.applock.fragment.PhotosFragment;
import com.brivanix.applock.fragment.VideoFragment;

import app.applock.util.GridSpacingDecoration;
import app.applock.util.StringUtils;
import app.applock.util.VaultDao;
import app.applock.util.VaultStore;

import java.io.File;

/**
 * The photo vaults, or the video vaults when the "isPhoto" extra is false, on a two-column grid.
 * A vault opens in PhotosFragment or VideoFragment above the grid.
 */
public class PhotoVaultActivity extends AppCompatActivity implements VaultAdapter.VaultActionListener {
    private static final int MENU_NEW = 1, MENU_EDIT = 2, MENU_HIDE = 3;

    private boolean isPhoto;
    private RecyclerView recyclerView;
    private VaultAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_vault);
        isPhoto = getIntent().getBooleanExtra("isPhoto", true);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, StringUtils.dpToPx(this, 20), true));
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    loadVaults();
                }
                supportInvalidateOptionsMenu();
            }
        });
        loadVaults();
    }

    private void loadVaults() {
        setTitle(isPhoto ? R.string.photos : R.string.videos);
        recyclerView.setVisibility(View.VISIBLE);
        adapter = new VaultAdapter(this, isPhoto ? VaultDao.getPhotoVaults(this) : VaultDao.getVideoVaults(this));
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_NEW, 0, R.string.vault_new);
        menu.add(0, MENU_EDIT, 0, R.string.vault_edit);
        menu.add(0, MENU_HIDE, 0, R.string.vault_hide_files);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.setGroupVisible(0, getSupportFragmentManager().getBackStackEntryCount() == 0);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_NEW:
                askName(this, "", new NameListener() {
                    @Override
                    public void onName(String name) {
                        if (createVault(PhotoVaultActivity.this, isPhoto, name) != null) {
                            loadVaults();
                        }
                    }
                }).show();
                return true;
            case MENU_EDIT:
                adapter.setSelectionMode(!adapter.isSelectionMode());
                adapter.notifyDataSetChanged();
                return true;
            case MENU_HIDE:
                startActivity(new Intent(this, ListAlbumActivity.class).putExtra("isPhoto", isPhoto));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            loadVaults();
        }
    }

    @Override
    public void onItemClick(VaultEntity entity, int pos) {
        Fragment fragment = isPhoto ? new PhotosFragment() : new VideoFragment();
        Bundle args = new Bundle();
        args.putSerializable("entity", entity);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).addToBackStack(null).commit();
        recyclerView.setVisibility(View.GONE);
        setTitle(entity.getName());
    }

    /**
     * Renames the vault and its folder; the neutral button deletes it with its files.
     */
    @Override
    public void onEditClick(final VaultEntity entity, int pos) {
        askName(this, entity.getName(), new NameListener() {
            @Override
            public void onName(String name) {
                File folder = new File(entity.getPath());
                File renamed = new File(folder.getParent(), name);
                if (name.isEmpty() || VaultDao.isPathInVault(PhotoVaultActivity.this, renamed.getPath())
                        || !folder.renameTo(renamed)) {
                    Toast.makeText(PhotoVaultActivity.this, R.string.vault_exists, Toast.LENGTH_SHORT).show();
                    return;
                }
                entity.setName(name);
                entity.setPath(renamed.getPath());
                VaultDao.saveVault(PhotoVaultActivity.this, entity);
                loadVaults();
            }
        }).setNeutralButton(R.string.vault_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                VaultDao.deleteVault(PhotoVaultActivity.this, entity);
                loadVaults();
            }
        }).show();
    }

    /**
     * Saves a new vault of the given kind under that name. Returns null, after a toast, when the
     * name is empty or already taken.
     */
    public static VaultEntity createVault(Context context, boolean isPhoto, String name) {
        String path = (isPhoto ? VaultStore.photoPath : VaultStore.videoPath) + "/" + name;
        VaultEntity vault = new VaultEntity();
        vault.setType(isPhoto ? 0 : 1);
        vault.setName(name);
        vault.setPath(path);
        if (name.isEmpty() || new File(path).exists() || VaultDao.isPathInVault(context, path)
                || !VaultDao.saveVault(context, vault)) {
            Toast.makeText(context, R.string.vault_exists, Toast.LENGTH_SHORT).show();
            return null;
        }
        return vault;
    }

    public interface NameListener {
        void onName(String name);
    }

    /**
     * A dialog that asks for a vault name and hands the trimmed text to the listener on OK.
     */
    public static AlertDialog.Builder askName(Context context, String name, final NameListener listener) {
        final EditText input = new EditText(context);
        input.setSingleLine();
        input.setText(name);
        return new AlertDialog.Builder(context).setTitle(R.string.vault_name).setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onName(input.getText().toString().trim());
                    }
                });
    }
}
