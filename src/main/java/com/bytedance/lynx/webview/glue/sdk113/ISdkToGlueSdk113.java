package com.bytedance.lynx.webview.glue.sdk113;

/**
 * What the SDK asks of the loaded web kernel's glue layer (interface version 113).
 */
public interface ISdkToGlueSdk113 {

    /** Whether the kernel's own adblock component is loaded and usable. */
    boolean isTTwebviewAdblockAvailable();

    /**
     * Hands the kernel the result of a cloud URL safety check: whether the URL is safe, the
     * result code, the URL or label it was for, the request tag, the time the check took and any
     * extra data.
     */
    void onUrlCheckDone(boolean isSafe, int checkType, String url, long startTime, long endTime, String extra);
}
