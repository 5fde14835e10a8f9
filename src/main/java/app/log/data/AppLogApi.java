/*
 * Declares, without implementing, one contract for a logging component: setters for identity,
 * upload, session and callback settings, getters returning ids, headers and config as String or
 * JSONObject, and calls that take an Android Context. Nothing here fixes call order, threading or
 * which methods must run first; that rests with the implementing class. Several parameters are
 * nested types of AppLog or other types of this package, so an implementation joins those pieces
 * behind this single interface.
 */
package app.log.data;

import android.content.Context;
import android.os.Bundle;

import app.shared.api.header.HeaderCallback;
import app.device.id.RegisterCallback;
import app.tracker.core.log.AppInfo2;
import com.bytedance.applog.IOdinUserType;
import com.ss.android.common.applog.AppLog;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface AppLogApi {

    void setChannel(String str);

    String getAppId();

    void setAppName(String str);

    void setDebugMode(boolean enable);

    void setEventCallback(AppInfo2 config);

    void setAutoTrack(boolean enable);

    void init(Context context);

    void setEncrypt(boolean enable);

    void start(Context context);

    void stop(Context context);

    void setLogEnabled(boolean enabled);

    /**
     * The listener type is the one EventDispatcher.DispatchHandler invokes on its looper thread,
     * once for each message whose what code it recognises.
     */
    void setDispatchListener(EventDispatcher.DispatchListener listener);

    /**
     * Four booleans share one signature, so swapped arguments still compile; callers must keep
     * this exact order.
     */
    void configureUpload(boolean enableUpload, boolean uploadEvent, boolean uploadAbTest, boolean uploadConfigTest);

    void setUserAgent(String userAgent);

    JSONObject getHeader();

    void setCustomHeader(String customHeader);

    void setOdinUser(IOdinUserType user);

    void trackEvent(Context context, String eventName, int type);

    void setCallback(AppLog.i_2 callback);

    /**
     * Both arguments are plain ints, so mixing up flags and limit is not caught at compile time.
     */
    void setUploadLimit(int flags, int limit);

    void flushBuffer();

    String getAppVersion();

    void setSendInterval(Context context, int interval);

    HeaderCallback getHeaderCallback();

    void setLocalTest(boolean enabled);

    void sendPending();

    boolean isEventEnabled(String eventName);

    /**
     * Returns an int rather than void; what the value means is left to the implementation.
     */
    int reportCrash(Throwable throwable, String[] tags);

    void setPrivacyFilter(EventSender filter);

    long getSessionDuration();

    int getVersionCode();

    void setSyncEnabled(boolean sync);

    void setNetworkListener(AppLogListener listener);

    JSONObject getConfig();

    void setConfig(JSONObject config);

    void setRegion(String region);

    void setUserCallback(AppLog.l_2 callback);

    void requestConfig(Context context, boolean enabled, AppInitParams params);

    void setTracingEnabled(boolean enabled);

    String getChannel();

    void setCrashCapture(boolean enabled);

    void restoreState(Bundle bundle);

    String getInstallId();

    void loadAbTest(Context context, boolean isHooked, long invokeTime, RegisterCallback callback);

    void setParamProvider(AppTokenCallback provider);

    void recordEvent(String name, int limit, long timestamp);

    void uploadEvents(List<String> events, boolean append);

    /**
     * Shares the AppLog.n_2 type with clearSessionListener, making the two a register and remove
     * pair over one listener kind.
     */
    void setSessionListener(AppLog.n_2 listener);

    String getDeviceId();

    void setSettingsCallback(boolean enable, AppLog.j_2 callback);

    void clearSessionListener(AppLog.n_2 listener);

    void setWifiOnly(boolean enable);

    void setPriority(int priority);

    String getServerUrl();

    void setHeaderListener(AppLog.h_2 listener);

    String getOdinId(Context context);

    void saveProfile(Context context, String eventName, JSONObject json);

    void setCustomParams(Map<String, String> params);

    void setAppKey(String appKey);

    void setActivityCallback(AppLog.k_2 callback);

    void flush();

    String getSessionKey();

    String getUserId();

    /**
     * Returns the AppLog type whose nested types several other methods here accept as callbacks.
     */
    AppLog getAppLog(Context topActivity);

    void setUserUniqueId(String userId);

    void setAbParam(String key, String value);

    /**
     * Takes two ints after the name; as with setUploadLimit, their order is not checked by the
     * compiler.
     */
    void setBatchLimit(String eventName, int batchSize, int maxCount);

    void setDispatcher(AppLog.m_2 config);

    void clearUserData();

    void setAutoFlush(boolean enable);

    void setProcessName(String customName);

    String getCarrier(Context context);

    String getUdid();

    void resetSession();

    void refreshAbTest(Context context, String testKey, int type);

    /**
     * Eight positional parameters with two adjacent longs, duration then count; swapping those
     * compiles silently, so callers must match this order.
     */
    void onEvent(Context context, String name, String value, String label, long duration, long count, boolean isVip, JSONObject extra);

    void release();

    void onAppStart(Context context);

    void registerHeaderCustomCallback(HeaderCallback callback);

    void setSessionKey(String sessionKey);

    void setUserId(long userId);
}
