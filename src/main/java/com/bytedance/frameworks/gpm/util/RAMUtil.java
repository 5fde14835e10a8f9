package com.bytedance.frameworks.gpm.util;

/**
 * Managed (Java) heap figures for the game performance monitor, in KB like the PSS values they are
 * reported with.
 */
public class RAMUtil {
    /** Heap the runtime has allocated so far. */
    public static long getManagedHeapSize() {
        return Runtime.getRuntime().totalMemory() / 1024;
    }

    /** Part of that heap in use. */
    public static long getManagedHeapUsedSize() {
        Runtime runtime = Runtime.getRuntime();
        return (runtime.totalMemory() - runtime.freeMemory()) / 1024;
    }
}
