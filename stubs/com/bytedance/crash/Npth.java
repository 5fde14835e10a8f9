// Stand-in for the maker's crash-reporting SDK (com.bytedance.crash "Npth", not served by any
// registry): only the members the app calls. Reports are written to the Android log instead of
// being uploaded.
package com.bytedance.crash;

import android.util.Log;

public final class Npth {
    private static final String TAG = "Npth";

    private Npth() {
    }

    /** Reports an exception raised inside the game engine (name, reason and its stack trace). */
    public static void reportGameException(String name, String reason, String stackTrace) {
        Log.e(TAG, "game exception: " + name + ": " + reason + "\n" + stackTrace);
    }

    /** Registers an SDK and its version with the crash reports. */
    public static void registerSdk(String sdkName, String version) {
        Log.i(TAG, "sdk registered: " + sdkName + " " + version);
    }
}
