// Stand-in for the maker's AppLog SDK (com.ss.android.common.applog, not served by any registry),
// which registers the device with the maker's servers and hands out the device and install ids.
// No registration happens here, so both ids stay empty ("not registered yet").
package com.ss.android.common.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public final class AppLog {

    private static volatile String serverDeviceId = "";
    private static volatile String installId = "";
    private static volatile int appId;

    private AppLog() {
    }

    private static final java.util.concurrent.atomic.AtomicLong eventIndex = new java.util.concurrent.atomic.AtomicLong();

    /**
     * A new session id (a random UUID).
     */
    public static String genSession() {
        return java.util.UUID.randomUUID().toString();
    }

    /**
     * The next event index of this process, counting up from 1.
     */
    public static long genEventIndex() {
        return eventIndex.incrementAndGet();
    }

    /**
     * Told when an AppLog session starts (OooO0o0) and when it ends (OooO0o, with the end status).
     */
    public interface h_2 {
        void OooO0o0();

        void OooO0o(boolean status);
    }

    /** The app id (aid) the app reports under. */
    public static void setAppId(int id) {
        appId = id;
    }

    /**
     * Tells the log sender whether to encrypt, send and gzip its logs.
     */
    public interface LogEncryptConfig {
        boolean isEncryptEnabled();

        boolean isSendEnabled();

        boolean isGzipEnabled();
    }

    /** The app id (aid) set by setAppId; 0 until it is set. */
    public static int getAppId() {
        return appId;
    }

    /** The device id the server gave this device; empty until registration succeeds. */
    public static String getServerDeviceId() {
        return serverDeviceId;
    }

    /** The install id the server gave this install; empty until registration succeeds. */
    private static volatile String appVersionMinor = "";

    /** The host's minor version label (e.g. a hotfix build), sent as app_version_minor; empty when unset. */
    public static void setAppVersionMinor(String minor) {
        appVersionMinor = minor == null ? "" : minor;
    }

    public static String getAppVersionMinor() {
        return appVersionMinor;
    }

    /** The client's own id, made on this device (not handed out by the server). */
    private static final String clientId = java.util.UUID.randomUUID().toString();

    public static String getClientId() {
        return clientId;
    }

    public static String getInstallId() {
        return installId;
    }

    /** Puts the ids the server gave this device into the map (device_id, install_id), once they exist. */
    public static void getSSIDs(java.util.Map<String, String> map) {
        if (!serverDeviceId.isEmpty()) map.put("device_id", serverDeviceId);
        if (!installId.isEmpty()) map.put("install_id", installId);
    }

    private static volatile String abSdkVersion = "";

    /** Records the A/B test version list that is sent along with every event. */
    public static void setAbSDKVersion(String version) {
        abSdkVersion = version == null ? "" : version;
    }

    private static final int MAX_EVENTS = 200;
    private static final ArrayDeque<JSONObject> events = new ArrayDeque<>();

    /**
     * Records one event (category, tag, label, value, ext_value and the extra JSON). Nothing is
     * uploaded: the last MAX_EVENTS events are kept in memory, readable through recentEvents.
     */
    public static void onEvent(Context context, String category, String tag, String label, long value,
            long extValue, JSONObject extJson) {
        JSONObject event = new JSONObject();
        try {
            event.put("category", category);
            event.put("tag", tag);
            event.putOpt("label", label);
            event.put("value", value);
            event.put("ext_value", extValue);
            event.putOpt("ext_json", extJson);
        } catch (Exception ignored) {
        }
        synchronized (events) {
            if (events.size() >= MAX_EVENTS) {
                events.pollFirst();
            }
            events.addLast(event);
        }
    }

    /** The events recorded so far, oldest first. */
    public static List<JSONObject> recentEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private static final AppLog INSTANCE = new AppLog();
    private static final ArrayDeque<app.log.data.LogEvent> queued = new ArrayDeque<>();

    /** The AppLog of this process. */
    public static AppLog getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Queues one of the app's log events (a session report) for upload. Nothing is uploaded: the
     * last MAX_EVENTS queued events are kept in memory, readable through queuedEvents.
     */
    public void enqueue(app.log.data.LogEvent event) {
        synchronized (queued) {
            if (queued.size() >= MAX_EVENTS) {
                queued.pollFirst();
            }
            queued.addLast(event);
        }
    }

    /** The log events queued so far, oldest first. */
    public static List<app.log.data.LogEvent> queuedEvents() {
        synchronized (queued) {
            return new ArrayList<>(queued);
        }
    }

    /** An activity came to the front: recorded as a "resume" event. */
    public static void onResume(Context context) {
        onEvent(context, "app_log", "resume", null, 0, 0, null);
    }

    /** The app's activity went away: recorded as a "pause" event. */
    public static void onPause(Context context) {
        onEvent(context, "app_log", "pause", null, 0, 0, null);
    }

    /** The user counts as active today: recorded as an "active_user" event. */
    public static void activeUser(Context context) {
        onEvent(context, "app_log", "active_user", null, 0, 0, null);
    }

    private static volatile long userId;
    private static volatile String sessionKey;

    /** The signed-in user the following events belong to (0 when signed out). */
    public static void setUserId(long id) {
        userId = id;
    }

    /** The session key of the signed-in user. */
    public static void setSessionKey(String key) {
        sessionKey = key;
    }
}
