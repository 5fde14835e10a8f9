/*
 * Static glue methods that read or act on shared state held in WebViewLoadContext and
 * StartupRecorder. One method builds a signed-style JSON POST for a URL lookup and sends it
 * asynchronously, with the reply routed to a CloudResponseCallback keyed by the caller's id.
 * Others expose the configured block lists, cache sizes and startup timings, post adblock events
 * to the load context, or fall back to the system WebView. The class is abstract and adds these to
 * what IGlueToSdk112 provides.
 */
package com.bytedance.lynx.webview.glue.sdk113;

import androidx.annotation.Keep;

import com.bytedance.lynx.webview.glue.sdk112.IGlueToSdk112;
import com.bytedance.lynx.webview.internal.AppInfo;

import j.g.d0.b.cloud.CloudResponseCallback;
import webview.adblock.AdblockController;
import lib.core.web.engine.loader.AdblockEventTask;
import webview.adblock.BridgeLog;
import webview.adblock.EventReporter;
import lib.core.web.engine.loader.LoadTracker;
import lib.core.web.engine.loader.StartupRecorder;
import webview.adblock.WebViewLoadContext;
import app.net.probe.NetworkTypeProvider;
import app.net.probe.WebViewLogger;
import app.net.probe.http.HttpAdapter;
import app.net.probe.http.HttpRequest;
import app.net.probe.http.HttpResponseDispatcher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

@Keep
public abstract class IGlueToSdk113 extends IGlueToSdk112 {

    @Keep
    public static void startUriLookup(long callbackId, String url) {
        AtomicInteger loadCount = WebViewLoadContext.loadCount;
        HttpRequest request = new HttpRequest("https://scc.service.example/scc_sdk/url_scan_v2");

        request.method = "POST";
        HashMap<String, String> headers = new HashMap<>();
        request.headers = headers;
        headers.put("Content-Type", "application/json");
        // The request gives up after 2000 ms; this method returns before any reply, which reaches
        // the dispatcher's listener instead.
        request.timeoutMillis = 2000;

        AppInfo appInfo = WebViewLoadContext.getAppInfoSource().getAppInfo();
        JSONObject body = new JSONObject();
        // Any exception here, such as a non-numeric app id, is only logged, so the request is
        // still sent with just the fields put before the failure.
        try {
            long aid = WebViewLoadContext.aidOverride;
            // A negative override means none is set; for example, with override -1 and app id
            // "13", aid becomes 58, while an id outside the two mapped values passes through
            // unchanged.
            if (aid < 0) {
                // Without an override, the host app id is used; some ids are reported under another aid.
                aid = Long.parseLong(appInfo.getAppId());
                if (aid == 13) {
                    aid = 58;
                } else if (aid == 35) {
                    aid = 59;
                }
            }
            body.put("aid", aid);
            body.put("device_platform", "android");

            body.put("did", appInfo.getDeviceId());
            body.put("ts", System.currentTimeMillis());
            body.put("url", url);
            body.put("sign", "");
        } catch (Exception e) {
            WebViewLogger.logInfo("cloudservice", "generate params error");
        }
        // The body is serialised once here, after all fields are set, so later changes to the
        // JSONObject would not reach the request.
        request.body = body.toString();

        // The provider is cast to HttpAdapter, so a provider of any other type throws
        // ClassCastException before sending.
        HttpAdapter httpAdapter = (HttpAdapter) NetworkTypeProvider.getProvider();
        HttpResponseDispatcher dispatcher = new HttpResponseDispatcher();
        // The callback id ties the asynchronous reply back to the caller that started this lookup.
        dispatcher.listener = new CloudResponseCallback(callbackId);
        httpAdapter.sendAsync(request, dispatcher);
    }

    @Keep
    public static String getBoeBlockHostList() {
        // A null list is returned as an empty string, so callers never receive null.
        return WebViewLoadContext.boeBlockHostList == null ? "" : WebViewLoadContext.boeBlockHostList;
    }

    @Keep
    public static String getBoeBlockPathList() {
        return WebViewLoadContext.boeBlockPathList == null ? "" : WebViewLoadContext.boeBlockPathList;
    }

    @Keep
    public static int getCodeCacheSize() {
        return WebViewLoadContext.codeCacheSize;
    }

    @Keep
    public static int getHttpCacheSize() {
        return WebViewLoadContext.httpCacheSize;
    }

    @Keep
    public static int getSccVersion() {
        // Throws NullPointerException when the load context has no load tracker; otherwise the
        // version is a fixed value.
        Objects.requireNonNull(WebViewLoadContext.getInstance().loadTracker);
        return 7;
    }

    @Keep
    public static Map<String, Long> getSdkStartupTime() {
        // A new map is built on each call, so callers can change it without touching the
        // recorder's fields.
        Map<String, Long> map = new HashMap<>();
        map.put("initTTWebView_time", StartupRecorder.initTTWebViewTime);
        map.put("startImpl_time", StartupRecorder.startImplTime);
        map.put("doStartWebEngine_time", StartupRecorder.doStartWebEngineTime);
        map.put("loadClass_time", StartupRecorder.loadClassTime);
        WebViewLogger.logDebug("StartupRecorder", "getSdkStartupTime:" + map);
        return map;
    }

    @Keep
    public static void onAdblockEvent(String url) {
        LoadTracker tracker = WebViewLoadContext.getInstance().loadTracker;
        // A missing tracker throws here, before any task is posted, so the failure reaches this
        // caller.
        Objects.requireNonNull(tracker);
        WebViewLoadContext.postTask(new AdblockEventTask(tracker, url));
    }

    @Keep
    public static boolean resetToSystemWebView() {
        AdblockController adblockController = WebViewLoadContext.getInstance().webEngineLoader;
        // Downloads are stopped before they are cleared, then the fallback is reported and the
        // error code set; true is returned whenever these steps finish without throwing.
        adblockController.stopDownloads();
        adblockController.clearDownloads();
        EventReporter.report(BridgeLog.LOAD_FALLBACK_TO_SYSTEM, null);
        // Error code recorded when falling back to the system WebView.
        WebViewLoadContext.getLoadState().errorCode = -106;
        return true;
    }
}
