/*
 * Declares the static native entry points of the pi_meta library for creating and configuring a
 * drawer, drawing with two float matrices, setting up EGL and creating textures and FBOs. The
 * static initializer loads the library when the class is first initialised, before any of these
 * methods can run.
 */
package com.bytedance.android.pimeta.core;

import android.view.Surface;

import com.bytedance.android.sodecompress.StaticHelper;
import com.bytedance.knot.base.Context;

public class PiMetaNativeFunctions {
    static {
        Context.createInstance(null, null, "com/bytedance/android/pimeta/core/PiMetaNativeFunctions", "<clinit>", "");
        try {
            // If loading fails, the UnsatisfiedLinkError is passed to
            // StaticHelper.retryLoadLibrary instead of being thrown from class initialization.
            System.loadLibrary("pi_meta");
        } catch (UnsatisfiedLinkError e) {
            StaticHelper.retryLoadLibrary("pi_meta", e);
        }
    }

    /**
     * Returns a long handle. The drawer methods below take a long drawerId as their first
     * argument.
     */
    public static native long nativeCreateDrawer(int width, int height, int rotation);

    public static native void nativeDraw(long drawerId, float[] matrix, float[] texMatrix);

    public static native void nativeSetViewport(long drawerId, int left, int right, int width, int height);

    public static native void nativeSetRotation(long drawerId, int rotation);

    public static native void nativeSetScaleMode(long drawerId, int scaleType);

    public static native void nativeCreateEGL(Surface surface);

    public static native void nativeCreateEGL(long sharedContext);

    public static native void nativeCreateEGL(long sharedContext, long surfaceHandler);

    public static native int nativeCreateTexture();

    public static native int nativeCreateTexture(int type, int glVersion);

    public static native int nativeCreateFBO(int glVersion);
}
