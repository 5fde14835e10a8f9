package io.storage;

import android.content.Context;

import java.io.File;

/**
 * The crash SDK's directories under the app's files directory.
 */
public final class CrashDirs {
    public static final String dirName = "npth";

    private CrashDirs() {
    }

    /** The directory the crash SDK keeps its settings and reports in. */
    public static File getCrashDir(Context context) {
        return new File(context.getFilesDir(), dirName);
    }
}
