// Stand-in for the maker's still-liveness CV library (com.ss.android.bytedcert.cvlibrary, a JNI
// engine not served by any registry). It holds no native handle; releasing it only marks it
// released.
package com.ss.android.bytedcert.cvlibrary;

public class StillLiveness {
    private volatile boolean released;

    /** Frees the engine handle; 0 on success. */
    public int native_SL_ReleaseHandle() {
        released = true;
        return 0;
    }
}
