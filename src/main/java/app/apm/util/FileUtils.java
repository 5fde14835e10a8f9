/*
 * File helpers that find a storage root above the app's external files directory, total the sizes
 * under a path, and write a list of files or directories into one zip archive. zipFiles opens the
 * archive and hands each path to addToZip. addToZip recurses into directories and names each entry
 * by its path relative to the listed item. getStorageRoot swallows its errors, while zip errors
 * propagate after the stream is closed.
 */
package app.apm.util;

import android.content.Context;

import app.hybrid.monitor.util.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils {
    // Walks up from the app's external files dir until the path no longer contains "/Android".
    public static File getStorageRoot(Context context) {
        if (context == null) {
            return null;
        }
        File dir = null;
        try {
            dir = context.getExternalFilesDir(null);
            // For example, "/x/Android/data/pkg/files" climbs up to "/x". A null files dir or
            // parent throws inside the try, and the last value of dir is returned, which may be
            // null.
            do {
                dir = dir.getParentFile();
            } while (dir.getAbsolutePath().contains("/Android"));
        } catch (Throwable throwable) {
        }
        return dir;
    }

    public static long getSize(File file) {
        if (!file.exists()) {
            return -1L;
        }
        if (file.isFile()) {
            return file.length();
        }
        if (file.isDirectory()) {
            long size = 0;
            // listFiles returns null for an unreadable directory, and the loop bound then counts
            // it as empty.
            File[] childFiles = file.listFiles();
            for (int i = 0, size1 = childFiles == null ? 0 : childFiles.length; i < size1; i++) {
                size += getSize(childFiles[i]);
            }
            return size;
        } else {
            return -1L;
        }
    }

    public static void zipFiles(List<String> filePathList, String targetPath) throws Exception {
        ZipOutputStream zipOutputStream;
        // The stream is created before the try, so a failure to open targetPath throws with
        // nothing left to close.
        zipOutputStream = new ZipOutputStream(new FileOutputStream(targetPath));

        try {
            for (String filePath : filePathList) {
                File file = new File(filePath);

                addToZip(zipOutputStream, file, file.getName());
            }
        } catch (Throwable throwable) {
            // The stream is closed quietly and the original throwable is rethrown, so a close
            // error never hides it.
            try {
                zipOutputStream.close();
            } catch (Throwable closeError) {
            }
            throw throwable;
        }
        try {
            zipOutputStream.close();
        } catch (Throwable closeError) {
        }
    }

    public static void addToZip(ZipOutputStream zipOutputStream, File file, String baseName) throws Exception {
        if (file.isDirectory()) {
            final File[] files = file.listFiles();
            // A directory gets its own entry ending in "/", which is how zip marks directories, so
            // empty ones are kept.
            zipOutputStream.putNextEntry(new ZipEntry(CommonUtils.concatStrings(baseName, "/")));

            // An empty baseName gives children bare names rather than a leading "/".
            baseName = baseName.length() == 0 ? "" : CommonUtils.concatStrings(baseName, "/");

            for (int i = 0; i < files.length; i++) {
                // For example, a directory "logs" holding "a.txt" yields the entries "logs/" and
                // "logs/a.txt".
                addToZip(zipOutputStream, files[i], CommonUtils.newBuilderWithText(baseName).append(files[i].getName()).toString());
            }
        } else {
            // putNextEntry closes the previous entry, so entries need no explicit close.
            zipOutputStream.putNextEntry(new ZipEntry(baseName));
            final FileInputStream fileInputStream = new FileInputStream(file);
            try {
                while (true) {
                    int data = fileInputStream.read();
                    if (data == -1) {
                        // This return still runs the finally block, which closes the input file.
                        return;
                    }
                    zipOutputStream.write(data);
                }
            } finally {
                try {
                    fileInputStream.close();
                } catch (Throwable closeError) {
                }
            }
        }
    }
}
