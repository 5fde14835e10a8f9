/*
 * Declares the JNI entry points of a native liveness engine and loads the "smash" native library
 * once, when the class is first initialized. native_RL_CreateHandler returns a long handle, and
 * every other native method takes a long handle as its first argument, so the engine's state lives
 * on the native side behind that value.
 */
package com.ss.android.bytedcert.cvlibrary;

import com.bytedance.android.sodecompress.StaticHelper;
import com.bytedance.knot.base.Context;
import com.ss.android.bytedcert.bean.ReflectionLogs;

import app.constants.ErrorCodes;
import app.dialog.EventReporter;

public class ReflectionLiveness {
    public native long native_RL_CreateHandler();

    public native int native_RL_DoPredict(long handle, byte[] frame, int format, int width, int height, int stride, int rotation, int[] result);

    public native int native_RL_GetBestFrame(long handle, byte[] frame, int[] frameInfo, byte[] output, int[] outputInfo);

    public native int native_RL_GetLogs(long handle, ReflectionLogs output);

    public native int native_RL_ReleaseHandle(long handle);

    public native int native_RL_ResetHandle(long handle, float value);

    public native int native_RL_SetConfig(long handle, int type, float value);

    public native int native_RL_SetModel(long handle, int type, String path);

    public native String native_FL_GetSdkData(long handle, String[] params, String extra);

    static {
        try {
            Context.createInstance(null, null, "com/ss/android/bytedcert/cvlibrary/ReflectionLiveness", "<clinit>", "");
            // If the first load fails with UnsatisfiedLinkError, StaticHelper.retryLoadLibrary
            // gets a second attempt and is given the original error.
            try {
                System.loadLibrary("smash");
            } catch (UnsatisfiedLinkError error) {
                StaticHelper.retryLoadLibrary("smash", error);
            }
            System.err.println("FaceLivess: library load!");
        } catch (Exception e) {
            EventReporter.reportError(e, ErrorCodes.ERROR_CODE_207);
            System.err.println("WARNING: FaceLivess Could not load library!");
        }
    }
}
