// Stand-in for the native part of the maker's crash-reporting SDK (com.bytedance.crash, not served
// by any registry). The real methods talk to the SDK's native library under shrunk names; this
// plain stand-in has no native library, so they only return.
package com.bytedance.crash.nativecrash;

public final class NativeImpl {
    private NativeImpl() {
    }

    /** Called once the game bridge is ready; the native crash handler has nothing to update here. */
    public static void OooO0Oo() {
    }

    /** The native handler's drop flag: 1 drops native crash data. */
    private static volatile int dropFlag;

    public static void OooOOO(int drop) {
        dropFlag = drop;
    }
}
