/*
 * Holds a native adblock engine through a long handle that nativeInit returns during construction,
 * and passes that handle to the native methods for rule parsing and URL checks. Every native call
 * catches UnsatisfiedLinkError. If the library is missing, the handle stays 0 and the boolean
 * methods return false. A NativeReleaser is given a DestroyTask that carries the handle, and that
 * task frees the engine.
 */
package com.bytedance.lynx.webview.adblock;

import app.browser.webview.support.cleanup.NativeReleaser;

public class TTWebViewAdblockWrapper {
    /**
     * Being static, it keeps only the handle value and holds no implicit reference to a wrapper
     * instance.
     */
    public static final class DestroyTask implements Runnable {
        private DestroyTask(long handle) {
            mHandle = handle;
        }

        @Override
        public void run() {
            destroyNative(mHandle);
        }

        public long mHandle;
    }
    /**
     * Static so the release task can free a handle without a wrapper; if the native method cannot
     * be linked, nothing happens.
     */
    public static void destroyNative(long handle) {
        try {
            nativeDestroy(handle);
        } catch (UnsatisfiedLinkError e) {
            // Ignore if the native library is not loaded
        }
    }
    public TTWebViewAdblockWrapper(String device_id) {
        // Stays 0 if nativeInit cannot be linked.
        long handle = 0L;
        try {
            handle = nativeInit(device_id);
        } catch (UnsatisfiedLinkError e) {
            // Ignore if the native library is not loaded
        }
        mHandle = handle;
        // The handle value is copied into the task only after mHandle is assigned, and the task
        // never references this object.
        cleaner = new NativeReleaser(this,
                new DestroyTask(mHandle));
    }

    /**
     * Returns false both when native parsing reports failure and when the native method cannot be
     * linked.
     */
    public boolean parseRulesFiles(String path_in, String path_out) {
        boolean ok = false;
        try {
            ok = nativeParseRulesFiles(mHandle, path_in, path_out);
        } catch (UnsatisfiedLinkError e) {
            // Ignore if the native library is not loaded
        }
        return ok;
    }

    public boolean parseRulesString(String rules_content) {
        boolean ok = false;
        try {
            ok = nativeParseRulesString(mHandle, rules_content);
        } catch (UnsatisfiedLinkError e) {
            // Ignore if the native library is not loaded
        }
        return ok;
    }

    /**
     * False means the request is not blocked, so when the native library is missing every request
     * is allowed.
     */
    public boolean shouldBlockUrlRequest(String url, String host,
                                         int resource_type, boolean enable_tab_adblock) {
        boolean ret = false;
        try {
            ret = nativeShouldBlockUrlRequest(
                    mHandle, url, host, resource_type, enable_tab_adblock);
        } catch (UnsatisfiedLinkError e) {
            // Ignore if the native library is not loaded
        }
        return ret;
    }

    public NativeReleaser cleaner;

    private static final native long nativeInit(String device_id);
    private static final native void nativeDestroy(long handle);
    private static final native void nativeEnableLog(long handle, boolean enable);
    private static final native boolean nativeParseRulesFiles(long handle,
                                                              String path_in, String path_out);
    private static final native boolean nativeParseRulesString(long handle, String rules_content);
    private static final native boolean nativeShouldBlockUrlRequest(
        long handle, String url, String host,
        int resource_type, boolean enable_tab_adblock);

    public long mHandle;
}
