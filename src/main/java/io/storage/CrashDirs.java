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

    /** Where the directories of the internal storage's crash reports are kept, once looked up. */
    public static File internalCrashDir;

    /** One directory per Java (and launch) crash, each holding its stack and report. */
    public static File getJavaCrashDir(Context context) {
        return new File(getCrashDir(context), "java");
    }

    /** The crash reports kept on the app's internal storage. */
    public static File getInternalCrashDir(Context context) {
        internalCrashDir = new File(context.getFilesDir(), dirName + "_internal");
        return internalCrashDir;
    }

    /** Holds a mark for each process that crashed. */
    public static File getCrashMarkDir(Context context) {
        return new File(getCrashDir(context), "crash_mark");
    }

    /** Deletes the file at path; true when it is gone. */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.delete() || !file.exists();
    }
}
