/*
 * Performs a blocking HTTP GET from a scheme, authority, path and a JSON object of query
 * parameters, and returns the response body as one string. getURL turns each JSON key into a query
 * parameter. Sync opens the connection through a hook that may report the URL first, and reads the
 * body only on status 200. Failures are logged through GPMMonitor and end in an empty or partial
 * body rather than an exception.
 */
package com.bytedance.frameworks.gpm;

import android.net.Uri;

import com.bytedance.bdauditsdkbase.hook.OkHttpAndWebViewLancet;
import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;
import com.bytedance.knot.base.Context;

import app.hybrid.monitor.util.CommonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;

import org.json.JSONObject;

public class HttpRequest {
    public static String Sync(String scheme, String authority, String path, String params) {
        // Lines are appended without their line breaks, so a body of "a\nb" comes back as "ab".
        StringBuilder response = new StringBuilder();
        HttpURLConnection conn = null;
        try {
            URL url = new URL(getURL(scheme, authority, path, params));
            conn = (HttpURLConnection) java_net_URL_openConnection_knot(Context.createInstance(url,
                    null, "com/bytedance/frameworks/gpm/HttpRequest", "Sync", ""));
            conn.setRequestMethod("GET");
            // Twenty-second connect and read timeouts bound how long the calling thread blocks.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.connect();

            int code = conn.getResponseCode();
            // Any other status, including other 2xx codes, leaves the body empty and logs the URL
            // with the code.
            if (code == 200) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                } finally {
                    reader.close();
                }
            } else {
                GPMMonitor.loge(new StringBuilder().append(url.toString()).append(" response error:").append(code).toString());
            }
        } catch (Throwable t) {
            // Catching Throwable turns a bad URL, a network error or a failed cast to
            // HttpURLConnection into an empty or partly read body.
            GPMMonitor.loge(CommonUtils.newBuilder("http connect error:").append(t.toString()).toString());
        } finally {
            // disconnect runs on every path once a connection object exists.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response.toString();
    }

    private static String getURL(String scheme, String authority, String path, String params) {
        Uri.Builder builder = new Uri.Builder();
        try {
            // If params does not parse as a JSON object, scheme, authority and path are never set.
            // The result is then an empty URL, and new URL in Sync throws on it.
            JSONObject json = new JSONObject(params);
            builder.scheme(scheme).authority(authority).path(path);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each value is converted with toString and encoded by the builder, so {"a":1}
                // gives the query a=1.
                builder.appendQueryParameter(key, json.get(key).toString());
            }
        } catch (Throwable t) {
            GPMMonitor.loge(CommonUtils.newBuilder("http url error:").append(t.toString()).toString());
        }
        return builder.build().toString();
    }

    // 审计钩子：打开连接前上报带 L0 参数或特殊域名的请求
    public static URLConnection java_net_URL_openConnection_knot(Context context) throws IOException {
        // Reporting runs only when a scheduling config exists and one of its two checks is
        // nonzero; the connection is opened in every case.
        BDAuditConfig schedulingConfig = SettingsUtil.getSchedulingConfig();
        if (schedulingConfig != null && (schedulingConfig.checkL0Params != 0 || schedulingConfig.checkSpecialHost != 0)) {
            try {
                URL url = (URL) context.targetObject;
                String host = url.getHost();
                String path = url.getPath();
                // This report depends only on the URL matching, not on which check flag is set.
                if (OkHttpAndWebViewLancet.isUrlContainsL0Param(url.toString())) {
                    OkHttpAndWebViewLancet.reportOkHttp(url.toString(), "CONTAIN_L0_PARAM_V2", host, path);
                }
                // The shared static host list is filled from config only while it is empty and
                // checkSpecialHost is exactly 1; later calls reuse it.
                if (OkHttpAndWebViewLancet.specialHost.length == 0 && schedulingConfig.checkSpecialHost == 1) {
                    OkHttpAndWebViewLancet.specialHost = schedulingConfig.getSpecialHostList();
                }
                String[] specialHosts = OkHttpAndWebViewLancet.specialHost;
                if (specialHosts.length > 0) {
                    for (String specialHost : specialHosts) {
                        // This is a substring match, so each listed entry found in the host
                        // triggers its own report. A URL with no host is never matched.
                        if (host != null && host.contains(specialHost)) {
                            OkHttpAndWebViewLancet.reportOkHttp(url.toString(), "CONTAIN_PSTATP", host, path);
                        }
                    }
                }
            } catch (Exception e) {
                // Errors in the reporting step are printed and never keep the connection from
                // opening.
                e.printStackTrace();
            }
        }

        // The context's target object is the URL whose connection is returned.
        return ((URL) context.targetObject).openConnection();
    }
}
