// Stand-in for the maker's face-verify CV library (com.ss.android.bytedcert.cvlibrary, a JNI
// engine not served by any registry). It holds no native handle; releasing it only marks it
// released.
package com.ss.android.bytedcert.cvlibrary;

public class FaceVerify {
    private volatile boolean released;

    /** Frees the engine handle; 0 on success. */
    public int native_FV_ReleaseHandle() {
        released = true;
        return 0;
    }
}
