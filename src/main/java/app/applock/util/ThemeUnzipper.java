/*
 * Extracts a zip in two passes over the same ZipFile: the first only checks each entry's resolved
 * path, and the second writes. The check pass finishes before the folder is created, so an unsafe
 * entry leaves the disk unchanged. The marker file is made only after every entry is written, so
 * it is never created when extraction throws.
 */
package app.applock.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts a theme zip into its folder. A broken zip, or one with an entry that would land outside
 * the folder, throws before anything is written, so callers delete it.
 */
public class ThemeUnzipper {

    public static void unzip(String zip, String destDir) throws Exception {
        unzip(zip, destDir, null);
    }

    /**
     * Also creates the empty marker file keyFilePath (the theme's .key_<key>) when it is given.
     */
    public static void unzip(String zip, String destDir, String keyFilePath) throws Exception {
        File dest = new File(destDir);
        // The trailing separator makes the prefix test exact; without it, "/data/theme1" would
        // accept "/data/theme10/x".
        String root = dest.getCanonicalPath() + File.separator;
        try (ZipFile zipFile = new ZipFile(zip)) {
            for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements(); ) {
                String name = e.nextElement().getName();
                // getCanonicalPath resolves ".." and symbolic links, so an entry named "../x"
                // resolves above the folder and fails the prefix test.
                if (!new File(dest, name).getCanonicalPath().startsWith(root)) {
                    throw new IOException("Zip entry leaves the target folder: " + name);
                }
            }
            // mkdirs returns false when the folder already exists, and the result is not needed
            // here.
            dest.mkdirs();
            // One 8 KB buffer is reused for every entry.
            byte[] buf = new byte[8192];
            for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                File out = new File(dest, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A file entry may come before its directory entry, or have none, so each file's
                // parent is created first.
                out.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        os.write(buf, 0, len);
                    }
                }
            }
        }
        if (keyFilePath != null) {
            // createNewFile leaves an existing file as it is and returns false.
            new File(keyFilePath).createNewFile();
        }
    }
}
