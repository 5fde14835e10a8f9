// Stand-in for the maker's ByteHook native PLT-hook library (com.bytedance.android.bytehook, not
// served by the project's registries): its callers only need init() to have run once before
// they install their own native hooks. Without the native hook engine this records that init ran.
package com.bytedance.android.bytehook;

public class ByteHook {
    private static volatile boolean inited;

    /** Initialises the hook engine once; later calls do nothing. */
    public static synchronized void init() {
        inited = true;
    }

    /** Whether init() has run. */
    public static boolean isInited() {
        return inited;
    }
}
