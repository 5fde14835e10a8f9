/*
 * Intercepts device-identifier getters, WebView URL loads and URL.openConnection, each marked by
 * its @Proxy annotation, and gates them on the scheduling config from SettingsUtil. Identifier
 * getters return an empty string when device info is not allowed, a configured mock value when
 * mocking is on, and otherwise the original or PrivacyProxy value. WebView URLs go through
 * handleWebViewUrl, which detects L0 query parameters, may strip them with a filter found by
 * reflection, and reports the outcome. openConnection only reports. The cached reflection state
 * and the specialHost array are static, shared by all calls and filled lazily on first use.
 */
package com.bytedance.bdauditsdkbase.hook;

import com.bytedance.apm.core.ActivityLifeObserver;
import com.bytedance.bdauditsdkbase.PrivateApiReportHelper;
import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;
import com.bytedance.knot.base.Knot;
import com.bytedance.knot.base.annotation.MatchScope;
import com.bytedance.knot.base.annotation.Proxy;
import com.bytedance.knot.base.annotation.ProxyType;
import com.bytedance.knot.base.annotation.Scope;
import com.bytedance.privacy.proxy.PrivacyProxy;
import com.bytedance.retrofit2.client.Request;

import app.audit.AuditModuleHost;
import j.g.monitor.ApmReporter;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpAndWebViewLancet {
    /**
     * Default L0 parameter names, used by isUrlContainsL0Param only when the config supplies no
     * non-empty allL0Params list.
     */
    public static final String[] L0_PARAM_LIST = {"aliyun_uuid", "mac_address", "oaid", "openudid", "pos", "uuid", "caid1", "caid2", "idfa", "idfv", "longitude", "latitude", "vid"};
    /**
     * Stays empty until openConnection runs with checkSpecialHost == 1; once a non-empty list is
     * loaded it is not reloaded, so later config changes to the list do not reach this array.
     */
    public static String[] specialHost = new String[0];

    public static Object queryFilterEngineInstance;
    public static Method MELVERENFilterUrl;
    /**
     * Starts true and is set false when the first reflective lookup in myFilterUrl fails with one
     * of the four listed exceptions; after that the url is returned unchanged.
     */
    public static boolean bMELVERENHasHandleL0ParamsCap = true;

    @MatchScope(type = Scope.ALL)
    @Proxy("com.bytedance.sytetia.oaid.Oaid.getOaidId()")
    public static String getOaidId() {
        BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();
        if (bdAuditConfig == null || !bdAuditConfig.allowDeviceInfo) {
            return "";
        }
        // Mocking needs both mockL0Params == 1 and canMockL0Data(); if either fails, the real
        // value is used.
        if (bdAuditConfig.mockL0Params == 1 && bdAuditConfig.canMockL0Data()) {
            return bdAuditConfig.mockOaidValue;
        }
        // The original getter runs even when deviceInfoSwitch is on, but its result is then
        // replaced by the PrivacyProxy value.
        String oaid = (String) Knot.callOrigin();

        if (!bdAuditConfig.deviceInfoSwitch) {
            return oaid;
        }
        return PrivacyProxy.deviceInfo().getStringValue("OAID", null);
    }

    @MatchScope(type = Scope.ALL)
    @Proxy("com.ss.android.deviceregister.base.Oaid.getOaidId()")
    public static String getOaidId2() {
        BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();
        if (bdAuditConfig == null || !bdAuditConfig.allowDeviceInfo) {
            return "";
        }
        if (bdAuditConfig.mockL0Params == 1 && bdAuditConfig.canMockL0Data()) {
            return bdAuditConfig.mockOaidValue;
        }

        // PrivacyProxy is consulted only when deviceInfoSwitch is on and the app's package name
        // equals the one hard-coded here; every other app gets the original getter's value.
        if (!bdAuditConfig.deviceInfoSwitch || !Util.getPackageName(
                AuditModuleHost.resolveAppContext()).equals("com.ss.android.article.lite")) {
            String oaid = (String) Knot.callOrigin();
            return oaid;
        }

        return PrivacyProxy.deviceInfo().getStringValue("OAID", null);
    }

    @MatchScope(type = Scope.ALL)
    @Proxy("com.ss.android.deviceregister.DeviceRegisterManager.getOpenUdId()")
    public static String getOpenUdId2() {
        BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();
        if (bdAuditConfig == null || !bdAuditConfig.allowDeviceInfo) {
            return "";
        }

        if (bdAuditConfig.mockL0Params == 1 && bdAuditConfig.canMockL0Data()) {
            return bdAuditConfig.mockOpenudidValue;
        }

        String openudid = (String) Knot.callOrigin();
        return openudid;
    }

    @MatchScope(type = Scope.ALL)
    @Proxy(value = "getOpenUdid()", type = ProxyType.METHOD_CALL)
    public static String getOpenUdid() {
        BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();
        if (bdAuditConfig == null || !bdAuditConfig.allowDeviceInfo) {
            return "";
        }

        if (bdAuditConfig.mockL0Params == 1 && bdAuditConfig.canMockL0Data()) {
            return bdAuditConfig.mockOpenudidValue;
        }
        String openudid = (String) Knot.callOrigin();
        return openudid;
    }


    @MatchScope(type = Scope.ALL)
    @Proxy(value = "android.webkit.WebView.loadUrl()", createSuperInStatic = true)
    public static void loadUrl(String url) {
        BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();

        // The URL is rewritten only when checkL0Params == 1; any exception leaves url as it was,
        // and the load still proceeds with it.
        if (bdAuditConfig != null && bdAuditConfig.checkL0Params == 1) {
            try {
                url = handleWebViewUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Knot.callOrigin(url);
    }

    // 对带有 L0 参数的 url 进行过滤，并上报过滤结果
    public static String handleWebViewUrl(String url) {
        String oldUrl = url;
        try {
            // This early return skips both filtering and reporting, so only URLs carrying an L0
            // parameter are reported.
            if (!isUrlContainsL0Param(url)) {
                return url;
            }
            boolean isApp = false;
            // These are substring checks, and the first also covers the second, since
            // "app_name=news_article_lite" contains "app_name=news_article".
            if (url.contains("app_name=news_article") || url.contains("app_name=news_article_lite") || url.contains("app_name=gold_browser")) {
                isApp = true;
            }

            // Request is used here only to read the host and path for the report.
            Request request = new Request("GET", url);
            String path = request.getPath();
            String host = request.getHost();

            if (isApp) {
                // URLs from other apps skip the filter, so url still equals oldUrl and the report
                // records isSaveByMELVEREN as 0.
                url = myFilterUrl(url);
            }

            // A null or empty result from the filter falls back to the original URL, so callers
            // never receive it.
            if (url == null || url.length() < 1) {
                url = oldUrl;
            }
            // isSaveByMELVEREN is 1 only when the filter actually changed the URL.
            boolean urlChanged = !oldUrl.equals(url);
            // The final URL is checked again so the report shows whether the filter removed every
            // L0 parameter.
            boolean stillContainL0Param = isUrlContainsL0Param(url);
            if (urlChanged) {
                reportWebview(oldUrl, url, host, path, 1, stillContainL0Param ? 1 : 0, isApp);
            } else {
                reportWebview(oldUrl, "URL_NOT_CHANGED", host, path, 0, stillContainL0Param ? 1 : 0, isApp);
            }
        } catch (Exception e) {
            // Any failure, including a null url reaching isUrlContainsL0Param, returns whatever
            // url held at that point.
            e.printStackTrace();
        }
        return url;
    }

    public static boolean isUrlContainsL0Param(String url) {
        boolean bContain = false;
        String[] spiderL0ParamList = L0_PARAM_LIST;

        BDAuditConfig configFetcher = SettingsUtil.getSchedulingConfig();
        if (configFetcher != null) {
            List<String> l0Params = configFetcher.allL0Params;
            if (l0Params != null && l0Params.size() > 0) {
                // A non-empty allL0Params replaces the defaults entirely; it does not add to them.
                spiderL0ParamList = l0Params.toArray(new String[l0Params.size()]);
            }
        }
        for (String targetParam : spiderL0ParamList) {
            // A match needs a leading & or ? and a trailing =, so "?uuid=1" matches while
            // "&myuuid=1" does not; the first hit ends the scan.
            if (url.contains("&" + targetParam + "=") || url.contains("?" + targetParam + "=")) {
                bContain = true;
                break;
            }
        }
        return bContain;
    }

    @MatchScope(type = Scope.ALL)
    @Proxy(value = "android.webkit.WebView.loadUrl()", createSuperInStatic = true)
    public static void loadUrl(String url, Map<String, String> headers) {
        BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();

        // Same flow as the single-argument loadUrl; headers are passed through unchanged.
        if (bdAuditConfig != null && bdAuditConfig.checkL0Params == 1) {
            try {
                url = handleWebViewUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Knot.callOrigin(url, headers);
    }

    @MatchScope(type = Scope.ALL)
    @Proxy(value = "android.webkit.WebView.postUrl()")
    public static void postUrl(String url, byte[] headers) {
        BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();

        // The byte array is forwarded untouched; only the URL is filtered.
        if (bdAuditConfig != null && bdAuditConfig.checkL0Params == 1) {
            try {
                url = handleWebViewUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Knot.callOrigin(url, headers);
    }

    // 通过反射调用 MELVEREN 的 filterUrlWithCommonParams 过滤 url，反射失败后不再尝试
    public static String myFilterUrl(String url) {

        String filterUrl = url;
        try {
            // After a successful lookup the cached Method is reused. After a failed lookup the
            // flag stops further lookups, and url comes back unchanged.
            if (MELVERENFilterUrl != null || !bMELVERENHasHandleL0ParamsCap) {
                if (MELVERENFilterUrl != null && queryFilterEngineInstance != null) {
                    filterUrl = (String) MELVERENFilterUrl.invoke(queryFilterEngineInstance, url);
                }
                return filterUrl;
            } else {
                // The class is resolved by a fixed name, and inst() is called statically to get
                // the receiver for the filter method.
                Class clazz = Class.forName("j.g.s.c.a.e.c");
                Method bb = clazz.getDeclaredMethod("inst");
                bb.setAccessible(true);
                queryFilterEngineInstance = bb.invoke(null);
                java.lang.reflect.Method pp = clazz.getDeclaredMethod(
                        "filterUrlWithCommonParams", new Class[]{String.class});
                pp.setAccessible(true);
                filterUrl = (String) pp.invoke(queryFilterEngineInstance, url);

                // The Method is cached only after the first invoke succeeds; if that invoke
                // throws, the catch blocks clear the flag and no retry happens.
                MELVERENFilterUrl = pp;
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // Each of these four failures disables later lookups; the catch-all below does not, so
            // other exceptions leave a retry possible on the next call.
            bMELVERENHasHandleL0ParamsCap = false;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            bMELVERENHasHandleL0ParamsCap = false;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            bMELVERENHasHandleL0ParamsCap = false;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            bMELVERENHasHandleL0ParamsCap = false;
        } catch (Exception e) {
        }

        // After an exception, filterUrl still holds the input url unless the invoke had already
        // returned a value.
        return filterUrl;
    }

    @MatchScope(type = Scope.ALL)
    @Proxy(value = "java.net.URL.openConnection()")
    public static URLConnection openConnection() throws IOException {
        BDAuditConfig configFetcher = SettingsUtil.getSchedulingConfig();
        // With no config, or with both checks off, nothing is inspected or reported and the
        // connection opens normally.
        if (configFetcher == null || (configFetcher.checkL0Params == 0 && configFetcher.checkSpecialHost == 0)) {
            return (URLConnection) Knot.callOrigin();
        }

        try {
            // Knot.getThis supplies the URL instance that openConnection was called on.
            URL url = (URL) Knot.getThis();
            String host = url.getHost();
            String path = url.getPath();
            // This path only reports; unlike the WebView path, the URL is never rewritten here.
            if (isUrlContainsL0Param(url.toString())) {
                reportOkHttp(url.toString(), "CONTAIN_L0_PARAM_V2", host, path);
            }

            if (specialHost.length == 0 && configFetcher.checkSpecialHost == 1) {
                specialHost = configFetcher.getSpecialHostList();
            }
            if (specialHost.length > 0) {
                for (String sHost : specialHost) {
                    // Each matching entry sends its own report, so a host that contains two
                    // entries is reported twice.
                    if (host != null && host.contains(sHost)) {
                        reportOkHttp(url.toString(), "CONTAIN_PSTATP", host, path);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is also reached after a failure in the checks above, so audit errors do not stop
        // the connection from opening.
        return (URLConnection) Knot.callOrigin();
    }

    public static void reportOkHttp(String url, String reason, String host, String path) {
        BDAuditConfig configFetcher = SettingsUtil.getSchedulingConfig();
        // A missing config does not suppress reporting; only an explicit reportOkhttpEvent == 0
        // does.
        if (configFetcher != null && configFetcher.reportOkhttpEvent == 0) {
            return;
        }
        JSONObject jsonCategory = new JSONObject();
        JSONObject jsonMetric = new JSONObject();
        try {
            jsonCategory.put("activity", ActivityLifeObserver.getInstance().getTopActivityClassName());
            jsonCategory.put("download_url", url);
            jsonCategory.put("webview_host", host);
            jsonCategory.put("webview_path", path);
            // The reason is prefixed, giving for example "OKHTTP_CONTAIN_L0_PARAM_V2" or
            // "OKHTTP_CONTAIN_PSTATP".
            jsonCategory.put("reason", "OKHTTP_" + reason);
            jsonCategory.put("isforeground", ActivityLifeObserver.getInstance().isForeground() ? 1 : 0);
            jsonCategory.put("isprivatetoastpop", PrivateApiReportHelper.isAllowNetwork() ? 1 : 0);
            jsonMetric.put("stack", Util.printTrack(false));
        } catch (JSONException e) {
            // A JSON error drops the whole event rather than sending a partial one.
            return;
        }

        ApmReporter.monitorEvent("non_ad_download_melveren", jsonCategory, null, jsonMetric);
    }

    public static void reportWebview(String oldUrl, String url, String host, String path, int isSaveByMELVEREN, int stillHasL0, boolean isFromCommon) {
        BDAuditConfig configFetcher = SettingsUtil.getSchedulingConfig();
        // As in reportOkHttp, reporting is suppressed only when config exists and
        // reportWebviewEvent is 0.
        if (configFetcher != null && configFetcher.reportWebviewEvent == 0) {
            return;
        }
        JSONObject jsonCategory = new JSONObject();
        JSONObject jsonMetric = new JSONObject();
        try {
            jsonCategory.put("activity", ActivityLifeObserver.getInstance().getTopActivityClassName());
            jsonCategory.put("webview_ori_url", oldUrl);
            jsonCategory.put("webview_after_url", url);
            jsonCategory.put("reason", "WEBVIEW_CONTAINS_L0_PARAM");
            jsonCategory.put("webview_host", host);
            jsonCategory.put("webview_path", path);
            // This is 1 only when handleWebViewUrl saw the filter change the URL, and 0 when url
            // is "URL_NOT_CHANGED".
            jsonCategory.put("webview_savebyttnet", isSaveByMELVEREN);
            jsonCategory.put("webview_stillhasL0", stillHasL0);
            jsonCategory.put("webview_from_commonparam", isFromCommon ? 1 : 0);
        } catch (JSONException e) {
            return;
        }
        // The event is sent under the same name as reportOkHttp, and the reason field tells the
        // two apart; the metric object here stays empty.
        ApmReporter.monitorEvent("non_ad_download_melveren", jsonCategory, null, jsonMetric);
    }
}
