package app.applock.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ThemeUnzipperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File zip(String... names) throws Exception {
        File zip = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        return zip;
    }

    @Test
    public void extractsEntriesAndCreatesKeyMarker() throws Exception {
        File dest = new File(tmp.getRoot(), "N_1/zip_N_1");
        File key = new File(tmp.getRoot(), "N_1/.key_Christmas");
        ThemeUnzipper.unzip(zip("num_conf.json", "img/bg.png").getPath(), dest.getPath(), key.getPath());
        assertArrayEquals("img/bg.png".getBytes("UTF-8"), Files.readAllBytes(new File(dest, "img/bg.png").toPath()));
        assertTrue(new File(dest, "num_conf.json").isFile());
        assertTrue(key.isFile());
    }

    @Test
    public void refusesEntryLeavingTargetFolderAndWritesNothing() throws Exception {
        File dest = new File(tmp.getRoot(), "S_1/zip_S_1");
        try {
            ThemeUnzipper.unzip(zip("lock_conf.json", "../../evil.txt").getPath(), dest.getPath());
            fail("zip-slip entry accepted");
        } catch (Exception expected) {
        }
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        assertFalse(new File(dest, "lock_conf.json").exists());
    }

    @Test(expected = Exception.class)
    public void brokenZipThrows() throws Exception {
        File broken = tmp.newFile();
        Files.write(broken.toPath(), "not a zip".getBytes("UTF-8"));
        ThemeUnzipper.unzip(broken.getPath(), new File(tmp.getRoot(), "T_1").getPath());
    }
}
