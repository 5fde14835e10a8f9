// Stand-in for the maker's AppLog SDK (com.ss.android.common.applog, not served by any registry),
// which registers the device with the maker's servers and hands out the device and install ids.
// Here init hands the registration to the app's own device-id code (app.device.id); the ids stay
// empty ("not registered yet") until it answers. Events wait in memory until the device has its
// ids, then go in batches to the log server that init names (its first upload URL).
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

    /**
     * Told of the AppLog sessions: a session that ends (OooO00o), one that starts with its id
     * (OooO0O0), and the start of a log session.
     */
    public interface n_2 {
        void OooO00o(long id, String sessionId, JSONObject data);

        void OooO0O0(long id, String sessionId, JSONObject data);

        void onLogSessionStart(long id);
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

    public static String getAbSDKVersion() {
        return abSdkVersion;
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
        queueUpload("event", event);
    }

    /** Records one event of the v3 form (a name and its parameters) for upload. */
    public static void onEventV3(String name, JSONObject params) {
        JSONObject event = new JSONObject();
        try {
            event.put("event", name);
            event.put("params", params == null ? new JSONObject() : params);
            event.put("event_index", genEventIndex());
            event.put("local_time_ms", System.currentTimeMillis());
            if (!abSdkVersion.isEmpty()) {
                event.put("ab_sdk_version", abSdkVersion);
            }
        } catch (Exception ignored) {
        }
        queueUpload("event_v3", event);
    }

    /** Events not sent yet, as (array name, event JSON), oldest first. */
    private static final ArrayDeque<Object[]> unsent = new ArrayDeque<>();
    private static final java.util.concurrent.ExecutorService sender =
            java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(r, "applog-sender");
                thread.setDaemon(true);
                return thread;
            });

    private static void queueUpload(String array, JSONObject event) {
        synchronized (unsent) {
            if (unsent.size() >= MAX_EVENTS) {
                unsent.pollFirst();
            }
            unsent.addLast(new Object[]{array, event});
        }
        sender.execute(AppLog::flush);
    }

    /**
     * Sends the waiting events in one batch, with the device's ids in the header. Nothing goes
     * before init names the log server and the device has its id; a failed send keeps the events
     * for the next try.
     */
    private static void flush() {
        analytics.sdk.ServiceParams config = urlConfig;
        if (config == null || config.keys == null || config.keys.length == 0 || serverDeviceId.isEmpty()) {
            return;
        }
        List<Object[]> batch;
        synchronized (unsent) {
            if (unsent.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(unsent);
        }
        try {
            JSONObject header = new JSONObject();
            header.put("device_id", serverDeviceId);
            header.put("install_id", installId);
            header.put("aid", appId);
            header.putOpt("channel", channel);
            header.putOpt("app_version", appInfo == null ? null : appInfo.getVersion());
            JSONObject body = new JSONObject();
            body.put("magic_tag", "ss_app_log");
            body.put("header", header);
            for (Object[] item : batch) {
                org.json.JSONArray array = body.optJSONArray((String) item[0]);
                if (array == null) {
                    array = new org.json.JSONArray();
                    body.put((String) item[0], array);
                }
                array.put(item[1]);
            }
            String answer = app.log.data.NetUtils.post(config.keys[0], body.toString().getBytes("UTF-8"), true,
                    "application/json; charset=utf-8", false, null, false, false);
            if (answer != null && "success".equals(new JSONObject(answer).optString("message"))) {
                synchronized (unsent) {
                    unsent.removeAll(batch);
                }
            }
        } catch (Exception e) {
            android.util.Log.w("AppLog", "upload failed: " + e);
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

    private static volatile h_2 configUpdateListener;
    private static volatile app.log.AppInfo2 appInfo;
    private static volatile String releaseBuild;
    private static volatile LogEncryptConfig logEncryptConfig;
    private static volatile String channel;
    private static volatile boolean needAntiCheating;
    private static volatile boolean touristMode;
    private static volatile boolean anonymous;
    private static volatile boolean activeOnce;
    private static volatile PreInstallChannelCallback preInstallChannelCallback;
    private static volatile long waitDidMillis;
    private static volatile boolean childMode;
    private static volatile analytics.sdk.ServiceParams urlConfig;
    private static volatile boolean initialized;

    /** Asked for the channel of a preinstalled build. */
    public interface PreInstallChannelCallback {
    }

    /** Told when a session starts (after the device is registered) and ends. */
    public static void setConfigUpdateListener(h_2 listener) {
        configUpdateListener = listener;
    }

    public static void setAppContext(app.log.AppInfo2 info) {
        appInfo = info;
    }

    public static void setReleaseBuild(String build) {
        releaseBuild = build;
    }

    public static void setLogEncryptConfig(LogEncryptConfig config) {
        logEncryptConfig = config;
    }

    public static void setChannel(String value) {
        channel = value;
    }

    public static void setNeedAntiCheating(boolean value) {
        needAntiCheating = value;
    }

    public static void setTouristMode(boolean value) {
        touristMode = value;
    }

    public static void setAnonymous(boolean value) {
        anonymous = value;
    }

    public static void setActiveOnce(boolean value) {
        activeOnce = value;
    }

    public static void setPreInstallChannelCallback(PreInstallChannelCallback callback) {
        preInstallChannelCallback = callback;
    }

    /** How long events wait for a device id before they go out without one. */
    public static void setWaitDid(long millis) {
        waitDidMillis = millis;
    }

    public static void setChildModeBeforeInit(boolean value) {
        childMode = value;
    }

    /** Takes the registration's ids; the first ids start a session for the config listener. */
    private static final app.device.id.DeviceFacade.Listener REGISTER_LISTENER = new app.device.id.DeviceFacade.Listener() {
        @Override
        public void onRegisterStatus(boolean success, boolean first) {
        }

        @Override
        public void onIdsReady(String deviceId, String newInstallId) {
            boolean first = serverDeviceId.isEmpty();
            serverDeviceId = deviceId == null ? "" : deviceId;
            installId = newInstallId == null ? "" : newInstallId;
            h_2 listener = configUpdateListener;
            if (first && !serverDeviceId.isEmpty() && listener != null) {
                listener.OooO0o0();
            }
            sender.execute(AppLog::flush);
        }

        @Override
        public void onSessionStatus(boolean success) {
        }
    };

    /**
     * Starts the log SDK once: the device registration runs on the app's device-id code, and
     * its ids come back through REGISTER_LISTENER.
     */
    public static synchronized void init(Context context, boolean burst, analytics.sdk.ServiceParams config) {
        if (initialized) {
            return;
        }
        initialized = true;
        urlConfig = config;
        app.device.id.DeviceFacade.dispatcher.setPrimaryImplStandby(REGISTER_LISTENER);
        app.util.device.AppUtils.initSdk(context, false, null, false, false, false, false);
    }

    private static volatile long userId;

    /** The signed-in user's id as text ("0" when signed out). */
    public static String getUserId() {
        return String.valueOf(userId);
    }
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
