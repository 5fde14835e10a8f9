/*
 * Size and existence checks on file-system path strings.
 */
package app.ui.util;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {
    /**
     * A missing path gives 0. A directory sums the lengths of its readable direct children without
     * recursing into subdirectories, and a null listing counts as empty.
     */
    public static long getFileSize(String path) {
        File file = new File(path);
        long size = 0;
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                for (File child : children != null ? children : new File[0]) {
                    if (child != null && child.exists() && child.canRead()) {
                        size += child.length();
                    }
                }
            } else if (file.isFile()) {
                try {
                    size = file.length();
                } catch (Exception e) {
                }
            }
        }
        return size;
    }

    /**
     * False for a null or empty path, a missing path or a directory.
     */
    public static boolean isExistingFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.exists();
    }
}
