/*
 * Opens one named entry of an APK, or of the running app's own package file, as a stream that owns
 * its ZipFile.
 */
package com.bytedance.android.sodecompress.utils;

import android.content.Context;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ApkUtils {

    /**
     * Scans the entries in order and returns the first whose name matches exactly; if none
     * matches, the zip is closed and null is returned.
     */
    public static InputStream getInputStreamFromApk(File apk, String entryName) throws IOException {
        final ZipFile zipFile = new ZipFile(apk);
        Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
        while (enumeration.hasMoreElements()) {
            ZipEntry zipEntry = enumeration.nextElement();
            // 遍历apk中的entry
            if (entryName.equals(zipEntry.getName())) {
                // 命中entry返回
                return new FilterInputStream(zipFile.getInputStream(zipEntry)) {
                    @Override
                    public void close() throws IOException {
                        try {
                            // The finally closes the ZipFile even if closing the entry stream
                            // throws, so callers need only close the returned stream.
                            super.close();
                        } finally {
                            zipFile.close();
                        }
                    }
                };
            }
        }
        zipFile.close();
        return null;
    }

    public static InputStream getInputStreamFromApk(Context context, String entryName) throws IOException {
        // A null context or a null resource path returns null instead of throwing.
        if (context == null) {
            return null;
        }
        String sourceDir = context.getPackageResourcePath();
        if (sourceDir == null) {
            return null;
        }
        return getInputStreamFromApk(new File(sourceDir), entryName);
    }
}
