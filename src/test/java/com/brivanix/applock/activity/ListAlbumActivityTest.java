/*
 * Tests moving selected gallery photos or videos into a vault. openAlbum drives the album screen:
 * it starts ListAlbumActivity with the media kind and an optional target vault, taps the first
 * album, and builds the list screen from the intent that tap started. Each test seeds MediaStore
 * files through VaultTestSupport, selects items and presses lock. It then waits until the list
 * screen reports RESULT_OK before checking the disk, because the move finishes in the background.
 * setUp resets the shared vault state so tests do not see each other's files.
 */
package com.brivanix.applock.activity;

import static com.brivanix.applock.activity.VaultTestSupport.child;
import static com.brivanix.applock.activity.VaultTestSupport.click;
import static com.brivanix.applock.activity.VaultTestSupport.mediaFile;
import static com.brivanix.applock.activity.VaultTestSupport.mediaPaths;
import static com.brivanix.applock.activity.VaultTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.widget.GridView;
import android.widget.ListView;

import com.brivanix.applock.R;
import com.brivanix.applock.entity.MediaItem;
import com.brivanix.applock.entity.VaultEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import app.applock.util.VaultDao;

@RunWith(RobolectricTestRunner.class)
public class ListAlbumActivityTest {
    @Before
    public void setUp() throws Exception {
        VaultTestSupport.reset();
    }

    /** The album screen; a tap on the album opens its list screen. */
    private Activity openAlbum(boolean isPhoto, VaultEntity vault) {
        // isPhoto decides both which list screen the album tap must start and which media table is
        // used. A null vault leaves the target to be picked later in a chooser dialog.
        ListAlbumActivity albums = Robolectric.buildActivity(ListAlbumActivity.class,
                new Intent().putExtra("isPhoto", isPhoto).putExtra("entity", vault)).setup().get();
        GridView grid = (GridView) albums.findViewById(R.id.group_grid);
        // The first album's title view is passed as the clicked view, and position and id are both
        // 0.
        grid.performItemClick(child(grid, 0, R.id.group_title), 0, 0);
        Intent list = shadowOf(albums).getNextStartedActivity();
        Class<? extends Activity> screen = isPhoto ? ListImageActivity.class : ListVideoActivity.class;
        assertEquals(screen.getName(), list.getComponent().getClassName());
        return Robolectric.buildActivity(screen, list).setup().get();
    }

    @Test
    public void selectedPhotosMoveIntoTheVaultTheChooserPicks() throws Exception {
        Uri table = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        File a = mediaFile(table, "a.jpg"), b = mediaFile(table, "b.jpg"), c = mediaFile(table, "c.jpg");
        final Activity list = openAlbum(true, null);
        GridView grid = (GridView) list.findViewById(R.id.child_grid);
        // The middle item stays unselected. Its path is remembered so the checks can tell it apart
        // from the two moved files whatever order the grid uses.
        String kept = ((MediaItem) grid.getAdapter().getItem(1)).getPath();
        click(child(grid, 0, R.id.child_image));
        click(child(grid, 2, R.id.child_image));
        click(list.findViewById(R.id.rp_lock));

        // the chooser: title, "new vault", then the default vault
        DialogFragment chooser = (DialogFragment) ((ListImageActivity) list).getSupportFragmentManager().findFragmentByTag("AddVaultListDialog");
        ListView vaults = (ListView) chooser.getView();
        // Position 2 is the default vault because the chooser list starts with a title row and a
        // new-vault row. The clicked view may be null here.
        vaults.performItemClick(null, 2, 2);
        // The default vault is the first photo vault, and its directory is where the two selected
        // files should land.
        final File vault = new File(VaultDao.getPhotoVaults(list).get(0).getPath());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(list).getResultCode() == Activity.RESULT_OK;
            }
        });
        // For each file, exactly one of two places holds it. The kept file stays where it was and
        // is absent from the vault. Each moved file is gone from its old place and present in the
        // vault under the same name.
        for (File file : new File[]{a, b, c}) {
            assertEquals(file.getPath().equals(kept), file.exists());
            assertEquals(!file.getPath().equals(kept), new File(vault, file.getName()).exists());
        }
        // The list screen drops the moved items, leaving only the kept one.
        assertEquals(1, grid.getAdapter().getCount());
        // MediaStore must now list only the kept image, so moving also removes the gallery rows of
        // the moved files.
        assertEquals(Arrays.asList(kept), mediaPaths(table));
    }

    @Test
    public void selectedVideosMoveIntoTheVaultTheyWereAddedFrom() throws Exception {
        // The vault handed to the album screen is used directly, so no chooser dialog is answered
        // here, unlike in the photo test.
        final VaultEntity clips = PhotoVaultActivity.createVault(RuntimeEnvironment.getApplication(), false, "Clips");
        File a = mediaFile(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "a.mp4");
        File b = mediaFile(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "b.mp4");
        final Activity list = openAlbum(false, clips);
        // Select-all marks both seeded clips before lock is pressed.
        click(list.findViewById(R.id.rp_select_all));
        click(list.findViewById(R.id.rp_lock));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(list).getResultCode() == Activity.RESULT_OK;
            }
        });
        // A count of exactly 2 relies on the newly created vault directory holding nothing before
        // the move.
        assertEquals(2, new File(clips.getPath()).list().length);
        assertFalse(a.exists() || b.exists());
    }
}
