/*
 * Checks VaultStore against the first photo vault after VaultTestSupport resets the test state. It
 * locks a gallery image whose file name the vault already holds and expects the call to return
 * null, leave the original file in place and keep its media-store row. It then adds a newer file
 * and a subfolder to check the item count and the cover choice.
 */
package app.applock.util;

import static com.brivanix.applock.activity.VaultTestSupport.makeFile;
import static com.brivanix.applock.activity.VaultTestSupport.mediaFile;
import static com.brivanix.applock.activity.VaultTestSupport.mediaPaths;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.provider.MediaStore;

import com.brivanix.applock.activity.VaultTestSupport;
import com.brivanix.applock.entity.MediaItem;
import com.brivanix.applock.entity.VaultEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VaultStoreTest {
    private VaultEntity vault;

    @Before
    public void setUp() throws Exception {
        VaultTestSupport.reset();
        vault = VaultDao.getPhotoVaults(RuntimeEnvironment.getApplication()).get(0);
    }

    @Test
    public void aFileWhoseNameTheVaultHoldsStaysInItsAlbumAndTheNewestFileIsTheCover() throws Exception {
        // An empty vault has no cover.
        assertNull(VaultStore.getCoverPath(vault));
        Uri table = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        File file = mediaFile(table, "a.jpg");
        // Puts a file with the same name into the vault before locking.
        makeFile(new File(vault.getPath()), file.getName());
        // With that name already taken, lockImage returns null and the source must stay where it
        // was.
        assertNull(VaultStore.lockImage(RuntimeEnvironment.getApplication(), new MediaItem(file.getPath(), "Camera"), vault));
        assertTrue(file.exists());
        // The media table still lists exactly the original path.
        assertEquals(Arrays.asList(file.getPath()), mediaPaths(table));

        File newer = makeFile(new File(vault.getPath()), "b.jpg");
        // Dating b.jpg a minute ahead makes it newer than a.jpg.
        newer.setLastModified(System.currentTimeMillis() + 60000);
        new File(vault.getPath(), "folder").mkdir();
        // The subfolder is not counted, so the count covers only the two files.
        assertEquals(2, VaultStore.getCount(vault));
        // The cover is the file with the latest modification time.
        assertEquals(newer.getPath(), VaultStore.getCoverPath(vault));
    }
}
