/*
 * Shared network state and helpers for the APM SDK. postRequest posts through an IHttpService from
 * ServiceLocator when one is registered. Otherwise it uses an HttpURLConnection opened via
 * UrlConnectionHook, so the audit checks run. headerCache, keyed by app id, feeds getHeader,
 * getAnyHeader and the device_id lookup in getCommonParams. appContext must be set before
 * getApm6Dir or tryLockFile, and commonParams before getCommonParams, because both are
 * dereferenced without null checks.
 */
package apm.network;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.services.apm.api.HttpResponse;
import com.bytedance.services.apm.api.IHttpService;

import app.service.locator.ServiceLocator;
import apm.hook.UrlConnectionHook;
import apm.io.ClickContainer;

import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public class ApmNetwork {
    public static volatile Context appContext;
    public static FileLock fileLock;
    public static volatile boolean fileLocked = false;
    /**
     * ConcurrentHashMap iteration order is unspecified, so "first" in the methods below means
     * whichever entry iteration meets.
     */
    public static final ConcurrentHashMap<Long, JSONObject> headerCache = new ConcurrentHashMap<>();
    public static Map<String, String> commonParams;
    public static File apm6Dir;

    public static HttpResponse postRequest(String url, Map<String, String> headers, byte[] body) throws Exception {
        IHttpService service = ServiceLocator.getService(IHttpService.class);
        if (service != null) {
            // The registered service's response is returned as is; the fallback below runs only
            // when no service is found.
            return service.doPost(url, body, headers);
        }

        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            connection = (HttpURLConnection) UrlConnectionHook.openConnection4(com.bytedance.knot.base.Context.createInstance(new URL(url), null, "com/bytedance/framwork/core/sdklib/apm6/http/DefaultHttpService", "doRequest", ""));
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // headers must be non-null, since isEmpty is called on it directly.
            if (!headers.isEmpty()) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    if (entry == null) continue;
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // TextUtils.equals on two equal literals is always true, so output is always enabled.
            connection.setDoOutput(TextUtils.equals("POST", "POST"));
            connection.setRequestMethod("POST");
            if (body != null && body.length > 0) {
                DataOutputStream output = new DataOutputStream(connection.getOutputStream());
                output.write(body);
                output.flush();
                output.close();
            }
            // A non-200 reply returns just the status, without reading the body or headers.
            int statusCode = connection.getResponseCode();
            if (statusCode != 200) {
                return new HttpResponse(statusCode, null);
            }

            input = connection.getInputStream();
            byte[] data;
            String encoding = connection.getContentEncoding();
            // A gzip Content-Encoding, compared case-insensitively, means the body is
            // decompressed; otherwise it is read raw.
            if (!TextUtils.isEmpty(encoding) && encoding.equalsIgnoreCase("gzip")) {
                GZIPInputStream gzipInput = new GZIPInputStream(input);
                data = ClickContainer.readAll(gzipInput);
                gzipInput.close();
            } else {
                data = ClickContainer.readAll(input);
            }

            // only the first value of each response header is kept
            Map<String, List<String>> responseHeaders = connection.getHeaderFields();
            HashMap<String, String> headers2 = new HashMap<>();
            for (String key : responseHeaders.keySet()) {
                List<String> values = responseHeaders.get(key);
                if (values != null && values.size() > 0) {
                    headers2.put(key, values.get(0));
                }
            }
            return new HttpResponse(statusCode, headers2, data);
        } catch (Throwable ignored) {
            // Any throwable, including a 5000 ms connect or read timeout, yields null rather than
            // an exception. Callers therefore see null for a transport failure and a status-only
            // response for a non-200 reply.
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Throwable ignored) {
                }
            }
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                }
            }
        }
    }

    public static Map<String, String> getCommonParams() {
        // This is the fast path once a device_id has been stored.
        if (!TextUtils.isEmpty(commonParams.get("device_id"))) {
            return commonParams;
        }
        // take the first cached header whose device_id is numeric
        for (Long appId : headerCache.keySet()) {
            JSONObject header = headerCache.get(appId);
            if (header == null) continue;
            try {
                // optString gives an empty string for a missing key, which fails to parse. So
                // "abc" is skipped and "12345" is stored. The store mutates the shared
                // commonParams, so later calls take the fast path; if nothing parses, every call
                // rescans.
                Long.parseLong(header.optString("device_id"));
                commonParams.put("device_id", header.optString("device_id"));
                break;
            } catch (Throwable ignored) {
            }
        }
        return commonParams;
    }

    public static synchronized JSONObject getAnyHeader() {
        for (Long appId : headerCache.keySet()) {
            // Returns the value for whichever key iteration yields first, or null when the map is
            // empty.
            return headerCache.get(appId);
        }
        return null;
    }

    public static synchronized JSONObject getHeader(long appId) {
        return headerCache.get(appId);
    }

    /**
     * Takes an exclusive lock on file.lock once per process; once it is held, later calls return
     * true without retrying. If another process holds the lock, tryLock yields null, the channel
     * is closed, and this returns false.
     */
    public static synchronized boolean tryLockFile() {
        try {
            if (fileLocked) {
                return true;
            }
            File lockFile = new File(getApm6Dir(), "file.lock");
            if (!lockFile.exists()) {
                lockFile.createNewFile();
            }
            // On success the channel is left open and the lock is kept in a static field, so the
            // lock stays held.
            FileChannel channel = new RandomAccessFile(lockFile, "rw").getChannel();
            if (channel != null) {
                fileLock = channel.tryLock();
                if (fileLock == null) {
                    channel.close();
                    return false;
                }
                // fileLocked records whether the acquired lock is still valid, and later calls
                // rely on it.
                fileLocked = fileLock.isValid();
            }
            return fileLocked;
        } catch (Throwable e) {
            return false;
        }
    }

    /** The APM SDK's own directory, "apm6_sdk" under the app's files dir; made on first use. */
    public static synchronized File getApm6Dir() {
        // The path is cached on the first call without checking the mkdirs result, and appContext
        // must already be non-null.
        if (apm6Dir == null) {
            File file = new File(appContext.getFilesDir(), "apm6_sdk");
            apm6Dir = file;
            if (!file.exists()) {
                apm6Dir.mkdirs();
            }
        }
        return apm6Dir;
    }
}
