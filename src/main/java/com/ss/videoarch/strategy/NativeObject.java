/*
 * Wraps a native handle stored as a long, where zero means none. release frees a nonzero handle
 * through nativeRelease and resets it to zero, so repeated calls do nothing. Finalization calls
 * release if a handle remains.
 */
package com.ss.videoarch.strategy;

/**
 * JNI java native class
 */
public class NativeObject {
    public long mNativeObj = 0;

    private long getNativeObj() {
        return mNativeObj;
    }

    @Override
    public void finalize() throws Throwable {
        if (mNativeObj != 0) {
            release();
        }
    }

    public synchronized void release() {
        if (0 != mNativeObj) {
            nativeRelease(mNativeObj);
            mNativeObj = 0;
        }
    }

    public void setNativeObj(long object) {
        mNativeObj = object;
    }

    private native void nativeRelease(long objectGet);
}
