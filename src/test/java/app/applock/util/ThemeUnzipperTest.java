/*
 * Uses plain JUnit with a temporary folder to check that ThemeUnzipper rejects an archive with an
 * entry whose path climbs out of the target folder. The helper writes each entry with its own name
 * as its content.
 */
package app.applock.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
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
    public void refusesEntryLeavingTargetFolderAndWritesNothing() throws Exception {
        // Two levels deep, so "../../evil.txt" would resolve to the temporary root itself.
        File dest = new File(tmp.getRoot(), "S_1/zip_S_1");
        try {
            ThemeUnzipper.unzip(zip("lock_conf.json", "../../evil.txt").getPath(), dest.getPath());
            // Any exception counts as a refusal; returning normally fails the test.
            fail("zip-slip entry accepted");
        } catch (Exception expected) {
        }
        // The escaping file must not exist where it would have landed.
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        // The valid entry listed before the bad one must not be left behind either.
        assertFalse(new File(dest, "lock_conf.json").exists());
    }
}
