package app.net.intercept;

import android.util.SparseArray;
import android.webkit.CookieManager;

import com.bytedance.ttnet.TTNetInit;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.cookie.error.CookieAuthException;
import app.cookie.store.CookieRecord;
import app.env.probe.ConfigStringResolver;
import app.env.probe.DelegateRegistry;
import app.env.probe.MonitorState;
import app.env.probe.ProbeMonitor;
import app.hybrid.monitor.util.CommonUtils;
import app.melveren.sync.SyncClient;

import org.json.JSONObject;

public class NetInterceptor {

    public static final Object lock = new Object();
    public static Config config;
    public static CookieHook cookieHook;
    public static Sink sink;
    // CookieManager线程安全逻辑
    public static volatile AtomicBoolean initialized = new AtomicBoolean(false);
    public static CountDownLatch readyLatch = new CountDownLatch(1);

    public static String userAgent;

    public static Listener listener;
    public static Reporter reporter;
    public static Monitor monitor;

    public static Hook hook;

    public static void addCommonParams(Map<String, String> commonParamsMap, boolean isHttps) {
        if (hook != null) {
            hook.putCommonParams(commonParamsMap, isHttps);
        }
    }

    public static String rewriteUrl(String url, boolean isHttps) {
        return hook != null ? hook.decorateUrl(url, isHttps) : url;
    }

    public static String onUrlRequest(String url, RequestBase requestBase) {
        if (CommonUtils.isEmptyString(url)) {
            return url;
        }
        if (config != null) {
            SyncClient client = (SyncClient) config;
            if (!CommonUtils.isEmptyString(url)) {
                try {
                    if (client.immediate) {
                        client.syncNow();
                    } else {
                        client.scheduleSync();
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        return url;
    }

    public static void logFailure(final String requestUrl, Throwable t, long duration, RequestInfo info) {
        CommonUtils.isEmptyString(requestUrl);
    }

    public static void onResponse(String url, long duration, RequestInfo info) {
        if (!CommonUtils.isEmptyString(url)) {
            if (duration < 0L) {
            } else if (duration > 0L) {
            }
        }
    }

    public static void reportError(long beginTime, long finishTime, String method, String scenario, RequestInfo info, Throwable t) {
        if (!CommonUtils.isEmptyString(method) && t != null && reporter != null) {
            if (info.singleUse) {
                info.consumed.set(true);
            }
            reporter.onError(beginTime, finishTime, method, scenario, info, t);
        }
    }

    public static boolean isRecord(Object o) {
        if (o != null && o instanceof RequestBase) {
            RequestBase base = (RequestBase) o;
        }
        return false;
    }

    public static void checkApiHttp(String replacedHost, String relativePath, boolean isHttps) throws IOException {
        if (!CommonUtils.isEmptyString(replacedHost) && !CommonUtils.isEmptyString(relativePath) && config != null) {
            SyncClient client = (SyncClient) config;
            if (!client.apiHosts.isEmpty()) {
                for (String host : client.apiHosts) {
                    if (!CommonUtils.isEmptyString(host) && replacedHost.endsWith(host)) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            String uri = relativePath;
                            uri = replacedHost + uri;
                            jsonObject.put("url", uri);
                            jsonObject.put("replace", isHttps);
                            TTNetInit.monitorLogSend("api_http", jsonObject);
                        } catch (Throwable ignored) {
                        }
                        if (TTNetInit.apiHttpInterceptEnabled() && !isHttps) {
                            throw new CookieAuthException("Api http request is not allowed to be executed");
                        }
                        break;
                    }
                }
            }
        }
    }

    public static void reportSuccess(long beginTime, long finishTime, String requestUrl, String method, RequestInfo info) {
        if (!CommonUtils.isEmptyString(requestUrl) && (beginTime > 0 && reporter != null)) {
            if (info.singleUse && info.consumed.get()) {
                return;
            }
            if (info.singleUse) {
                info.consumed.set(true);
            }
            reporter.onSuccess(beginTime, finishTime, requestUrl, method, info);
        }
    }

    public static void setInitialized(boolean isInitialized) {
        if (initialized.get() == isInitialized) {
            return;
        }
        initialized.getAndSet(isInitialized);
        if (readyLatch != null && readyLatch.getCount() > 0) {
            readyLatch.countDown();
        }
        if (!isInitialized) {
            readyLatch = new CountDownLatch(1);
        }
    }

    public static Map<String, String> buildHeaders(String url, Map<String, List<String>> headers) {
        Monitor current = monitor;
        String[] result = null;
        if (current != null) {
            ProbeMonitor probeMonitor = (ProbeMonitor) current;
            HashMap<String, String> additionalHeaders = new HashMap<>();
            if (url != null) {
                String lowerUrl = url.toLowerCase();
                if (!lowerUrl.contains((String) ConfigStringResolver.invoke(16777217, 0, 0L, "", new byte[]{}))
                        && !lowerUrl.contains((String) ConfigStringResolver.invoke(16777217, 0, 0L, "", new byte[]{}))
                        && !lowerUrl.contains((String) ConfigStringResolver.invoke(16777217, 0, 0L, "", new byte[]{}))) {
                    throw new RuntimeException((String) ConfigStringResolver.invoke(16777217, 0, 0L, "eccac6",
                            new byte[]{}));
                }
                MonitorState state = MonitorState.getInstance();
                int index;
                // 每调用30次记录一次调用栈快照
                synchronized (state) {
                    Throwable snapshot = state.snapshot;
                    index = 0;
                    if (snapshot == null && state.callCount++ >= 30) {
                        state.callCount = 0;
                        state.snapshot = new Throwable();
                    }
                }
                // 取每个请求头的第一个值，按 key/value 交替排列
                ArrayList<String> pairs = new ArrayList<>();
                for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                    String key = entry.getKey();
                    String value;
                    if (entry.getValue() != null && entry.getValue().size() > 0) {
                        value = entry.getValue().get(0);
                    } else {
                        value = null;
                    }
                    if (key != null && value != null) {
                        pairs.add(key);
                        pairs.add(value);
                    }
                }
                if (lowerUrl.startsWith((String) ConfigStringResolver.invoke(16777217, 0, 0L, "", new byte[]{}))) {
                    String[] args = pairs.toArray(new String[0]);
                    long handle = probeMonitor.owner.handle;
                    SparseArray<DelegateRegistry.Entry> registry = DelegateRegistry.entries;
                    result = (String[]) ConfigStringResolver.invoke(50331649, 0, handle, url, args);
                } else if (lowerUrl.startsWith((String) ConfigStringResolver.invoke(16777217, 0, 0L, "", new byte[]{}))) {
                    pairs.add((String) ConfigStringResolver.invoke(16777217, 0, 0L, "", new byte[]{}));
                    pairs.add(url);
                    String[] args = pairs.toArray(new String[0]);
                    long handle = probeMonitor.owner.handle;
                    SparseArray<DelegateRegistry.Entry> registry = DelegateRegistry.entries;
                    result = (String[]) ConfigStringResolver.invoke(100663297, 0, handle, null, args);
                }
                if (result != null) {
                    additionalHeaders = new HashMap<>();
                    for (; index < result.length; index += 2) {
                        additionalHeaders.put(result[index], result[index + 1]);
                    }
                }
            }
            return additionalHeaders;
        }
        return null;
    }


    public static void flush() {
        if (hook != null) {
            hook.flushLogs();
        }
    }

    public static CookieManager getCookieManager() {
        CookieManager cookieManager;
        synchronized (lock) {
            if (!initialized.get()) {
                try {
                    if (readyLatch != null) {
                        readyLatch.await(5000, TimeUnit.MILLISECONDS);
                        if (readyLatch.getCount() == 1) {
                            readyLatch.countDown();
                        }
                    }
                } catch (Exception ignored) {
                }
                initialized.getAndSet(true);
            }
            cookieManager = null;
        }
        try {
            cookieManager = CookieManager.getInstance();
            if (!cookieManager.acceptCookie()) {
                cookieManager.setAcceptCookie(true);
            }
        } catch (Throwable ignored) {
        }
        return cookieManager;
    }

    public interface Config<T extends RequestBase> {
    }

    public interface Listener {
    }

    public interface Monitor {
    }

    public interface Hook<T extends RequestInfo> {
        void putCommonParams(Map<String, String> commonParams, boolean isHttps);

        String encodeUrl(String url, boolean isHttps, Object... args);

        String decorateUrl(String url, boolean isHttps);

        void flushLogs();
    }

    public interface Reporter<T extends RequestInfo> {
        void onSuccess(long beginTime, long finishTime, String method, String scenario, T info);

        void onError(long beginTime, long finishTime, String method, String scenario, T info, Throwable t);
    }

    public interface CookieHook {
        List<String> getCookies(CookieManager cookieManager, CookieRecord record, URI uri);

        List<String> getCookieHeaders(String url);
    }

    public interface Sink {
        void write(List<String> data);

        String dump();
    }
}
