// Stand-in for the maker's crash-reporting SDK (com.bytedance.crash, not served by any registry):
// its native tools library under shrunk names. The JVM has no native crash handler, so the start
// call only records where native crashes would be written.
package com.bytedance.crash.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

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

    /** Files opened for the native writers, by handle. */
    private final Map<Integer, FileOutputStream> handles = new ConcurrentHashMap<>();
    private final AtomicInteger nextHandle = new AtomicInteger(1);

    /** Holds path open (appending) while a crash is written to it: a handle, or -1. */
    public int OooOoOO(String path) {
        return OooOoo0(path);
    }

    /** Opens path for appending native writes: a positive handle, or -1. */
    public int OooOoo0(String path) {
        try {
            int handle = nextHandle.getAndIncrement();
            handles.put(handle, new FileOutputStream(path, true));
            return handle;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Appends text to an open handle; null is written as "null". */
    public void Oooo0(int handle, String text) {
        FileOutputStream out = handles.get(handle);
        if (out != null) {
            try {
                out.write(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        }
    }

    /** Closes a write handle. */
    public void OooO0OO(int handle) {
        FileOutputStream out = handles.remove(handle);
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Lets go of a file held by OooOoOO. */
    public void Oooo00O(int handle) {
        OooO0OO(handle);
    }

    /** Gives back the descriptors kept in reserve for a crash; the JVM keeps none. */
    public void OooOo() {
    }
}
