// Stand-in for the maker's crash-reporting SDK (com.bytedance.crash, not served by any registry):
// its native tools library under shrunk names. The JVM has no native crash handler, so the start
// call only records where native crashes would be written.
package com.bytedance.crash.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class NativeTools {
    private static final NativeTools INSTANCE = new NativeTools();

    /** The native crash directory handed in at start, null until then. */
    public volatile String crashDir;

    public static NativeTools OooOO0O() {
        return INSTANCE;
    }

    /**
     * Starts native crash capture at startTime into crashDir; the pid and tid of the starting
     * thread go to pidTidPath.
     */
    public void Oooo000(long startTime, String crashDir, String pidTidPath) {
        this.crashDir = crashDir;
        new File(crashDir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(pidTidPath)) {
            out.write((android.os.Process.myPid() + " " + android.os.Process.myTid() + " " + startTime).getBytes());
        } catch (IOException ignored) {
        }
    }
}
