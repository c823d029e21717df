/*
 * Tests the vault screen for photos and videos and the screens it opens. The first test manages
 * vaults through the options menu and the name dialog: create, refuse a duplicate, rename and
 * delete, checking both the VaultDao records and the directories on disk. The second test opens a
 * vault and previews a file in ShowImageActivity. It then restores a copy to the gallery and adds
 * files through the album screen. setUp resets vault state, and background copies are awaited with
 * waitFor.
 */
package com.brivanix.applock.activity;

import static com.brivanix.applock.activity.VaultTestSupport.answerNameDialog;
import static com.brivanix.applock.activity.VaultTestSupport.child;
import static com.brivanix.applock.activity.VaultTestSupport.click;
import static com.brivanix.applock.activity.VaultTestSupport.makeFile;
import static com.brivanix.applock.activity.VaultTestSupport.mediaPaths;
import static com.brivanix.applock.activity.VaultTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.brivanix.applock.R;
import com.brivanix.applock.entity.VaultEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import app.applock.util.VaultDao;

@RunWith(RobolectricTestRunner.class)
public class PhotoVaultActivityTest {

    @Before
    public void setUp() throws Exception {
        VaultTestSupport.reset();
    }

    /**
     * isPhoto chooses whether the screen lists photo vaults or video vaults.
     */
    private PhotoVaultActivity open(boolean isPhoto) {
        return Robolectric.buildActivity(PhotoVaultActivity.class,
                new Intent().putExtra("isPhoto", isPhoto)).setup().get();
    }

    @Test
    public void vaultsAreCreatedRefusedTwiceRenamedAndDeletedButNotTheDefault() throws Exception {
        PhotoVaultActivity videos = open(false);
        // Menu item id 1 opens the new-vault name dialog, and the positive button confirms the
        // typed name.
        shadowOf(videos).clickMenuItem(1);
        answerNameDialog("Clips", DialogInterface.BUTTON_POSITIVE);
        // Index 0 is the default vault, so the first vault created lands at index 1.
        assertEquals("Clips", VaultDao.getVideoVaults(videos).get(1).getName());

        PhotoVaultActivity photos = open(true);
        shadowOf(photos).clickMenuItem(1);
        answerNameDialog("Trips", DialogInterface.BUTTON_POSITIVE);
        // A second create with the same name is refused with a toast, and the list stays at two:
        // the default vault plus the one created.
        shadowOf(photos).clickMenuItem(1);
        answerNameDialog("Trips", DialogInterface.BUTTON_POSITIVE);
        assertEquals(photos.getString(R.string.vault_exists), ShadowToast.getTextOfLatestToast());
        List<VaultEntity> vaults = VaultDao.getPhotoVaults(photos);
        assertEquals(2, vaults.size());
        File trips = new File(vaults.get(1).getPath());
        assertTrue(trips.isDirectory());

        // edit mode shows the edit button on every vault but the default one
        shadowOf(photos).clickMenuItem(2);
        RecyclerView grid = (RecyclerView) photos.findViewById(R.id.recycler_view);
        assertEquals(View.GONE, child(grid, 0, R.id.iv_edit).getVisibility());
        click(child(grid, 1, R.id.iv_edit));
        answerNameDialog("Travel", DialogInterface.BUTTON_POSITIVE);
        vaults = VaultDao.getPhotoVaults(photos);
        assertEquals("Travel", vaults.get(1).getName());
        // Renaming moves the directory: the old path no longer exists and the new path is a
        // directory.
        assertFalse(trips.exists());
        File travel = new File(vaults.get(1).getPath());
        assertTrue(travel.isDirectory());

        click(child(grid, 1, R.id.iv_edit));
        // The neutral button of the edit dialog deletes the vault together with its directory,
        // leaving only the default vault.
        answerNameDialog("", DialogInterface.BUTTON_NEUTRAL);
        vaults = VaultDao.getPhotoVaults(photos);
        assertEquals(1, vaults.size());
        assertFalse(travel.exists());
        // Deleting the default vault through VaultDao directly still leaves its directory on disk.
        VaultDao.deleteVault(photos, vaults.get(0));
        assertTrue(new File(vaults.get(0).getPath()).isDirectory());
    }

    @Test
    public void anOpenedVaultShowsItsFilesPreviewsOneAndRestoresACopyOutOfTheVault() throws Exception {
        final VaultEntity trips = PhotoVaultActivity.createVault(RuntimeEnvironment.getApplication(), true, "Trips");
        // makeFile writes the file name as the content, which the restore check later compares
        // byte for byte.
        makeFile(new File(trips.getPath()), "b.jpg");
        File hidden = makeFile(new File(trips.getPath()), "a.jpg");
        // Making a.jpg a minute newer puts it first in the file grid, so position 0 is known to be
        // this file.
        hidden.setLastModified(System.currentTimeMillis() + 60000);
        PhotoVaultActivity photos = open(true);
        // Position 1 is the vault just created, after the default vault at 0. Tapping its image
        // opens its file grid inside this same activity.
        click(child((RecyclerView) photos.findViewById(R.id.recycler_view), 1, R.id.rp_img));

        GridView files = (GridView) photos.findViewById(R.id.child_grid);
        assertEquals(2, files.getAdapter().getCount());
        click(child(files, 0, R.id.child_image));
        // The preview receives the whole file list as a parcelable list under entity and the
        // tapped file's path under data.
        Intent preview = shadowOf(photos).getNextStartedActivityForResult().intent;
        assertEquals(ShowImageActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, preview.getParcelableArrayListExtra("entity").size());
        assertEquals(hidden.getPath(), preview.getStringExtra("data"));

        ShowImageActivity show = Robolectric.buildActivity(ShowImageActivity.class, preview).setup().get();
        click(show.findViewById(R.id.tv_restore));
        // The restore runs in the background, so this polls until the first MediaStore image row
        // points outside the vault, to a regular file holding the original bytes. While no row
        // exists, the vault path is used instead, which fails the prefix check and keeps the loop
        // polling.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws IOException {
                List<String> restored = mediaPaths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                File copy = new File(restored.isEmpty() ? trips.getPath() : restored.get(0));
                return !copy.getPath().startsWith(trips.getPath()) && copy.isFile()
                        && Arrays.equals("a.jpg".getBytes(), Files.readAllBytes(copy.toPath()));
            }
        });
        // Restore copies rather than moves: the original stays in the vault.
        assertTrue(hidden.exists());

        // adding files goes through the album screen with this vault, and the grid reloads after it
        click(photos.findViewById(R.id.tv_add));
        Intent add = shadowOf(photos).getNextStartedActivityForResult().intent;
        assertEquals(ListAlbumActivity.class.getName(), add.getComponent().getClassName());
        // The album screen is given this vault as its target, so added files go straight into it.
        assertEquals(trips.getPath(), ((VaultEntity) add.getSerializableExtra("entity")).getPath());
        // The new file is written before the result arrives, so a count of 3 shows that the grid
        // reloads from disk on RESULT_OK.
        makeFile(new File(trips.getPath()), "c.jpg");
        shadowOf(photos).receiveResult(add, Activity.RESULT_OK, null);
        assertEquals(3, files.getAdapter().getCount());
    }
}
