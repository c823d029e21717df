// Stand-in for litesuits android-common's FileUtil (the library is not served by a registry).
package com.litesuits.common.utils;

import java.io.File;
import java.io.IOException;

public class FileUtil {

    /** Deletes a file or an empty folder; a folder with content stays. */
    public static boolean deleteFile(File file) throws IOException {
        return file != null && file.delete();
    }
}
