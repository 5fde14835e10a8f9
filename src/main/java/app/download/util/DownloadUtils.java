package app.download.util;

import android.text.TextUtils;

import java.io.File;

/**
 * Checks on download targets, used before a task settles where its file goes.
 */
public final class DownloadUtils {

    private DownloadUtils() {
    }

    /**
     * Whether files can be written under savePath: a content uri is left to the content provider;
     * a plain path must be a writable directory, created here when it does not exist yet.
     */
    public static boolean isSavePathAvailable(String savePath) {
        if (TextUtils.isEmpty(savePath)) {
            return false;
        }
        if (savePath.startsWith("content://")) {
            return true;
        }
        File dir = new File(savePath);
        if (!dir.exists() && !dir.mkdirs() && !dir.exists()) {
            return false;
        }
        return dir.isDirectory() && dir.canWrite();
    }
}
