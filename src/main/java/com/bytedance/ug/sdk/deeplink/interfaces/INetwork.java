/*
 * Sends HTTP GET and POST requests through HttpURLConnection and returns the response body as
 * text, or null when the status is not 200 or a failure is swallowed. Both requests open their
 * connection through openConnection2, which may first report the URL to the audit SDK, depending
 * on its scheduling config, and then opens the URL unchanged. readStream turns a successful
 * response stream into a string. The audit step shares the static
 * OkHttpAndWebViewLancet.specialHost array across calls.
 */
package com.bytedance.ug.sdk.deeplink.interfaces;

import com.bytedance.bdauditsdkbase.hook.OkHttpAndWebViewLancet;
import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;
import com.bytedance.knot.base.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public interface INetwork {
    INetwork DEFAULT = new INetwork() {
        @Override
        public String post(String url, Map<String, String> headMap, byte[] postBody, long timeout, boolean compress, String contentType, boolean throwExcp) throws Exception {
            // A malformed URL is only printed here, so url2 stays null and is passed on as is to
            // the connection step below.
            URL url2 = null;
            try {
                url2 = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                HttpURLConnection connection = (HttpURLConnection) openConnection2(Context.createInstance(url2,this,"com/bytedance/ug/sdk/deeplink/interfaces/INetwork$1","post",""));
                if (headMap != null) {
                    for (Map.Entry entry : headMap.entrySet()) {
                        connection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
                    }
                }
                // A zero or negative timeout keeps the connection's default; a positive one limits
                // only connecting, not reading the response.
                if (timeout > 0) {
                    connection.setConnectTimeout((int) timeout);
                }
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false); //一定要设置 Post请求的缓存为false
                connection.setRequestMethod("POST");
                // contentType is set after the headMap entries, so it replaces any Content-Type
                // taken from the map.
                connection.setRequestProperty("Content-Type", contentType);
                connection.setInstanceFollowRedirects(true);
                connection.connect();
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                try {
                    out.write(postBody);
                    out.flush();
                } finally {
                    out.close(); //流用完记得关
                }
                // Any status other than 200, including other 2xx codes, falls through to return
                // null without reading the body.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    return readStream(connection.getInputStream());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The last boolean argument decides whether the printed exception is passed to the
                // caller; otherwise null is returned.
                if (throwExcp) {
                    throw e;
                }
            }
            return null;
        }

        @Override
        public String get(String url, Map<String, String> headMap, boolean compress, long timeout) throws Exception {
            URL url2 = null;
            try {
                url2 = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                HttpURLConnection connection2 = (HttpURLConnection) openConnection2(Context.createInstance(url2,this,"com/bytedance/ug/sdk/deeplink/interfaces/INetwork$1","get",""));
                // The timeout argument is not read here; connecting is limited to a fixed 5000 ms,
                // and compress is not read either.
                connection2.setConnectTimeout(5 * 1000);
                connection2.setRequestMethod("GET");
                if (headMap != null) {
                    for (Map.Entry entry : headMap.entrySet()) {
                        connection2.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
                    }
                }
                // getResponseCode sends the request; exceptions here are printed and swallowed, so
                // get returns null instead of passing a network failure on.
                int resultCode = connection2.getResponseCode();

                if (resultCode == 200) {
                    return readStream(connection2.getInputStream());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        // Opens the connection, reporting URLs with L0 params or special hosts when auditing is enabled
        public static URLConnection openConnection2(Context context) throws IOException {
            // Auditing runs only when the config exists and checkL0Params or checkSpecialHost is
            // non-zero; otherwise the URL is opened directly.
            BDAuditConfig schedulingConfig = SettingsUtil.getSchedulingConfig();
            if (schedulingConfig != null
                    && (schedulingConfig.checkL0Params != 0 || schedulingConfig.checkSpecialHost != 0)) {
                try {
                    URL checkedUrl = (URL) context.targetObject;
                    String host = checkedUrl.getHost();
                    String path = checkedUrl.getPath();
                    if (OkHttpAndWebViewLancet.isUrlContainsL0Param(checkedUrl.toString())) {
                        OkHttpAndWebViewLancet.reportOkHttp(checkedUrl.toString(), "CONTAIN_L0_PARAM_V2", host, path);
                    }
                    // The host list is loaded into the shared static array only while that array
                    // is empty and checkSpecialHost is exactly 1; once filled, it is reused and
                    // still checked when a later config enables only checkL0Params.
                    if (OkHttpAndWebViewLancet.specialHost.length == 0 && schedulingConfig.checkSpecialHost == 1) {
                        OkHttpAndWebViewLancet.specialHost = schedulingConfig.getSpecialHostList();
                    }
                    String[] specialHost = OkHttpAndWebViewLancet.specialHost;
                    if (specialHost.length > 0) {
                        // Each listed host is matched as a substring of the URL's host, so a host
                        // containing two listed entries is reported twice.
                        for (String s : specialHost) {
                            if (host != null && host.contains(s)) {
                                OkHttpAndWebViewLancet.reportOkHttp(checkedUrl.toString(), "CONTAIN_PSTATP", host, path);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Audit failures are printed and ignored, so the connection below still opens.
                    e.printStackTrace();
                }
            }
            return ((URL) context.targetObject).openConnection();
        }

        @Override
        public String post(String url, Map<String, String> headMap, boolean compress) throws Exception {
            // This overload sends nothing and always returns null.
            return null;
        }

        public String readStream(InputStream inputStream) throws IOException {
            // Reads one byte at a time into memory, then decodes the whole body with the platform
            // default charset; the input stream is not closed here.
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int ch;
            while ((ch = inputStream.read()) != -1) {
                outputStream.write(ch);
            }
            return outputStream.toString();
        }
    };

    String post(String url, Map<String, String> headMap, boolean compress) throws Exception;

    /**
     * In DEFAULT, the seventh argument decides whether failures are rethrown, and the fifth is not
     * read.
     */
    String post(String url, Map<String, String> headMap, byte[] postBody, long timeout, boolean throwExcp, String contentType, boolean compress) throws Exception;

    String get(String url, Map<String, String> headMap, boolean lowerVersion, long timeout) throws Exception;

}
