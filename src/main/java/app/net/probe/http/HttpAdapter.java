/*
 * Runs HTTP requests on a small thread pool and hands results to an HttpResponseDispatcher.
 * sendAsync queues a job that calls openConnection3 to build and configure an HttpURLConnection.
 * The job copies response cookies into the WebView store when cookie sync is on, keeps a 2xx body
 * as bytes, and dispatches the response; failures dispatch status "-1". openConnection3 also
 * reports URLs with L0 params or special hosts, forces a TLS socket factory on HTTPS, and attaches
 * WebView cookies. The cookieManager chosen in the constructor links the two cookie steps.
 */
package app.net.probe.http;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.bdauditsdkbase.hook.OkHttpAndWebViewLancet;
import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;
import com.bytedance.knot.base.Context;

import webview.adblock.SettingsManager;
import app.net.probe.WebViewCookieManager;
import app.net.probe.WebViewLogger;

import app.hybrid.monitor.util.CommonUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpAdapter implements HttpClient {

    /**
     * Null unless the setting is on. Both attaching cookies in openConnection3 and storing them in
     * sendAsync are skipped when null.
     */
    public WebViewCookieManager cookieManager;

    public interface Options {

    }

    public static class NoopOptions implements Options {

    }

    public static final Options defaultOptions = new NoopOptions();

    public ExecutorService executor;

    public HttpAdapter() {
        try {
            // Any exception from the settings lookup is swallowed, which leaves cookie sync off.
            if (SettingsManager.getInstance().getBoolean("sdk_enable_setting_with_cookie", false)) {
                this.cookieManager = new WebViewCookieManager(CookiePolicy.ACCEPT_ALL);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns a configured HttpURLConnection, not yet connected unless a body was written. Throws
     * on a malformed URL, TLS setup failure or an I/O error while opening.
     */
    public HttpURLConnection openConnection3(HttpRequest request, Callback2 callback) throws IOException, KeyManagementException, NoSuchAlgorithmException {
        URL mURL = null;
        mURL = new URL(request.url);
        // The URL becomes the context's targetObject and this adapter its thisObject. The rest of
        // the method reads the URL back from the context.
        Context context = Context.createInstance(mURL, this, "com/bytedance/lynx/webview/util/http/DefaultHttpAdapter", "createConnection", "");
        BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();
        // Audit check: report URLs carrying L0 params or pointing at special hosts
        if (bdAuditConfig != null && ((bdAuditConfig.checkL0Params != 0 || bdAuditConfig.checkSpecialHost != 0))) {
            try {
                HttpAdapter httpAdapter = (HttpAdapter) context.thisObject;
                String mHost = null;
                String mPath = null;
                URL url = (URL) context.targetObject;
                mHost = url.getHost();
                mPath = url.getPath();
                if (OkHttpAndWebViewLancet.isUrlContainsL0Param(((URL) context.targetObject).toString())) {
                    OkHttpAndWebViewLancet.reportOkHttp(((URL) context.targetObject).toString(), "CONTAIN_L0_PARAM_V2", mHost, mPath);
                }
                // The special-host list is loaded from config only while it is empty and
                // checkSpecialHost is 1. It is a shared static, so later requests reuse it. Each
                // entry found in the host sends its own report, so a host matching two entries
                // reports twice.
                if (OkHttpAndWebViewLancet.specialHost.length == 0 && bdAuditConfig.checkSpecialHost == 1) {
                    OkHttpAndWebViewLancet.specialHost = bdAuditConfig.getSpecialHostList();
                }
                if (OkHttpAndWebViewLancet.specialHost.length > 0) {
                    for (String str : OkHttpAndWebViewLancet.specialHost) {
                        if (mHost != null && mHost.contains(str)) {
                            OkHttpAndWebViewLancet.reportOkHttp(((URL) context.targetObject).toString(), "CONTAIN_PSTATP", mHost, mPath);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        URL tempUrl = (URL) context.targetObject;
        HttpURLConnection con = (HttpURLConnection) tempUrl.openConnection();
        if (con instanceof HttpsURLConnection) {
            WebViewLogger.logDebug("TT_WEBVIEW", CommonUtils.newBuilderWithText("use HttpsURLConnection, url : ").append(mURL.toString()).toString());
            // init with nulls uses the default key managers, trust managers and random source. The
            // wrapper then sets TLS versions on each socket by SDK level.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            ((HttpsURLConnection) con).setSSLSocketFactory(new TlsSocketFactory(sslContext.getSocketFactory()));
        }
        // One timeout, 3000 ms unless changed on the request, bounds both the connect and each
        // read.
        con.setConnectTimeout(request.timeoutMillis);
        con.setReadTimeout(request.timeoutMillis);
        con.setUseCaches(false);
        con.setDoInput(true);
        // addRequestProperty adds to any existing value for the key instead of replacing it.
        if (request.headers != null) {
            for (String key : request.headers.keySet()) {
                con.addRequestProperty(key, request.headers.get(key));
            }
        }

        // Attach cookies from the WebView cookie store.
        try {
            if (cookieManager != null) {
                Map<String, List<String>> cookieMap = cookieManager.get(new URI(request.url), new HashMap<String, List<String>>());
                // All Cookie values are joined with no separator. WebViewCookieManager supplies at
                // most one value, the full cookie string, so the header is that string unchanged.
                StringBuilder builder = new StringBuilder();
                if (cookieMap != null && cookieMap.get("Cookie") != null) {
                    for (String cookie : cookieMap.get("Cookie")) {
                        builder.append(cookie);
                    }
                    String cookies = builder.toString();
                    if (!cookies.isEmpty()) {
                        con.addRequestProperty("Cookie", cookies);
                    }
                }
            }
        } catch (Exception e) {
        }

        // Only POST, PUT and PATCH write a body, and only when it is non-null; the bytes use the
        // platform default charset. Any other non-empty method is set as given, and
        // setRequestMethod rejects unknown ones with ProtocolException. A null or empty method
        // becomes GET.
        if ("POST".equals(request.method) || "PUT".equals(request.method) || "PATCH".equals(request.method)) {
            con.setRequestMethod(request.method);
            if (request.body != null) {
                con.setDoOutput(true);
                DataOutputStream outputStream = new DataOutputStream(con.getOutputStream());
                outputStream.write(request.body.getBytes());
                outputStream.close();
            }
        } else {
            if (!TextUtils.isEmpty(request.method)) {
                con.setRequestMethod(request.method);
            } else {
                con.setRequestMethod("GET");
            }
        }
        return con;
    }

    /**
     * Reads the whole stream as text in 2048-char chunks using the default charset, then closes
     * the reader. Null input gives null.
     */
    public String readString(InputStream input, Callback2 callback) throws IOException {
        if (input == null) {
            return null;
        }
        StringBuilder output = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
        char[] temp = new char[2048];
        int thisCount = 0;
        while (true) {
            thisCount = reader.read(temp);
            if (thisCount == -1) {
                break;
            }
            output.append(temp, 0, thisCount);
            if (callback != null) {
                output.length();
            }
        }
        reader.close();
        return output.toString();
    }

    /**
     * Copies the whole stream into a byte array in 2048-byte (1 << 11) chunks. Null input gives
     * null.
     */
    public byte[] readBytes(InputStream input, Callback2 callback) throws IOException {
        if (input == null) {
            return null;
        }
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        final int MAX_BUFFER_SIZE = 1 << 11;
        byte[] buf = new byte[MAX_BUFFER_SIZE];
        int thisCount = 0;
        while (true) {
            thisCount = input.read(buf, 0, buf.length);
            if (thisCount == -1) {
                break;
            }
            output.write(buf, 0, thisCount);
        }
        output.flush();
        return output.toByteArray();
    }

    public void sendAsync(final HttpRequest request, final Callback2 callback) {
        final Runnable job = new Runnable() {
            @Override
            public void run() {
                HttpResponse2 response = new HttpResponse2();
                HttpURLConnection conn = null;
                try {
                    conn = openConnection3(request, callback);
                    String requestBody = request.body;

                    // getHeaderFields sends the request and waits for the response headers, so
                    // cookies are stored before the status is read.
                    Map<String, List<String>> headerFields = conn.getHeaderFields();
                    if (cookieManager != null) {
                        cookieManager.put(new URI(request.url), headerFields);
                    }
                    int statusCode = conn.getResponseCode();

                    response.statusCode = String.valueOf(statusCode);
                    // Only 2xx bodies are kept; for other codes the error stream is read but body
                    // stays null. The dispatcher accepts only "200", so a 201 with a body still
                    // goes to onFailure.
                    if (statusCode >= 200 && statusCode <= 299) {
                        InputStream input = conn.getInputStream();
                        response.body = readBytes(input, callback);
                    } else {
                        InputStream input = conn.getErrorStream();
                        String content = readString(input, callback);
                    }
                    // callback must be null or an HttpResponseDispatcher, since it is cast before
                    // dispatch.
                    if (callback != null) {
                        ((HttpResponseDispatcher) callback).dispatch(response);
                    }
                } catch (final Exception ex) {
                    WebViewLogger.logInfo(Log.getStackTraceString(ex));
                    // On any exception the status becomes "-1", which the dispatcher always treats
                    // as failure. finally then releases the connection.
                    response.statusCode = String.valueOf(-1);
                    ex.getMessage();
                    if (callback != null) {
                        ((HttpResponseDispatcher) callback).dispatch(response);
                    }
                    if (ex instanceof IOException) {
                        try {
                            IOException ioException = (IOException) ex;
                        } catch (Throwable t) {
                            WebViewLogger.logInfo(Log.getStackTraceString(t));
                        }
                    }
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        };
        // One pool per adapter, created under its lock. At most three jobs run at once; further
        // jobs queue.
        synchronized (this) {
            if (executor == null) {
                executor = Executors.newFixedThreadPool(3);
            }
        }
        executor.execute(job);
    }
}
