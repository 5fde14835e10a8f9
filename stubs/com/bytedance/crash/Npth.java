// Stand-in for the maker's crash-reporting SDK (com.bytedance.crash "Npth", not served by any
// registry): only the members the app calls. Reports are written to the Android log instead of
// being uploaded.
package com.bytedance.crash;

import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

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

    /** User data providers, each with the crash type it is attached to. */
    private static final List<Object[]> ATTACH_USER_DATA = new CopyOnWriteArrayList<>();

    /** Tags added to every report. */
    private static final Map<String, String> TAGS = app.crash.sdk.AppEnvironment.tags.getTagMap();

    /** Registers user data to attach to reports of the given crash type. */
    public static void addAttachUserData(AttachUserData userData, CrashType crashType) {
        if (userData != null) {
            ATTACH_USER_DATA.add(new Object[]{userData, crashType});
        }
    }

    /** Adds tags to every report; null keys or values are skipped. */
    public static void addTags(Map<? extends String, ? extends String> tags) {
        if (tags == null) {
            return;
        }
        for (Map.Entry<? extends String, ? extends String> entry : tags.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                TAGS.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
