// Stand-in for the maker's so-decompress helper (com.bytedance.android.sodecompress, not served by
// any registry): retries a native library load that failed. Without the maker's compressed-library
// store this retries the plain system load once.
package com.bytedance.android.sodecompress;

import android.util.Log;

public class StaticHelper {
    /**
     * Loads libName again; if that fails too, throws the first failure when it is a link error,
     * otherwise the retry's own error.
     */
    public static void retryLoadLibrary(String libName, Throwable firstError) {
        try {
            System.loadLibrary(libName);
        } catch (UnsatisfiedLinkError e) {
            if (firstError instanceof UnsatisfiedLinkError) {
                throw (UnsatisfiedLinkError) firstError;
            }
            throw e;
        }
    }

    public static void printLog(String tag, String msg) {
        Log.i(tag, msg);
    }
}
