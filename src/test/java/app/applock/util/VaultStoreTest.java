package app.applock.util;

import static com.brivanix.applock.activity.VaultTestSupport.makeFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.brivanix.applock.activity.VaultTestSupport;
import com.brivanix.applock.entity.MediaItem;
import com.brivanix.applock.entity.VaultEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VaultStoreTest {
    private VaultEntity vault;
    private File camera;

    @Before
    public void setUp() throws Exception {
        VaultTestSupport.reset();
        VaultTestSupport.FakeMediaStore.install();
        vault = VaultDao.getPhotoVaults(RuntimeEnvironment.getApplication()).get(0);
        camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    }

    @Test
    public void aFileWhoseNameTheVaultHoldsStaysWhereItIsAndTheNewestFileIsTheCover() throws Exception {
        assertNull(VaultStore.getCoverPath(vault));
        File first = makeFile(camera, "a.jpg");
        MediaItem item = new MediaItem(first.getPath(), "Camera");
        assertSame(item, VaultStore.lockImage(RuntimeEnvironment.getApplication(), item, vault));
        File second = makeFile(camera, "a.jpg");
        assertNull(VaultStore.lockImage(RuntimeEnvironment.getApplication(), new MediaItem(second.getPath(), "Camera"), vault));
        assertTrue(second.exists());

        File newer = makeFile(new File(vault.getPath()), "b.jpg");
        newer.setLastModified(System.currentTimeMillis() + 60000);
        new File(vault.getPath(), "folder").mkdir();
        assertEquals(2, VaultStore.getCount(vault));
        assertEquals(newer.getPath(), VaultStore.getCoverPath(vault));
    }
}
