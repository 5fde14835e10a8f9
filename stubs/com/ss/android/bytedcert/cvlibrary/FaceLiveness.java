// Stand-in for the maker's face-liveness CV library (com.ss.android.bytedcert.cvlibrary, a JNI
// engine not served by any registry). No model runs here: handles are plain ids, settings are
// accepted, and every frame is reported as "no face found yet", so liveness never passes.
package com.ss.android.bytedcert.cvlibrary;

import java.util.concurrent.atomic.AtomicLong;

public class FaceLiveness {
    /** Prompt code 101: keep the face in the frame (first entry of the prompt table). */
    public static final int PROMPT_NO_FACE = 101;

    private static final AtomicLong nextHandle = new AtomicLong(1L);

    public long native_FL_CreateHandler() {
        return nextHandle.getAndIncrement();
    }

    /** File name of the liveness model the engine expects under the model directory. */
    public String native_FL_GetModelName() {
        return "tt_liveness_standin.model";
    }

    public String native_FL_GetSdkVersion() {
        return "0.0.0-standin";
    }

    public int native_FL_SetModle(long handle, String modelPath) {
        return 0;
    }

    public int native_FL_SetParamFromBytes(long handle, int key, int count, int p0, int p1, int p2, int p3) {
        return 0;
    }

    public int native_FL_SetConfig(long handle, int key, float value) {
        return 0;
    }

    public int native_FL_ResetHandle(long handle, boolean keepState, String sessionId) {
        return 0;
    }

    public int native_FL_ReleaseHandle(long handle, boolean keepState, String sessionId) {
        return 0;
    }

    /**
     * Fills outResult as [type, category, progress, livePredict, tipsPredict, retCode] with
     * livePredict -1 (no face found) and the no-face prompt.
     */
    public int native_FL_doPredict(long handle, byte[] frame, int format, int width, int height, int stride,
            int angle, int[] outResult, int maxFaces, boolean track, String extra) {
        if (outResult != null && outResult.length >= 6) {
            outResult[0] = 0;
            outResult[1] = -1;
            outResult[2] = 0;
            outResult[3] = -1;
            outResult[4] = PROMPT_NO_FACE;
            outResult[5] = 0;
        }
        return 0;
    }

    /** Fills faceInfo as [quality, prompt code]: quality 0 and the no-face prompt. */
    public int native_FL_doFaceQuality(long handle, byte[] frame, int format, int width, int height, int stride,
            int angle, int[] faceInfo) {
        if (faceInfo != null && faceInfo.length >= 2) {
            faceInfo[0] = 0;
            faceInfo[1] = PROMPT_NO_FACE;
        }
        return 0;
    }

    /** Debug overlay of the auto-test frame; draws nothing. */
    public int native_FL_show(long handle, byte[] frame, byte[] out, int width, int height, int stride,
            int[] rect, int maxFaces) {
        return 0;
    }

    /** No best frame exists: the result and length arrays are set to 0. */
    public int native_FL_GetBestFrame(long handle, byte[] bestFrame, int[] encryptResult, byte[] encryptData,
            int[] lengthResult) {
        if (encryptResult != null) {
            java.util.Arrays.fill(encryptResult, 0);
        }
        if (lengthResult != null) {
            java.util.Arrays.fill(lengthResult, 0);
        }
        return -1;
    }

    public String native_FL_GetSdkData(long handle, int timeout, String data) {
        return "";
    }

    public String native_FL_GetLogData(long handle) {
        return "";
    }

    public String native_FL_GetFaceVerifySdkData(long handle, byte[] frame, int width, int height, byte[] buffer,
            int mode, int size) {
        return "";
    }
}
