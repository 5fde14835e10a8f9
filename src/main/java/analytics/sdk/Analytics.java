/*
 * Static facade over the analytics SDK: volatile static fields hold the shared cores, the user
 * session and a HeaderManager, and each method reads them or forwards to them. Identity getters
 * read the install library's cached DeviceInfo, and header and config getters read
 * secondaryCore.header. Event calls turn a Bundle or JSONObject into a serialized string, wrap it
 * in a SessionEvent and queue it on EventDispatcher. Most getters return an empty string or null
 * before the cores are set, but getHttpClient dereferences primaryCore and so needs it set first.
 */
package analytics.sdk;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.applog.IOdinUserType;

import app.analytics2.Logger2;
import app.analytics2.JsonUtils;
import app.apm.util.ApmUtils;
import app.header.HeaderHolder;
import app.header.HeaderManager;
import app.header.HeaderStore;
import app.lifecycle.ActivityTracker;
import app.log.data.AbTestSource;
import sdk.tracker.applog.engine.EventDispatcher;
import app.tracker.EventLogger;
import app.tracker.EventSession;
import app.util.CommonUtils;
import sdk.tracker.applog.filter.AbTestProvider;
import sdk.tracker.applog.config.AppLogContext;
import sdk.tracker.applog.config.SecondaryCore;
import app.report.Reporter.ErrorCodes;
import app.report.Reporter.EventType;
import app.event.SessionEvent;
import sytetia.DeviceIdProvider;
import sytetia.DeviceInfo;
import sytetia.EncodeOptions;
import sytetia.HttpRequester;
import sytetia.SyteTia;
import sytetia.UrlBuilder;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class Analytics {
    public static volatile AbTestProvider abTestProvider;
    public static volatile ActivityTracker sensitiveStore;
    @SuppressLint("StaticFieldLeak")
    public static volatile AppLogContext primaryCore;
    @SuppressLint("StaticFieldLeak")
    public static volatile
    SecondaryCore secondaryCore;
    public static  Application application;
    public static  volatile boolean initialized;
    /**
     * Target of setUserUniqueId; while it is null, user id changes are silently dropped.
     */
    public static EventDispatcher session = null;
    /**
     * Final and built as a HeaderManager, so the casts to HeaderManager in this class cannot fail.
     */
    public static final HeaderHolder stateHolder = new HeaderManager();
    /**
     * When set, getAbSdkVersion casts it to AbTestSource, so any other LifecycleListener stored
     * here makes that call throw.
     */
    public static volatile LifecycleListener abTestSource;
    public static UserContext userContext;
    public static Integer appId;
    public static volatile IOdinUserType userType;
    public static boolean sendEnabled=true;

    public static int initCount;
    public static volatile boolean sessionActive = false;
    public static volatile boolean debugEnabled = false;
    public static volatile boolean pendingFlag = false;
    public static volatile boolean autoTrackEnabled = true;
    /**
     * Supplies the device identifiers to the install library; null leaves them to its default.
     */
    public static volatile DeviceIdProvider sensitiveInfoProvider;

    /**
     * Every member is static, so an instance carries no state; construction only writes a debug
     * log.
     */
    public Analytics() {
        Logger2.debug("U SHALL NOT PASS!", null);
    }

    /**
     * Returns an empty string until the install library has DeviceInfo, so callers cannot tell a
     * missing registration from an empty id.
     */
    public static String getClientId() {
        Objects.requireNonNull((HeaderManager) stateHolder);

        DeviceInfo deviceInfo= SyteTia.getInstallInfo();
        if (deviceInfo != null) {
            return deviceInfo.clientId;
        } else {
            return "";
        }
    }

    public static void addStatsListener(StatsListener listener) {
        app.analytics2.EventDispatcher.getInstance().listeners.add(listener);
    }

    /**
     * UrlBuilder.build takes a StringBuilder, so the URL is wrapped before the call and the
     * builder's result is returned.
     */
    public static String buildEncodedUrl(Context context, String url, boolean isReport, EncodeOptions encrypt) {
        StringBuilder sb = new StringBuilder(url);
        return UrlBuilder.build(context, sb, isReport, encrypt);
    }

    /**
     * With an AbTestSource, the version comes from resolving the SDK version string. Otherwise it
     * is the stored "ab_sdk_version" preference, or null before secondaryCore exists, unlike
     * getAbVersions, which returns an empty string then.
     */
    public static String getAbSdkVersion() {
        LifecycleListener source = abTestSource;
        if (source != null) {
            String version = getSdkVersion();
            return ((AbTestSource) source).source.resolve(version);
        } else {
            return secondaryCore != null ? secondaryCore.preferences.getString("ab_sdk_version", "") : null;
        }
    }

    public static String getAbVersions() {
        return secondaryCore != null ? secondaryCore.getAbVersions() : "";
    }

    /**
     * appName holds the appId that was passed to the AppConfig constructor.
     */
    public static String getAppId() {
        return primaryCore!=null?primaryCore.config.appName:"";
    }

    /**
     * Returns the live header object, not a copy, so a caller that changes it changes the SDK
     * header.
     */
    public static JSONObject getHeader() {
        if (secondaryCore == null) {
            Logger2.debug("U SHALL NOT PASS!", new RuntimeException("init come first"));
            return null;
        } else {
            return secondaryCore.header;
        }
    }

    public static String getUserKey() {
        Objects.requireNonNull((HeaderManager) stateHolder);

        DeviceInfo deviceInfo= SyteTia.getInstallInfo();
        if (deviceInfo != null) {
            return deviceInfo.userKey;
        } else {
            return "";
        }
    }

    /**
     * Before secondaryCore exists this returns null rather than defaultValue, so callers unboxing
     * a wrapper type must check for null.
     */
    public static <T> T getConfigValue(String key, T defaultValue, Class<T> clzz) {
       return secondaryCore!=null? ApmUtils.getJsonValue(secondaryCore.header,key,defaultValue, clzz):null;
    }

    /**
     * Precondition: primaryCore is set. The result is never null, because defaultHttpClient is
     * created with every AppConfig.
     */
    public static HttpRequester getHttpClient() {
        AppConfig config = primaryCore.config;
        HttpRequester client = config.httpClient;
        if (client == null) {
            client = config.defaultHttpClient;

        }

        return client;
    }

    public static String getSdkVersion() {
        return String.valueOf(EventSession.version);
    }

    /**
     * Precondition: customHeaders is non-null. A null headerStore makes the call a no-op. The
     * object starts from the cached header merged in through JsonUtils.mergeJson, then each entry
     * with a non-empty key is put on top, replacing any same-named key; for example an entry with
     * key "" is skipped.
     */
    public static void setCustomHeaders(HashMap<String, Object> customHeaders) {
        HeaderStore hs = ((HeaderManager) stateHolder).headerStore;
        if (hs != null) {
            JSONObject jsonCustom = null;
            if (!customHeaders.isEmpty()) {

                try {
                    jsonCustom = new JSONObject();


                    JSONObject oldHeader = hs.readCachedHeader(hs.application);


                    if (oldHeader != null) {
                        JsonUtils.mergeJson(jsonCustom, oldHeader);
                    }

                    Iterator entries = customHeaders.entrySet().iterator();

                    while (entries.hasNext()) {
                        Map.Entry<String, Object> e = (Map.Entry) entries.next();
                        if (!TextUtils.isEmpty(e.getKey())) {
                            jsonCustom.put(e.getKey(), e.getValue());
                        }
                    }
                } catch (JSONException ex) {
                    Logger2.debug("U SHALL NOT PASS!", ex);
                }
            }

            // Runs even for an empty map, which saves null. After a JSONException it saves
            // whatever part of the object was built before the failure.
            hs.saveHeader(jsonCustom);
        }
    }

    public static void setUserAgent(String userAgent) {
        Application ctx = application;
        HeaderManager manager = (HeaderManager) stateHolder;
        // The installer check and the write both happen under the HeaderManager class lock.
        // Without an installer, the agent is passed as a "user_agent" value through the service
        // factory, which needs application to be set.
        synchronized (HeaderManager.class) {
            if (manager.installer != null) {
                manager.installer.userAgent = userAgent;
            } else {
                if (ctx == null) {
                    sytetia.Logger2.debug("context is null when setUserAgent");
                } else {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("user_agent", userAgent);
                    SyteTia.sServiceFactory.get(ctx).getValues(ctx, map);
                }
            }
        }
    }

    /**
     * Forwards only real changes. For old "u1" and new "", the id is cleared; for "u1" to "u2", it
     * is set. For "" to "" or "u1" to "u1", nothing happens.
     */
    public static void setUserUniqueId(String userId) {
        EventDispatcher s = session;
        if (s != null) {
            String oldId = s.hostConfig.getUserUniqueId();
            if (TextUtils.isEmpty(userId) && !TextUtils.isEmpty(oldId) || !TextUtils.isEmpty(userId) && !TextUtils.equals(userId, oldId)) {
                s.setUserUniqueId(userId);
            }
        }

    }

    /**
     * Returns null for a null source or a null key iterator. A failed copy is only logged, and the
     * original object is serialized instead.
     */
    public static String serializeEventParams(String category, String action, JSONObject source) {
        JSONObject js = source;
        if (source != null) {

            Iterator<String> keys = source.keys();
            if (keys != null) {
                LinkedList<String> list = new LinkedList();


                while (keys.hasNext()) {
                    list.add(keys.next());
                }

                try {
                    // A shallow copy limited to the names snapshotted above, so toString works on
                    // a map other code is not adding to; nested values stay shared.
                    js = new JSONObject(source, list.toArray(new String[0]));
                } catch (Exception e) {
                    Logger2.error("copyJson", e);
                }
            } else {
                js = null;
            }
        }

        String params = null;
        if (js != null) {
            try {
                params = js.toString();
            } catch (ConcurrentModificationException e) {
                // A ConcurrentModificationException gets exactly one retry. A second failure of
                // any kind becomes a RuntimeException whose message carries the category and
                // action.
                try {
                    params = js.toString();
                } catch (Throwable retryError) {
                    throw new RuntimeException(CommonUtils.concatFour("event params exception tag: ", category, ", label: ", action), retryError);
                }
            } catch (OutOfMemoryError e) {
                throw new RuntimeException(CommonUtils.concatFour("event toString OOM tag: ", category, ", label: ", action), e);
            }
        }

        return params;
    }


    /**
     * An empty bundle sends null params. A null bundle or a failed put is caught, recorded as
     * f_block and logged, and the event is still sent with null or partly filled params.
     */
    public static void trackEvent(String eventName, Bundle bundle) {

        EventLogger.send(EventType.event_v3, ErrorCodes.init);

        JSONObject params = null;
        try {
            if (!bundle.isEmpty()) {
                params = new JSONObject();
                Iterator it=bundle.keySet().iterator();
                while (it.hasNext()) {
                    String key= (String) it.next();
                    params.put(key, bundle.get(key));
                }
            }
        } catch (Throwable e) {
            EventLogger.send(EventType.event_v3, ErrorCodes.f_block);
            Logger2.debug("U SHALL NOT PASS!", e);
        }

        sendEvent(eventName, params);
    }

    /**
     * An empty name is recorded as f_block and nothing is queued. Otherwise the name doubles as
     * the serialization category, and the action is null.
     */
    public static void sendEvent( String eventName,  JSONObject params) {
        if (TextUtils.isEmpty(eventName)) {
            EventLogger.send(EventType.event_v3, ErrorCodes.f_block);
            Logger2.error("event name is empty", null);
        } else {
            String paramStr = serializeEventParams(eventName, null, params);
            SessionEvent e = new SessionEvent(eventName, false, paramStr);
            EventDispatcher.enqueue(e);
        }
    }

    /**
     * Same as sendEvent, but it first records the init code, which sendEvent alone does not.
     */
    public static void sendEventInit(String eventName, JSONObject params) {
        EventLogger.send(EventType.event_v3, ErrorCodes.init);
        sendEvent(eventName, params);
    }
}
