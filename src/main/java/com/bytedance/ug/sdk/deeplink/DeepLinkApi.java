/*
 * Acts as the static entry point that wires a host app into deep-link attribution, clipboard
 * matching and invitation-code (fission) flows. init stores the host dependency and Application,
 * then registers a foreground listener that either scans the clipboard, reports only a device
 * fingerprint, or dispatches empty clipboard data. URIs seen before init are queued and replayed
 * at the end of doInit. Incoming intents pass through parseIntent and parseAppLink into setCallUri
 * and setCallUriForAppLink, which classify the first accepted URI once, report an activation event
 * and can schedule a delayed clipboard scan. Shared state lives in static fields and atomics. Many
 * methods return early before init, while both clearClipBoard overloads throw.
 */
package com.bytedance.ug.sdk.deeplink;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.bdauditsdkbase.hook.OkHttpAndWebViewLancet;
import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;
import com.bytedance.ug.sdk.deeplink.callback.CallBackForHost;
import com.bytedance.ug.sdk.deeplink.fission.CallbackForFission;
import com.bytedance.ug.sdk.deeplink.interfaces.AbstractClipboardObserver;
import com.bytedance.ug.sdk.deeplink.interfaces.INetwork;

import sdk.testing.app.debug.config.TestingUtils;
import sdk.ug.deeplink.core.impl.AppLogListener;
import sdk.ug.deeplink.core.impl.CacheEntry;
import app.deeplink3.ClipboardCheckTask;
import app.deeplink3.ClipboardMatcher;
import app.deeplink3.ClipboardState;
import app.deeplink3.DeepLinkClipboardPolicy;
import app.deeplink3.DeepLinkLifecycleManager;
import app.deeplink3.DelayedClipTask;
import app.deeplink3.DeviceFingerprintReporter;
import sdk.ug.deeplink.core.impl.LaunchLogManager;
import app.deeplink3.PendingLink;
import app.deeplink3.PendingUris;
import app.deeplink3.ServiceRegistry;
import app.deeplink3.TimedCheckTask;
import app.deeplink3.UriType;
import app.deeplink.clipboard.ClipboardBridge;
import deeplink.fission.FissionDispatcher;
import deeplink.fission.FissionHandler;
import app.deeplink.monitor.DeepLinkMonitor;
import app.deeplink.monitor.MonitorInitTask;
import app.deeplink.settings.DeepLinkSettings;
import sdk.ug.deeplink.core.impl.settings.SettingsLoader;
import deeplink.prefs.PrefsCache;
import account.api.job.ShareUtilsKt;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * EN: DeepLinkApi class, the entry class of DeepLink SDK, all APIs (public static methods) are in this class.
 * <p>
 * CN: DeepLinkApi类，整个DeepLink SDK的入口类，所有的方法都放在这个类中，均为public static API
 */
public class DeepLinkApi {

    /**
     * the variables that can be invoked by other classes
     */
    public static Application sApplication;

    /**
     * Copied from the host in doInit and changeable later through setAutoCheck. It is one of the
     * three conditions canTryAutoCheck requires.
     */
    private static boolean sAutoCheck;

    /**
     * Host需要依赖的抽象能力
     */
    private static DeepLinkDependAbility sDeepLinkDependAbility;

    /**
     * Flipped once by init through compareAndSet, so doInit runs at most once even with concurrent
     * init calls. It turns true before doInit runs, so isInited() can report true while doInit is
     * still filling the other fields. If doInit throws, the flag stays true and later init calls
     * do nothing.
     */
    private static AtomicBoolean isInited = new AtomicBoolean(false);

    /**
     * Main-looper handler created in doInit. setCallUriForAppLink posts its delayed clipboard scan
     * here, so that path needs doInit to have run first.
     */
    private static Handler mHandler;

    /**
     * 页面在前台或者后台
     */
    public static AtomicBoolean isOnForeground = new AtomicBoolean(false);

    /**
     * When true, the foreground listener sends only a device fingerprint request and skips the
     * clipboard scan. It is set from persisted settings in doInit or by setForbidCheckClipboard.
     */
    public static AtomicBoolean sForbidCheckClipboard = new AtomicBoolean(false);

    /**
     * Within this class it only moves from false to true, through
     * allowClearCacheWhenEnterBackground.
     */
    public static AtomicBoolean sAllowClearCache = new AtomicBoolean(false);

    /**
     * Starts as ILLEGAL. setCallUriForAppLink classifies and reports a URI only while the value is
     * still ILLEGAL, so the first accepted URI wins until reset() restores ILLEGAL.
     */
    private static UriType sUriType = UriType.ILLEGAL;

    /**
     * allow clear deeplink cache, when enter background
     */
    public static void allowClearCacheWhenEnterBackground() {
        // compareAndSet turns repeated calls into no-ops once the flag is already true.
        sAllowClearCache.compareAndSet(false, true);
    }

    public static void appendTextToClipboard(Context context, CharSequence text) {
        // Nothing is written when the clipboard check is forbidden for this context.
        if (ShareUtilsKt.isClipboardCheckForbidden(context)) {
            return;
        }
        // With the outside switch on, the write goes to the registered ClipboardBridge service. If
        // no bridge is registered, the call silently does nothing. Otherwise the local
        // ClipboardUtils helper writes the text.
        if (ShareUtilsKt.isClipboardOutsideEnabled()) {
            ClipboardBridge bridge = ServiceRegistry.get(ClipboardBridge.class);
            if (bridge != null) {
                bridge.copyText(context, text);
            }
        } else {
            ClipboardUtils.appendTextToClipboard(context, text);
        }
    }

    /**
     * 判断是否满足自动尝试check的条件
     */
    public static boolean canTryAutoCheck() {
        // A missing dependency and a dependency without a host callback are treated alike: privacy
        // then counts as confirmed.
        CallBackForHost hostCallback = getDeepLinkDependAbility() == null ? null : getDeepLinkDependAbility().getCallBackForHost();
        boolean confirmedPrivacy = hostCallback == null || hostCallback.isConfirmedPrivacy();
        ShareUtilsKt.isFlagEnabled();

        // All three conditions must hold: privacy confirmed, auto-check switched on, and the flag
        // enabled. For example, with autoCheck true but privacy not yet confirmed, the result is
        // false.
        return confirmedPrivacy && sAutoCheck && ShareUtilsKt.isFlagEnabled();
    }

    public static void checkFission(String accessToken) {
        // An empty invite code makes the two-argument overload look the code up in storage or on
        // the clipboard itself.
        checkFission(accessToken, "");
    }

    public static void checkScheme() {
        if (!isInited()) {
            return;
        }
        // Runs synchronously on the caller's thread. The fresh ClipboardState is filled while the
        // clipboard is read and is then handed with the current time to matchScheme.
        ClipboardState clipboardState = new ClipboardState();
        ClipboardMatcher matcher = ClipboardMatcher.ClipboardMatcherHolder.instance;
        matcher.matchScheme(clipboardState, System.currentTimeMillis(), ShareUtilsKt.getClipboardData(matcher.application, clipboardState));
    }

    public static void checkSchemeAsync() {
        if (!isInited()) {
            return;
        }
        // Does the same matching as checkScheme, but defers it to a ClipboardCheckTask through
        // runOnMainOrExecutor.
        ShareUtilsKt.runOnMainOrExecutor(new ClipboardCheckTask(ClipboardMatcher.ClipboardMatcherHolder.instance));
    }

    public static void clearClipBoard(String target, ClipData clipData) {
        // Unlike most entry points here, this throws instead of returning quietly when called
        // before init.
        if (!isInited()) {
            throw new IllegalStateException("the method clearClipBoard must be invoked after the initialization of SDK !");
        }
        ShareUtilsKt.clearClipboardData(sApplication, target, clipData);
    }

    public static void doAttribution() {
        if (!isInited()) {
            return;
        }
        ShareUtilsKt.runOnMainOrExecutor(new Runnable() {
            @Override
            public void run() {
                // Only the policy registered under "fission" is run, and nothing happens if there
                // is none. The current time is passed here, while the ClipData overload passes -1.
                DeepLinkClipboardPolicy handler = ClipboardMatcher.ClipboardMatcherHolder.instance.getHandler("fission");
                if (handler != null) {
                    ClipboardState clipboardState = new ClipboardState();
                    handler.handleDelayedClipboard(clipboardState, System.currentTimeMillis(), ShareUtilsKt.getClipboardData(DeepLinkApi.getApplication(), clipboardState));
                }
            }
        });
    }

    private static void doInit(DeepLinkDependAbility host) {
        // The start time measures the whole registration, which is reported below as
        // ug_deeplink_register.
        long startTime = System.currentTimeMillis();
        JSONObject params = new JSONObject();
        // Host and Application are checked before any other state is touched, so a bad builder
        // fails with an exception. The isInited flag nevertheless stays set.
        if (host == null) {
            throw new IllegalStateException("DeepLinkDependAbility has not been built before the invocation of the init method");
        }
        sDeepLinkDependAbility = host;
        sApplication = host.getApplication();
        if (sApplication == null) {
            throw new IllegalArgumentException("DeepLinkDependAbility has been built without the call of withApplication(Application application)");
        }
        // The handler must exist before the pending URIs are replayed below, because setCallUri
        // with clipboard checking enabled posts onto it.
        mHandler = new Handler(Looper.getMainLooper());
        sAutoCheck = host.getAutoCheck();

        try {
            // The forbid setting is read from persisted settings only while the flag is disabled.
            // Any failure during the read is swallowed and the forbid flag keeps its previous
            // value.
            if (!ShareUtilsKt.isFlagEnabled()) {
                setForbidCheckClipboard(DeepLinkSettings.getBoolean(DeepLinkApi.getApplication(), "deeplink_forbid_check_clipboard", false));
            }
        } catch (Throwable t) {
        }

        SettingsLoader.load();

        // Each time the app comes to the front, the listener marks the foreground state and picks
        // one of three clipboard paths.
        DeepLinkLifecycleManager.DeepLinkManagerHolder.instance.register(sApplication, new DeepLinkLifecycleManager.DeepLinkListener() {

            @Override
            public void onFront(Activity activity) {
                // This only ever sets the flag to true; nothing in this class sets it back to
                // false.
                isOnForeground.compareAndSet(false, true);
                ShareUtilsKt.logDebug("DeepLinkApi", "DeepLinkApi onFront, autoCheck=" + DeepLinkApi.getAutoCheck());
                ClipboardState clipboardState = new ClipboardState();
                // When auto-check is not allowed, empty clipboard data is dispatched so waiting
                // observers still receive a result. When clipboard reading is forbidden, only a
                // device fingerprint with empty text is requested. Otherwise a TimedCheckTask is
                // scheduled.
                if (canTryAutoCheck()) {
                    //如果禁止从剪切板获取数据，则只发送设备指纹
                    if (DeepLinkApi.sForbidCheckClipboard.get()) {
                        DeviceFingerprintReporter.ReporterHolder.instance.requestDeviceFingerprint(sApplication, clipboardState, "");
                    } else {
                        PriorityBlockingQueue<AbstractClipboardObserver> queue = AppLogListener.queue;
                        if (DeepLinkApi.isInited()) {
                            ShareUtilsKt.runOnMainOrExecutor(new TimedCheckTask());
                        }
                    }
                } else {
                    ShareUtilsKt.dispatchClipboardData(clipboardState, "", "", null);
                }
            }
        });

        // Result code 1 marks a successful registration. The parse reports elsewhere use 0 for
        // failure.
        DeepLinkMonitor.reportWithDuration("ug_deeplink_register", 1, params, startTime);

        // These are the URIs that setCallUri queued before init. isInited is already true at this
        // point, so each replayed setCallUri goes straight to setCallUriForAppLink. A link queued
        // with enabled=true therefore gets classified and a 1000 ms clipboard scan posted. The
        // list is cleared only after the loop.
        CopyOnWriteArrayList<PendingLink> list = PendingUris.pendingCallbacks;
        if (list != null) {
            for (PendingLink link : list) {
                setCallUri(link.uri, link.enabled);
            }
            PendingUris.pendingCallbacks.clear();
        }
        // initMonitor requires sApplication, which is assigned above, so this call has to stay
        // after that assignment.
        initMonitor();
    }

    public static void doRequestForSchema(final Uri uri, final CallBackForAppLink appLinkCallback, final long startTime) {
        // Resolves the target scheme of an app link that carries no scheme parameter. It sends a
        // GET with redirects disabled and reads the scheme query parameter from the Location
        // header of the response.
        if (uri == null || appLinkCallback == null) {
            return;
        }
        final int timeout;
        final String targetUrl = uri.toString();
        Application app = getApplication();
        // The timeout comes from the cached settings JSON when present, otherwise from
        // SharedPreferences, and defaults to 60000 ms. A failed preferences read leaves the value
        // at 60000.
        if (DeepLinkSettings.cachedJson != null) {
            timeout = DeepLinkSettings.cachedJson.optInt("deeplink_timeout", 60000);
        } else {
            SharedPreferences settings = DeepLinkSettings.getPreferences(app);
            int value = 60000;
            if (settings != null && !TextUtils.isEmpty("deeplink_timeout")) {
                try {
                    value = settings.getInt("deeplink_timeout", 60000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            timeout = value;
        }

        // The network request is moved off the caller's thread through runOnMainOrExecutor.
        ShareUtilsKt.runOnMainOrExecutor(new Runnable() {
            @Override
            public void run() {
                String scheme = "";
                long startRequestTime = System.currentTimeMillis();
                // If the connection fails, responseCode stays -1 and location stays empty. The
                // exception is swallowed, but the timing event is still reported.
                int responseCode = -1;
                String location = "";
                HttpURLConnection connection = null;
                try {
                    // openAuditedConnection reads the URL from targetObject of this context.
                    connection = (HttpURLConnection) openAuditedConnection(com.bytedance.knot.base.Context.createInstance(new URL(targetUrl),
                            this, "com/bytedance/ug/sdk/deeplink/DeepLinkApi$3", "run", ""));
                    // Redirects are disabled so the redirect's Location header can be read instead
                    // of being followed. Every setting here has to come before getHeaderField,
                    // which is the call that sends the request.
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("accept", "*/*");
                    connection.setRequestProperty("connection", "Keep-Alive");
                    // Only a connect timeout is applied; no read timeout is set.
                    connection.setConnectTimeout(timeout);
                    connection.setInstanceFollowRedirects(false);
                    location = connection.getHeaderField("Location");
                    responseCode = connection.getResponseCode();
                    responseCode = connection.getResponseCode();
                } catch (Throwable t) {

                } finally {
                    // Disconnecting in finally releases the connection whether or not the request
                    // threw.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // The elapsed time is measured even for failed requests, so the event reports how
                // long the attempt took.
                long currentTimeMillis = System.currentTimeMillis() - startRequestTime;
                JSONObject eventData = new JSONObject();
                ShareUtilsKt.putIntIfNotEmpty(eventData, "response_code", responseCode);
                ShareUtilsKt.putLongIfNotEmpty(eventData, "time_consume", currentTimeMillis);
                ShareUtilsKt.putIntIfNotEmpty(eventData, "timeout", timeout);
                ShareUtilsKt.onDeepLinkEvent("zlink_network_time_consuming", eventData);
                if (!TextUtils.isEmpty(location)) {
                    try {
                        Uri requestUri = Uri.parse(location);
                        scheme = requestUri.getQueryParameter("scheme");
                    } catch (Throwable t) {
                    }
                }
                JSONObject params = new JSONObject();
                // With no scheme, the failure is reported with the elapsed milliseconds and the
                // callback is never invoked.
                if (TextUtils.isEmpty(scheme)) {
                    ShareUtilsKt.putStringIfNotEmpty(params, "error_msg", "the scheme which request is empty and the time for request is " + (currentTimeMillis) + " ms");
                    DeepLinkMonitor.reportWithDuration("ug_deeplink_parse_zlink", 0, params, startTime);
                    return;
                }
                DeepLinkMonitor.reportWithDuration("ug_deeplink_parse_zlink", 1, params, startTime);
                // The URI is recorded as pending before the scheme is dispatched to the host
                // callback.
                PendingUris.addPendingUri(uri);
                ShareUtilsKt.dispatchAppLinkSchema(appLinkCallback, scheme);
            }
        });
    }

    /**
     * 打开连接前，上报带有L0参数或特殊域名的链接
     */
    private static URLConnection openAuditedConnection(com.bytedance.knot.base.Context context) throws IOException {
        // Auditing runs only when a scheduling config exists and at least one of its two check
        // flags is nonzero. Otherwise the connection is opened directly.
        BDAuditConfig schedulingConfig = SettingsUtil.getSchedulingConfig();
        if (schedulingConfig != null
                && (schedulingConfig.checkL0Params != 0 || schedulingConfig.checkSpecialHost != 0)) {
            try {
                URL url = (URL) context.targetObject;
                String host = url.getHost();
                String path = url.getPath();
                if (OkHttpAndWebViewLancet.isUrlContainsL0Param(url.toString())) {
                    OkHttpAndWebViewLancet.reportOkHttp(url.toString(), "CONTAIN_L0_PARAM_V2", host, path);
                }
                // The special-host list is filled lazily, once, while it is empty and
                // checkSpecialHost equals 1. After that, the cached array is reused.
                if (OkHttpAndWebViewLancet.specialHost.length == 0 && schedulingConfig.checkSpecialHost == 1) {
                    OkHttpAndWebViewLancet.specialHost = schedulingConfig.getSpecialHostList();
                }
                String[] specialHost = OkHttpAndWebViewLancet.specialHost;
                if (specialHost.length > 0) {
                    // Matching is by substring, and each matching entry triggers its own report. A
                    // host that contains two entries is therefore reported twice.
                    for (String special : specialHost) {
                        if (host != null && host.contains(special)) {
                            OkHttpAndWebViewLancet.reportOkHttp(url.toString(), "CONTAIN_PSTATP", host, path);
                        }
                    }
                }
            } catch (Exception e) {
                // Errors during reporting are printed and ignored, so the audit never stops the
                // connection from opening.
                e.printStackTrace();
            }
        }
        // The connection is opened from the URL held in the context's targetObject, whatever the
        // audit found.
        return ((URL) context.targetObject).openConnection();
    }

    public static Application getApplication() {
        // Throws instead of returning null, so callers that run before init fail fast.
        if (sApplication == null) {
            throw new IllegalStateException("Application has not init");
        }
        return sApplication;
    }

    public static boolean getAutoCheck() {
        return sAutoCheck;
    }

    public static ClipData getClipBoardContent(boolean needCheckDeepLink) {
        // Returns null before init. Otherwise it returns the raw clip, and when needCheckDeepLink
        // is set it also hands the state, the clip and the measured read duration to a
        // DelayedClipTask.
        if (!isInited()) {
            return null;
        }
        ClipboardState clipboardState = new ClipboardState();
        long startTime = System.currentTimeMillis();
        ClipData clipData = ShareUtilsKt.getClipboardData(sApplication, clipboardState);
        long monitorDuration = System.currentTimeMillis() - startTime;
        if (needCheckDeepLink) {
            PriorityBlockingQueue<AbstractClipboardObserver> queue = AppLogListener.queue;
            ShareUtilsKt.runOnMainOrExecutor(new DelayedClipTask(clipboardState, clipData, monitorDuration));
        }
        return clipData;
    }

    public static IDeepLinkDepend getDeepLinkDepend() {
        IDeepLinkDepend depend = ShareUtilsKt.getDeepLinkDepend();
        // Throws instead of returning null when no dependency is available.
        if (depend == null) {
            throw new IllegalStateException("DeepLinkDependAbility has not init");
        }
        return depend;
    }

    public static DeepLinkDependAbility getDeepLinkDependAbility() {
        return sDeepLinkDependAbility;
    }

    public static Handler getHandler() {
        return mHandler;
    }

    public static LaunchLogManager getLaunchLogManager() {
        return LaunchLogManager.LaunchLogManagerHolder.instance;
    }

    public static UriType getUriType() {
        return sUriType;
    }

    public static void init(DeepLinkDependAbility host) {
        // Only the first call runs doInit. Later calls are ignored, even when they pass a
        // different host.
        if (isInited.compareAndSet(false, true)) {
            doInit(host);
        }
    }

    /**
     * to init monitor
     */
    public static void initMonitor() {
        // doInit must have assigned sApplication first, so calling this earlier throws.
        if (sApplication == null) {
            throw new IllegalArgumentException("DeepLinkApi.init must be inited in advance");
        }
        AtomicBoolean monitorState = DeepLinkMonitor.enabled;
        // Monitor setup is deferred to a MonitorInitTask that receives the Application.
        ShareUtilsKt.runOnMainOrExecutor(new MonitorInitTask(sApplication));
    }

    private static boolean isAppLink(Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    public static boolean isDeepLink(Uri uri, String scheme) {
        // The scheme is only checked for being non-empty. The result depends solely on a non-empty
        // zlink query parameter. Opaque URIs such as "mailto:x" make getQueryParameter throw, and
        // this is caught and treated as false.
        if (uri == null || TextUtils.isEmpty(scheme)) {
            return false;
        }
        String query;
        try {
            query = uri.getQueryParameter("zlink");
        } catch (Throwable t) {
            query = null;
        }
        return !TextUtils.isEmpty(query);
    }

    /**
     * the getter of isInited
     */
    public static boolean isInited() {
        // Because init sets this flag before doInit runs, a true value does not guarantee that
        // doInit has finished.
        return isInited.get();
    }

    /**
     * 获取页面状态
     */
    public static boolean isOnForeground() {
        return isOnForeground.get();
    }

    public static void obtainInvitationCode(final String accessToken) {
        // Fetches the user's own invitation code over GET and reports the result through
        // FissionDispatcher. It does nothing before init.
        if (!isInited()) {
            return;
        }
        ShareUtilsKt.runOnMainOrExecutor(new Runnable() {
            @Override
            public void run() {
                FissionDispatcher dispatcher = FissionDispatcher.SingletonHolder.instance;
                String token = accessToken;
                CallbackForFission callback = ShareUtilsKt.getFissionCallback();
                // An empty token falls back to the token supplied by the fission callback, if one
                // is registered.
                if (TextUtils.isEmpty(token) && callback != null) {
                    token = callback.getAccessToken();
                }
                String response = null;
                try {
                    String fissionBaseUrl = dispatcher.getShareBaseUrl(callback);
                    // With no base URL, the task returns without notifying any listener.
                    if (TextUtils.isEmpty(fissionBaseUrl)) {
                        return;
                    }
                    String url = fissionBaseUrl + "share/get_invite_code";
                    HashMap<String, String> header = new HashMap<>();
                    header.put("luckycat-token", token);
                    // The dispatcher adds device parameters to the share/get_invite_code URL.
                    String requestUrl = dispatcher.buildUrlWithDevice(url, null);
                    INetwork network = ServiceRegistry.get(INetwork.class);
                    // The request is sent only when an INetwork service is registered. Without
                    // one, the response stays null and the result is reported as code -1. Any
                    // exception during the request is swallowed the same way.
                    if (network != null) {
                        try {
                            // 结果不影响请求，下面的请求总会发出
                            TestingUtils.getInstance().isSyncModel();
                        } catch (Exception e) {
                        }
                        response = network.get(requestUrl, header, true, 102400L);
                    }
                } catch (Throwable t) {
                }

                String inviteCode = "";
                // An empty response is reported as -1 and a parse failure as -2. Otherwise err_no
                // is passed on, and it defaults to 1 when the field is missing.
                if (TextUtils.isEmpty(response)) {
                    dispatcher.notifyInvitationCode(-1, "网络请求异常", "");
                } else {
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        int errNo = responseObj.optInt("err_no", 1);
                        String tips = responseObj.optString("err_tips");
                        JSONObject data = responseObj.optJSONObject("data");
                        if (data != null) {
                            inviteCode = data.optString("invite_code");
                        }
                        // The code is saved before the notification, even when errNo is nonzero or
                        // the data lacks invite_code, in which case an empty string is saved.
                        dispatcher.saveSelfInvitationCode(inviteCode);
                        dispatcher.notifyInvitationCode(errNo, tips, inviteCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                        dispatcher.notifyInvitationCode(-2, "处理响应数据出错", inviteCode);
                    }
                }
            }
        });
    }

    private static void parseAppLink(Uri uri, boolean isNewIntent) {
        // Proceeds only for a non-null http or https URI with a host, and only when an app-link
        // callback is registered. Each failed check returns without any report.
        if (uri == null) {
            return;
        }
        if (!isAppLink(uri)) {
            return;
        }
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return;
        }
        CallBackForAppLink appLinkCallback = ShareUtilsKt.getAppLinkCallback();
        if (appLinkCallback == null) {
            return;
        }
        JSONObject params = new JSONObject();
        long startTime = System.currentTimeMillis();
        // The host list from persisted settings takes precedence. The callback's own list is used
        // only when the settings list is empty.
        List<String> hostList = DeepLinkSettings.getStringList(sApplication, "deeplink_domains", new ArrayList<String>());
        if (ShareUtilsKt.isListEmpty(hostList)) {
            hostList = appLinkCallback.getHostList();
        }
        // With no list at all, the failure is reported and the link is parked in
        // PendingUris.pendingLinks together with its callback. The pending list is created on
        // first use.
        if (hostList == null || hostList.size() <= 0) {
            ShareUtilsKt.putStringIfNotEmpty(params, "error_msg", "the host list is empty");
            DeepLinkMonitor.reportWithDuration("ug_deeplink_parse_zlink", 0, params, startTime);
            PendingLink pendingLink = new PendingLink(uri, isNewIntent, appLinkCallback);
            if (PendingUris.pendingLinks == null) {
                PendingUris.pendingLinks = new CopyOnWriteArrayList<>();
            }
            PendingUris.pendingLinks.add(pendingLink);
            return;
        }
        for (String candidateHost : hostList) {
            // Hosts must match exactly, ignoring case, with no suffix matching. For example,
            // "m.site.test" does not match a list entry of "site.test".
            if (!host.equalsIgnoreCase(candidateHost)) {
                continue;
            }
            // A matching link is recorded through setCallUri before its scheme is resolved, so
            // activation reporting happens either way.
            setCallUri(uri, isNewIntent);

            String scheme = null;
            try {
                scheme = uri.getQueryParameter("scheme");
            } catch (Throwable t) {

            }
            // A scheme already in the query is dispatched at once. Otherwise the scheme is
            // resolved asynchronously by following the link over the network.
            if (!TextUtils.isEmpty(scheme)) {
                DeepLinkMonitor.reportWithDuration("ug_deeplink_parse_zlink", 1, params, startTime);
                ShareUtilsKt.dispatchAppLinkSchema(appLinkCallback, scheme);
            } else {
                doRequestForSchema(uri, appLinkCallback, startTime);
            }
            return;
        }
        // Reached only when no list entry matched the host.
        ShareUtilsKt.putStringIfNotEmpty(params, "error_msg", "the current host is not included in the host list");
        DeepLinkMonitor.reportWithDuration("ug_deeplink_parse_zlink", 0, params, startTime);
    }

    public static void parseIntent(Intent intent) {
        // Does not check init, because setCallUri queues the URI until init when needed.
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        try {
            // A URI with zlink is recorded and added as pending. A URI with a scheme parameter is
            // added as pending too, so one that carries both is added twice.
            String zlink = uri.getQueryParameter("zlink");
            if (!TextUtils.isEmpty(zlink)) {
                setCallUri(uri, true);
                PendingUris.addPendingUri(uri);
            }
            String scheme = uri.getQueryParameter("scheme");
            if (!TextUtils.isEmpty(scheme)) {
                PendingUris.addPendingUri(uri);
            }
            // Every URI also goes through app-link parsing, which ignores non-http ones, and then
            // to the fission dispatcher. Any exception is swallowed, and the steps after the
            // failing one are skipped.
            parseAppLink(uri, true);
            FissionDispatcher.SingletonHolder.instance.handleIntent(intent);
        } catch (Throwable t) {
        }
    }

    public static void parseNewIntent(Intent intent) {
        // Unlike parseIntent, this returns early before init.
        if (!isInited()) {
            return;
        }
        if (intent == null) {
            return;
        }
        parseIntent(intent);
    }

    /**
     * 可以由宿主调用，用于携带裂变码
     *
     * @param oldUrl    原链接
     * @param fissionId 裂变码
     * @param bizData   业务数据
     * @return 携带裂变码后的链接
     */
    public static String processUrl(String oldUrl, String fissionId, Object bizData) {
        // The result is the input URL unchanged when it is empty or fails to parse.
        String newUrl = oldUrl;

        // A non-empty fissionId is stored as the self code, so checkFission can later skip the
        // user's own code.
        if (!TextUtils.isEmpty(fissionId)) {
            PrefsCache storage = PrefsCache.getInstance(getApplication());
            if (storage != null) {
                storage.putString("self_invitation_code", fissionId);
            }
        }

        if (!TextUtils.isEmpty(oldUrl)) {
            Uri.Builder uriBuilder = null;
            try {
                uriBuilder = Uri.parse(oldUrl).buildUpon();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (uriBuilder != null) {
                JSONObject zlinkData = new JSONObject();
                try {
                    zlinkData.put("ug_code", fissionId);
                    zlinkData.put("extra", bizData);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                uriBuilder.appendQueryParameter("zlink_data", zlinkData.toString());
                newUrl = uriBuilder.toString();
            }
        }
        return newUrl;
    }

    public static void referrerAndUploadForHuaWei(Context context, boolean isEuropean) {
        // Runs the cached-entry referrer upload synchronously on the caller's thread. The Async
        // variant below posts the same call through runOnMainOrExecutor.
        CacheEntry.CacheEntryHolder.instance.referrerAndUpload(context, isEuropean);
    }

    public static void referrerAndUploadForHuaWeiAsync(final Context context, final boolean isEuropean) {
        ShareUtilsKt.runOnMainOrExecutor(new Runnable() {
            @Override
            public void run() {
                CacheEntry.CacheEntryHolder.instance.referrerAndUpload(context, isEuropean);
            }
        });
    }

    public static void registerClipboardObserver(AbstractClipboardObserver observer) {
        PriorityBlockingQueue<AbstractClipboardObserver> queue = AppLogListener.queue;
        // Observers are deduplicated by class name, so the first registration keeps its priority.
        // A null observer is ignored. The priority is recorded in the map and the observer is
        // offered to the priority queue.
        if (observer != null && AppLogListener.priorities.get(observer.getClassName()) == null) {
            AppLogListener.priorities.put(observer.getClassName(), observer.getPriority());
            AppLogListener.queue.offer(observer);
        }
    }

    public static void reset() {
        // Restoring ILLEGAL lets the next URI passed to setCallUriForAppLink be classified and
        // reported again.
        setUriType(UriType.ILLEGAL);
    }

    public static void setAutoCheck(boolean autoCheck) {
        sAutoCheck = autoCheck;
    }

    public static void setCallUri(Uri uri, boolean needCheckClipboard) {
        // Before init, the URI is queued without a callback so doInit can replay it. After init,
        // it is forwarded with no dispatch model.
        if (!isInited()) {
            PendingLink pendingLink = new PendingLink(uri, needCheckClipboard, null);
            if (PendingUris.pendingCallbacks == null) {
                PendingUris.pendingCallbacks = new CopyOnWriteArrayList<>();
            }
            PendingUris.pendingCallbacks.add(pendingLink);
        } else {
            setCallUriForAppLink(uri, needCheckClipboard, null);
        }
    }

    /**
     * 检测到AppLink的uri回调事件
     *
     * @param uri                  Uri
     * @param needCheckClipboard   是否检测剪切板
     * @param appLinkDispatchModel 事件参数
     */
    public static void setCallUriForAppLink(Uri uri, boolean needCheckClipboard, JSONObject appLinkDispatchModel) {
        // Classification runs only while no URI type is stored. http and https give APP_LINKS. Any
        // other scheme gives URI_SCHEME, and only when a zlink parameter is present. A URI with an
        // empty scheme stays ILLEGAL and is not stored, yet it is still logged and reported.
        if (uri != null) {
            if (getUriType() ==  UriType.ILLEGAL) {
                UriType uriType = UriType.ILLEGAL;
                String scheme = uri.getScheme();
                if (!TextUtils.isEmpty(scheme)) {
                    if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                        uriType = UriType.APP_LINKS;
                        setUriType(uriType);
                    } else {
                        uriType = UriType.URI_SCHEME;
                        if (isDeepLink(uri, scheme)) {
                            setUriType(uriType);
                        } else {
                            // This return also skips the delayed clipboard scan below.
                            return;
                        }
                    }
                }
                ShareUtilsKt.logDebug("DeepLinkApi", new StringBuilder("DeepLinkApi setCallUri uri=").append(uri.toString()).toString());
                // Keys are merged in order: base event data, then the parsed zlink fields, then
                // the caller's model, so later sources overwrite earlier ones. Caller values are
                // stored as strings through optString.
                JSONObject params = ShareUtilsKt.buildActionEventData(uriType, uri.toString());
                JSONObject pyramidOpenEventV3 = ShareUtilsKt.parseZlinkUri(uri);
                if (pyramidOpenEventV3 != null) {
                    Iterator<String> keys = pyramidOpenEventV3.keys();
                    try {
                        while (keys.hasNext()) {
                            String key = keys.next();
                            params.put(key, pyramidOpenEventV3.opt(key));
                        }
                    } catch (Throwable t) {
                    }
                }
                if (appLinkDispatchModel != null) {
                    //追加业务方传递过来的参数
                    Iterator<String> keys = appLinkDispatchModel.keys();
                    try {
                        while (keys.hasNext()) {
                            String key = keys.next();
                            params.put(key, appLinkDispatchModel.optString(key));
                        }
                    } catch (Throwable e) {
                        ShareUtilsKt.logError("DeepLinkApi", "EventData setSchemeParams error", e);
                    }
                }
                ShareUtilsKt.onDeepLinkEvent("zlink_activation_events", params);
            }
        }
        // The scan is scheduled even when the URI is null or a type was already stored.
        if (needCheckClipboard) {
            // The 1000 ms delay runs on the main-looper handler that doInit creates.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ClipboardMatcher matcher = ClipboardMatcher.ClipboardMatcherHolder.instance;
                    ClipboardState clipboardState = new ClipboardState();
                    ClipData clipData = ShareUtilsKt.getClipboardData(matcher.application, clipboardState);
                    List<String> texts = matcher.extractTexts(clipData);
                    if (!ShareUtilsKt.isListEmpty(texts)) {
                        // Each clipboard text is offered to the "scheme" policy. Every text it
                        // handles is cleared from the clipboard.
                        for (String text : texts) {
                            DeepLinkClipboardPolicy handler = matcher.handlers.get("scheme");
                            if (handler != null && handler.handleCallback(clipboardState, text, clipData)) {
                                ShareUtilsKt.clearClipboardData(matcher.application, text, clipData);
                            }
                        }
                    }
                }
            }, 1000L);
        }
    }

    /**
     * 是否打开调试模式
     */
    public static void setDebug(boolean enabled) {
        // Stores the flag in ShareUtilsKt.isInitialized.
        ShareUtilsKt.isInitialized = enabled;
    }

    public static void setForbidCheckClipboard(boolean forbidCheck) {
        // Works as a plain set; the previous value returned by getAndSet is discarded.
        sForbidCheckClipboard.getAndSet(forbidCheck);
    }

    public static void setUriType(UriType uriType) {
        sUriType = uriType;
    }

    public static void writeTextToClipboard(Context context, CharSequence label, CharSequence text) {
        // Uses the same gating and routing as appendTextToClipboard, and passes the label along.
        if (ShareUtilsKt.isClipboardCheckForbidden(context)) {
            return;
        }
        if (ShareUtilsKt.isClipboardOutsideEnabled()) {
            ClipboardBridge bridge = ServiceRegistry.get(ClipboardBridge.class);
            if (bridge != null) {
                bridge.copyTextWithLabel(context, label, text);
            }
        } else {
            ClipboardUtils.writeClipBoard(context, label, text);
        }
    }

    public static void checkFission(final String accessToken, final String inviteCode) {
        // Posts the invitation code to the server to bind it, reporting the result through
        // notifyFissionCheck. It does nothing before init.
        if (!isInited()) {
            return;
        }
        ShareUtilsKt.runOnMainOrExecutor(new Runnable() {
            @Override
            public void run() {
                FissionDispatcher dispatcher = FissionDispatcher.SingletonHolder.instance;
                String originToken = accessToken;
                String originInvitationCode = inviteCode;
                // An empty token falls back to the token supplied by the fission callback, when
                // one is registered.
                if (TextUtils.isEmpty(originToken)) {
                    CallbackForFission callback = ShareUtilsKt.getFissionCallback();

                    if (callback != null) {
                        originToken = callback.getAccessToken();
                    }
                }
                ClipboardMatcher matcher = ClipboardMatcher.ClipboardMatcherHolder.instance;
                String extraData = "";
                //如果邀请码为空，表示不是调用方主动传入，需要自己尝试获取
                if (TextUtils.isEmpty(originInvitationCode)) {
                    // Without a fission policy, the request is still sent, but with an empty
                    // invite code.
                    DeepLinkClipboardPolicy handler = matcher.handlers.get("fission");
                    if (handler == null) {
                        originInvitationCode = "";
                    } else {
                        boolean storageRead = false;
                        try {
                            // A stored code is used unless it equals the self code. In that case,
                            // or when storage is unavailable, it becomes null so the clipboard is
                            // tried instead.
                            PrefsCache storage = PrefsCache.getInstance(getApplication());
                            if (storage != null) {
                                originInvitationCode = storage.getString("invitation_code", "");
                                //判断当前邀请码是否是自己的邀请码
                                if (storage.getString("self_invitation_code", "").equals(originInvitationCode)) {
                                    originInvitationCode = null;
                                }
                            } else {
                                originInvitationCode = null;
                            }
                            storageRead = true;
                        } catch (Exception e) {
                            originInvitationCode = "";
                            e.printStackTrace();
                        }
                        if (storageRead) {
                            try {
                                if (TextUtils.isEmpty(originInvitationCode)) {
                                    ClipboardState clipboardState = new ClipboardState();
                                    ClipData clipData = ShareUtilsKt.getClipboardData(matcher.application, clipboardState);
                                    List<String> texts = matcher.extractTexts(clipData);
                                    String linkFromString = "";
                                    if (!ShareUtilsKt.isListEmpty(texts)) {
                                        for (String text : texts) {
                                            // The first clipboard text that tryHandler accepts is
                                            // used, and the rest are ignored.
                                            if (matcher.tryHandler(handler, clipboardState, text, clipData)) {
                                                linkFromString = text;
                                                break;
                                            }
                                        }
                                    }
                                    // The cast relies on the "fission" policy being a
                                    // FissionHandler.
                                    FissionHandler fissionHandler = (FissionHandler) handler;
                                    if (TextUtils.isEmpty(linkFromString)) {
                                        originInvitationCode = "";
                                    } else {
                                        // The accepted text gets the fission prefix, its
                                        // zlink_data parameter is extracted, and the result of
                                        // parseUgCode becomes the code. No accepted text gives "".
                                        String link = fissionHandler.addFissionPrefix(linkFromString);
                                        Uri linkUri;
                                        if (TextUtils.isEmpty(link)) {
                                            linkUri = null;
                                        } else {
                                            linkUri = Uri.parse(link);
                                        }
                                        String zlinkData = null;
                                        if (linkUri != null) {
                                            try {
                                                zlinkData = linkUri.getQueryParameter("zlink_data");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                zlinkData = null;
                                            }
                                        }
                                        originInvitationCode = fissionHandler.parseUgCode(zlinkData);
                                    }

                                    //检测自己的邀请码
                                    PrefsCache selfStorage = PrefsCache.getInstance(getApplication());
                                    // The clipboard-derived code is compared with the self code
                                    // again, and the user's own code is replaced by "".
                                    String selfInvitationCode = selfStorage == null ? null : selfStorage.getString("self_invitation_code", null);
                                    if (selfInvitationCode != null && selfInvitationCode.equals(originInvitationCode)) {
                                        originInvitationCode = "";
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                HashMap<String, String> header = new HashMap<>();
                header.put("luckycat-token", originToken);
                // With no base URL, the task returns without notifying any listener.
                String urlFromClipboard = dispatcher.getShareBaseUrl(ShareUtilsKt.getFissionCallback());
                if (TextUtils.isEmpty(urlFromClipboard)) {
                    return;
                }
                String facadeBaseUrl = urlFromClipboard + "share/post_invite_code";
                // Device parameters are added to the share/post_invite_code URL, and the invite
                // code is sent as a JSON body.
                urlFromClipboard = dispatcher.buildUrlWithDevice(facadeBaseUrl, null);
                JSONObject params = new JSONObject();
                ShareUtilsKt.putStringIfNotEmpty(params, "invite_code", originInvitationCode);
                byte[] body = params.toString().getBytes();
                INetwork network = ServiceRegistry.get(INetwork.class);
                String response;
                // Without an INetwork service, or when the request throws, the response is null
                // and the result is reported as code -1.
                if (network != null) {
                    try {
                        try {
                            // 结果不影响请求，下面的请求总会发出
                            TestingUtils.getInstance().isSyncModel();
                        } catch (Exception e) {
                        }
                        response = network.post(
                                urlFromClipboard, header, body, 0L, false, "application/json; charset=utf-8", true);
                    } catch (Throwable e) {
                        ShareUtilsKt.putStringIfNotEmpty(null, "code", e.getMessage());
                        response = null;
                    }
                } else {
                    response = null;
                }
                if (TextUtils.isEmpty(response)) {
                    //返回错误
                    dispatcher.notifyFissionCheck(-1, "网络请求异常", extraData);
                } else {
                    // A parse failure is reported as -2. A missing err_no defaults to -1, and data
                    // without an extra field yields a null extra.
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        int errNo = responseObj.optInt("err_no", -1);
                        String tips = responseObj.optString("err_tips");
                        JSONObject data = responseObj.optJSONObject("data");
                        if (data != null) {
                            extraData = data.optString("extra");
                        } else {
                            extraData = null;
                        }
                        dispatcher.notifyFissionCheck(errNo, tips, extraData);
                        //如果绑定成功，则删除掉邀请码，不在进行绑定操作
                        if (errNo == 0 && !TextUtils.isEmpty(extraData)) {
                            PrefsCache storage = PrefsCache.getInstance(getApplication());
                            if (storage != null) {
                                storage.putString("fission_bind_info", extraData);
                            }
                            FissionHandler fissionHandler = (FissionHandler) ClipboardMatcher.ClipboardMatcherHolder.instance.getHandler("fission");
                            if (fissionHandler != null) {
                                //闭环，直接清除剪切板数据
                                ShareUtilsKt.clearClipboardData(getApplication(), fissionHandler.lastText, fissionHandler.lastClip);
                                fissionHandler.lastText = null;
                                fissionHandler.fissionCode = null;
                            }
                        }
                    } catch (Throwable e) {
                        dispatcher.notifyFissionCheck(-2, "处理响应数据出错", extraData);
                    }
                }
            }
        });
    }

    public static void doAttribution(final ClipData clipData) {
        if (!isInited()) {
            return;
        }
        ShareUtilsKt.runOnMainOrExecutor(new Runnable() {
            // Runs the fission policy on the caller-supplied clip with a timestamp of -1, and does
            // nothing if no such policy is registered.
            @Override
            public void run() {
                ClipboardState clipboardState = new ClipboardState();
                DeepLinkClipboardPolicy handler = ClipboardMatcher.ClipboardMatcherHolder.instance.getHandler("fission");
                if (handler != null) {
                    handler.handleDelayedClipboard(clipboardState, -1L, clipData);
                }
            }
        });
    }

    public static void clearClipBoard() {
        // Throws before init. After that it applies the same forbidden check and the same
        // bridge-or-local routing as the write methods.
        if (!isInited()) {
            throw new IllegalStateException("the method clearClipBoard must be invoked after the initialization of SDK !");
        }
        Application app = sApplication;
        if (ShareUtilsKt.isClipboardCheckForbidden(app)) {
            return;
        }
        if (ShareUtilsKt.isClipboardOutsideEnabled()) {
            ClipboardBridge bridge = ServiceRegistry.get(ClipboardBridge.class);
            if (bridge != null) {
                bridge.clearClip(app);
            }
        } else {
            ClipboardUtils.clearClipBoard(app);
        }
    }

    public static void checkScheme(ClipData clipData) {
        // Matches the supplied clip synchronously with a timestamp of -1 instead of reading the
        // clipboard.
        if (!isInited()) {
            return;
        }
        ClipboardState clipboardState = new ClipboardState();
        ClipboardMatcher.ClipboardMatcherHolder.instance.matchScheme(clipboardState, -1L, clipData);
    }
}
