/*
 * Wraps a native ad-block rule engine: the constructor creates a native instance from a JSON
 * string and keeps its handle, and each instance method passes that handle with its arguments to a
 * static native call. Each wrapper is paired with a NativeReleaser that is given a DestroyRunnable
 * for the same handle, and destroyNatives zeroes the handle and releases that cleaner once.
 * loadLibrary has to load "adblock_component" before any native method is called.
 * SetMainThreadLooper sets a Handler shared through MainLooperHolder, guarded by its lock.
 */
package com.bytedance.lynx.webview.glue;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.android.sodecompress.StaticHelper;
import com.bytedance.knot.base.Context;

import j.g.d0.b.a.MainLooperHolder;
import j.g.d0.b.a.NativeReleaser;

public class TTWebViewAdblockWrapper {
    public NativeReleaser cleaner;
    public long nativeHandle;

    public TTWebViewAdblockWrapper(String cjson) {
        this.nativeHandle = nativeInit(cjson);
        // The runnable is built from the handle value already stored by nativeInit, so the
        // constructor must set nativeHandle first.
        this.cleaner = new NativeReleaser(this, new DestroyRunnable(this.nativeHandle));
    }

    /**
     * As a static nested class it holds only the long handle, with no reference back to the
     * wrapper.
     */
    public static final class DestroyRunnable implements Runnable {
        public long handle;

        public DestroyRunnable(long handle2) {
            this.handle = handle2;
        }

        @Override
        public void run() {
            TTWebViewAdblockWrapper.nativeDestroy(this.handle);
        }
    }

    /**
     * The null check makes a second call do nothing. The handle is zeroed before release, so later
     * forwarding calls pass 0 instead of the old handle.
     */
    public void destroyNatives() {
        NativeReleaser nativeReleaser = this.cleaner;
        if (nativeReleaser != null) {
            this.nativeHandle = 0;
            nativeReleaser.release(2);
            this.cleaner = null;
        }
    }

    private static final native long nativeInit(String str);

    private static final native void nativeEnableLog(long nativeHandle, boolean enable);

    private static final native boolean nativeParseRulesFiles(long nativeHandle, String basicFile, String updateFile);

    public static final native void nativeDestroy(long nativeHandle);

    private static final native boolean nativeParseRulesString(long nativeHandle, String input);

    private static final native boolean nativeShouldBlockUrlRequest(long nativeHandle, String url, String mainUrl, int resourceType, boolean wouldAffectFirstParty);

    public static void loadLibrary() {
        java_lang_System_loadLibrary_static_knot(Context.createInstance(null, null,
                "com/bytedance/lynx/webview/glue/TTWebViewAdblockWrapper", "loadLibrary", ""), "adblock_component");
    }

    /**
     * If System.loadLibrary throws UnsatisfiedLinkError, the same library name and the error go to
     * StaticHelper.retryLoadLibrary.
     */
    public static void java_lang_System_loadLibrary_static_knot(Context context, String libName) {
        try {
            System.loadLibrary(libName);
        } catch (UnsatisfiedLinkError e) {
            StaticHelper.retryLoadLibrary(libName, e);
        }
    }

    /**
     * A null looper clears the shared handler. Passing the looper already held builds a new
     * Handler on that same looper. Passing a different looper while one is set throws
     * RuntimeException. The lock keeps the check and the assignment together when several threads
     * call this.
     */
    public static void SetMainThreadLooper(Looper mainThreadLooper) {
        synchronized (MainLooperHolder.lock) {
            if (mainThreadLooper == null) {
                MainLooperHolder.handler = null;
            } else {
                if (MainLooperHolder.handler != null && MainLooperHolder.handler.getLooper() != mainThreadLooper) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("Adblock Main thread looper is already set to ");
                    stringBuilder.append(MainLooperHolder.handler.getLooper());
                    stringBuilder.append(" (Main thread looper is ");
                    stringBuilder.append(Looper.getMainLooper());
                    stringBuilder.append("), cannot set to new looper ");
                    stringBuilder.append(mainThreadLooper);
                    throw new RuntimeException(stringBuilder.toString());
                }
                MainLooperHolder.handler = new Handler(mainThreadLooper);
            }
        }
    }

    public void enableLog(boolean enable) {
        nativeEnableLog(this.nativeHandle, enable);
    }

    public boolean parseRulesFiles(String basicFile, String updateFile) {
        return nativeParseRulesFiles(this.nativeHandle, basicFile, updateFile);
    }

    public boolean parseRulesString(String input) {
        return nativeParseRulesString(this.nativeHandle, input);
    }

    /**
     * The native verdict is returned as is. resourceType and wouldAffectFirstParty are passed
     * through unchanged.
     */
    public boolean shouldBlockUrlRequest(String url, String mainUrl, int resourceType, boolean wouldAffectFirstParty) {
        return nativeShouldBlockUrlRequest(this.nativeHandle, url, mainUrl, resourceType, wouldAffectFirstParty);
    }
}
