/*
 * Runs the app's own request type over OkHttp. Okhttp3Client is a lazily created singleton call
 * factory. Its constructor loads stored traffic-control config in the main process and starts the
 * HTTP DNS manager, each at most once. newCall passes the request through two rewrite hooks and
 * wraps it in an OkHttp3Call. That call's constructor builds or reuses one shared OkHttpClient
 * kept in ProtocolConfig, derives a per-call client with timeouts and a tracing listener, rewrites
 * the URL, and builds the okhttp3 Request. execute runs the call, fills the RequestInfo with
 * timings and headers, then reads or streams the body and reports success or failure through
 * NetInterceptor. Shared static state includes the application context, DNS settings, a cached
 * user agent and version code, and the last result code and message, which are copied into every
 * report.
 */
package app.net.okhttp;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import app.download.PrivateApiManager;
import app.hybrid.monitor.util.CommonUtils;
import net.NetworkStatus;
import app.sdk.host.net.NetworkListenerImpl;
import app.sdk.monitor.util.CrashUtils;
import app.net.intercept.NetInterceptor;
import app.net.intercept.RequestBase;
import app.net.intercept.RequestInfo;
import app.cookie.error.CookieSpecException;
import app.cookie.error.HttpStatusException;
import app.sdk.net.client.core.http.hook.RequestHookManager;
import app.sdk.net.client.core.http.io.ResponseStreams;
import app.httpdns.model.HttpDnsManager;
import app.httpdns.model.HttpDnsMarker;
import app.httpdns.util.ForegroundMonitor;
import app.httpdns.model.DnsCacheEntry;
import app.dispatch.ActionRule;
import app.dispatch.RuleEntry;
import app.dispatch.RuleSet;
import app.dispatch.TncConfigManager;
import app.dispatch.DispatchRule.DispatchResult;
import app.sysprops.WsUtils;
import app.sdk.net.client.core.http.util.UrlHelper;
import app.sdk.net.client.core.http.util.UrlParams;
import app.net.boe.BoeUrlRewriter;
import net.ixtazo.RuleManager;
import app.sdk.net.client.core.stats.connection.ConnectionTracker;
import net.jalvovia.client.CollectorRegistry;
import net.jalvovia.client.RequestTrace;
import app.net.model.Call;
import app.net.model.CallFactory;
import app.net.model.Header2;
import app.net.model.Response2;
import net.jalvovia.client.body.BytesResponseBody;
import net.jalvovia.client.body.OutboundBody;
import net.jalvovia.client.body.ResponseBody;
import okhttp3.internal.http.HttpMethod;

import com.bytedance.common.utility.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.CookieJar;
import okhttp3.EventListener;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Okhttp3Client implements CallFactory {
   /**
    * Written only by getInstance, under the class lock. volatile lets the double-checked read
    * outside the lock see a fully built instance.
    */
   public static volatile Okhttp3Client sInstance;
   /**
    * Application context, set by the constructor. addRequestHeaders, fillMetrics and execute read
    * it, so it must be set before the default User-Agent is built.
    */
   public static Context appContext;
   /**
    * A value of 0 means not looked up yet, or the lookup failed. It is guarded by versionLock.
    */
   public static int cachedVersionCode;
   public static volatile int dnsPort;
   /**
    * Must be non-empty when the first instance is built while DNS is not loaded, or the
    * constructor throws IllegalArgumentException. It is copied to the DNS manager only if the
    * manager has no domain of its own.
    */
   public static volatile String httpDnsDomain;
   /**
    * Optional. execute calls onResponse once response headers arrive and onFailure for any
    * exception thrown inside its try block.
    */
   public static RequestCallback eventListener;
   public static volatile String[] fallbackHosts;
   /** App id sent with HTTP DNS queries; set by the embedding app. */
   public static volatile int aid;
   /**
    * Copied into the DNS manager only when the manager's own preload set is empty and this array
    * holds between 1 and 10 hosts.
    */
   public static volatile String[] preloadHosts;
   /**
    * Replaced by every constructor run. Its client field holds the shared OkHttpClient that
    * OkHttp3Call builds lazily.
    */
   public static ProtocolConfig clientFactory;
   /**
    * Copied into RequestInfo.resultCode by readResponseBody and reportFailure. It stays -1 until
    * other code writes it.
    */
   public static volatile int lastResultCode = -1;
   /**
    * Copied into RequestInfo.errorMessage next to lastResultCode.
    */
   public static volatile String lastErrorMessage = "";
   /**
    * The default User-Agent. It is empty until addRequestHeaders first needs one and builds it.
    */
   public static volatile String cachedUserAgent = "";
   public static final Object versionLock = new Object();

   /**
    * Runs two one-time setups, each guarded by its own flag: applying the stored traffic-control
    * JSON, and wiring up the HTTP DNS manager. It throws IllegalArgumentException when DNS is not
    * loaded yet and appContext is null or httpDnsDomain is empty.
    */
   public Okhttp3Client(Context context) {
      appContext = context.getApplicationContext();
      clientFactory = new ProtocolConfig();
      TncConfigManager tncConfig = TncConfigManager.getInstance();
      Context localContext = appContext;
      Objects.requireNonNull(tncConfig);
      // configLoaded is set even when nothing is stored or the JSON fails to parse. A bad stored
      // string is therefore not retried in this process.
      if (WsUtils.isMainProcess(localContext) && !TncConfigManager.configLoaded.get()) {
         SharedPreferences preferences = localContext.getSharedPreferences("melveren_tnc_config", Context.MODE_PRIVATE);
         String config = preferences.getString("tnc_config_str", null);
         String etag = preferences.getString("melveren_tnc_etag", null);
         String abTest = preferences.getString("melveren_tnc_abtest", null);

         try {
            if (!TextUtils.isEmpty(config)) {
               JSONObject json = new JSONObject(config);
               // The stored JSON is applied together with its stored etag and ab-test strings,
               // stamped with the current wall-clock time.
               TncConfigManager.getInstance().updateConfig(json, 0, etag, abTest, System.currentTimeMillis());
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }

         TncConfigManager.configLoaded.set(true);
      }

      HttpDnsManager dnsManager = HttpDnsManager.getInstance();
      HttpDnsMarker depend = new HttpDnsMarker() {
      };
      // dnsLoaded makes this whole block run once per manager, so receivers and lifecycle
      // callbacks are registered only once.
      if (!dnsManager.dnsLoaded) {
         if (appContext == null || TextUtils.isEmpty(httpDnsDomain) || String.valueOf(dnsPort) == null) {
            dnsManager.state = null;
            throw new IllegalArgumentException("you must set correct httpdns depend");
         }

         dnsManager.state = depend;
         // A domain already set on the manager takes precedence over the static one.
         if (TextUtils.isEmpty(dnsManager.httpDnsDomain)) {
            dnsManager.httpDnsDomain = httpDnsDomain;
         }

         // The flag is set before preloading and registration start, so any later constructor
         // skips this block.
         dnsManager.dnsLoaded = true;
         dnsManager.startPreload();
         NetworkChangeReceiver2 monitor = dnsManager.dnsLock;
         Context monitorContext = appContext;
         if (monitorContext != null) {
            // Listens for connectivity-change broadcasts through the manager's receiver.
            IntentFilter filter = app.util.CommonUtils.intentFilterOf("android.net.conn.CONNECTIVITY_CHANGE");
            monitorContext.registerReceiver(monitor.connectivityReceiver, filter);
         }

         // Lifecycle callbacks can only be registered through an Application. The
         // ForegroundMonitor gets the network monitor as its listener first.
         if (monitorContext instanceof Application) {
            Application application = (Application) monitorContext;
            ForegroundMonitor callbacks = monitor.networkMonitor;
            callbacks.listener = monitor;
            application.registerActivityLifecycleCallbacks(callbacks);
         }

         // Example: if the manager already holds hosts, they are re-resolved and the static array
         // is ignored. If it holds none, a static array of 3 hosts is added and resolved, while an
         // array of 12 is skipped and nothing is resolved.
         if (dnsManager.preloadHosts.size() < 1) {
            // at most ten hosts are resolved up front
            if (preloadHosts != null && preloadHosts.length > 0 && preloadHosts.length <= 10) {
               ConcurrentSkipListSet hosts = dnsManager.preloadHosts;
               hosts.addAll(Arrays.asList(preloadHosts));
               dnsManager.resolvePreloadHosts(DnsCacheEntry.CacheEvent.PRELOAD_BATCH);
            }
         } else {
            dnsManager.resolvePreloadHosts(DnsCacheEntry.CacheEvent.PRELOAD_BATCH);
         }

         // Posts message code 5 to the DNS work handler, with the manager as its payload, after
         // preloading has been started.
         Message message = Message.obtain();
         message.what = 5;
         message.obj = dnsManager;
         HttpDnsManager.workHandler.sendMessage(message);
      }
   }

   /**
    * Finishes an okhttp3 Request. It forces gzip, copies the caller's non-empty headers, and makes
    * sure a User-Agent is present. That is the caller's own, else the interceptor's with a suffix,
    * else a default built once per process.
    */
   public static Request addRequestHeaders(Request.Builder builder, List<Header2> headers) throws IOException {
      // OkHttp decompresses transparently only when it adds Accept-Encoding itself. Because the
      // header is set here, bodies stay compressed, and the readers check Content-Encoding for
      // gzip themselves.
      builder.header("Accept-Encoding", "gzip");
      boolean hasUserAgent = false;
      if (headers != null) {
         for (Header2 header : headers) {
            // Headers with an empty name or value are dropped. The User-Agent match is
            // case-sensitive, so a "user-agent" header is copied but still counts as missing.
            if (!CommonUtils.isEmptyString(header.name) && !CommonUtils.isEmptyString(header.value)) {
               if ("User-Agent".equals(header.name)) {
                  hasUserAgent = true;
               }

               builder.addHeader(header.name, header.value);
            }
         }
      }

      String userAgent;
      if (!hasUserAgent && !CommonUtils.isEmptyString(userAgent = NetInterceptor.userAgent)) {
         builder.addHeader("User-Agent", userAgent + " tt-ok/3.10.0.2");
         hasUserAgent = true;
      }

      if (!hasUserAgent) {
         if (TextUtils.isEmpty(cachedUserAgent)) {
            StringBuilder agent = new StringBuilder();
            agent.append(appContext.getPackageName());
            agent.append('/');
            Context context = appContext;
            int versionCode;
            // The version code is looked up once under the lock. If the package is not found, 0 is
            // appended and kept in the cached string.
            synchronized (versionLock) {
               if (cachedVersionCode == 0) {
                  PackageManager packageManager = context.getPackageManager();
                  String packageName = context.getPackageName();
                  try {
                     cachedVersionCode = packageManager.getPackageInfo(packageName, 0).versionCode;
                  } catch (PackageManager.NameNotFoundException e) {
                     // the version code stays 0
                  }
               }

               versionCode = cachedVersionCode;
            }

            agent.append(versionCode);
            agent.append(" (Linux; U; Android ");
            agent.append(Build.VERSION.RELEASE);
            agent.append("; ");
            agent.append(Locale.getDefault().toString());
            String model = Build.MODEL;
            // An empty model or build id is left out together with its separator.
            if (model.length() > 0) {
               agent.append("; ");
               agent.append(model);
            }

            String buildId = Build.ID;
            if (buildId.length() > 0) {
               agent.append("; Build/");
               agent.append(buildId);
            }

            cachedUserAgent = agent.append(";").append("tt-ok/3.10.0.2").append(')').toString();
         }

         String defaultAgent = cachedUserAgent;
         if (!TextUtils.isEmpty(defaultAgent)) {
            builder.addHeader("User-Agent", defaultAgent);
         }
      }

      return builder.build();
   }

   /**
    * Starts the per-call report JSON. It returns an empty object for a null request. info must be
    * non-null when request is non-null.
    */
   public static JSONObject buildRequestInfo(Request request, RequestInfo info) {
      JSONObject json = new JSONObject();
      if (request == null) {
         return json;
      }

      try {
         json.put("hc", "SsOkHttp3Client");
         json.put("hcv", "tt-ok/3.10.0.2");
         // JSONObject.put with a null value removes the key, so a request without a User-Agent has
         // no "ua" entry.
         json.put("ua", request.header("User-Agent"));
         // These flags are set by handleTuringVerify, which rebuilds this JSON afterwards so the
         // turing keys appear.
         if (info.reportable) {
            json.put("turing_callback", info.deadline);
         }

         if (info.retryable) {
            json.put("turing_retry", "1");
         }
      } catch (Exception e) {
         // On any exception the partly filled object is still returned.
         e.printStackTrace();
      }

      return json;
   }

   /**
    * Turns headers into a JSON string, or "" on failure.
    */
   public static String headersToJson(Headers headers) {
      JSONObject json;
      Map<String, List<String>> map;
      try {
         json = new JSONObject();
         map = headers.toMultimap();
      } catch (Exception e) {
         e.printStackTrace();
         return "";
      }

      // toMultimap must return a TreeMap. Any other map type throws ClassCastException here, outside
      // both catch blocks.
      TreeMap<String, List<String>> sorted = (TreeMap<String, List<String>>) map;
      try {
         for (Map.Entry<String, List<String>> entry : sorted.entrySet()) {
            String key = entry.getKey();
            List<String> values = entry.getValue();
            if (!TextUtils.isEmpty(key) && values != null && values.size() > 0) {
               for (String value : values) {
                  // put overwrites earlier values, so only the last value of a repeated name is
                  // kept. Two Set-Cookie values a then b give "b".
                  json.put(key, value);
               }
            }
         }

         return json.toString();
      } catch (Exception e) {
         e.printStackTrace();
         return "";
      }
   }

   /**
    * Builds a JSON string of the response headers for failure reports. Any Throwable, or a null
    * response or header set, gives "".
    */
   public static String responseHeadersToString(okhttp3.Response response) {
      if (response == null) {
         return "";
      }

      try {
         Headers headers = response.headers();
         if (headers == null) {
            return "";
         }

         JSONObject json = new JSONObject();
         for (String name : headers.names()) {
            if (CommonUtils.isEmptyString(name)) {
               continue;
            }

            List<String> values = headers.values(name);
            if (values != null && !values.isEmpty()) {
               StringBuilder builder = new StringBuilder();
               int count = 0;
               // Empty values are skipped and the rest are joined with "; ". Values "a", "" and
               // "b" give "a; b", and a name whose values are all empty maps to "".
               for (String value : values) {
                  if (CommonUtils.isEmptyString(value)) {
                     continue;
                  }

                  if (count == 0) {
                     builder.append(value);
                  } else {
                     builder.append("; ");
                     builder.append(value);
                  }

                  count++;
               }

               json.put(name, builder.toString());
            }
         }

         return json.toString();
      } catch (Throwable e) {
         return "";
      }
   }

   /**
    * Does nothing without a trace. Otherwise it stamps the trace, serializes it into jsonBody
    * under "retrofit", and then, if listener metrics exist, copies phase durations and byte counts
    * into info.
    */
   public static void fillMetrics(RequestInfo info, RequestTrace trace, RequestMetrics metrics) {
      if (trace != null) {
         trace.fallback = info.resultCode;
         trace.fallbackMessage = info.errorMessage;
         trace.executeCallEndTime = SystemClock.uptimeMillis();
         trace.reportTime = System.currentTimeMillis();
         trace.melverenVersion = "4.0.76.2";

         try {
            // The trace is serialized before the info fields below are filled, so "retrofit" holds
            // only what the trace had at this point.
            info.jsonBody.put("retrofit", trace.toJsonString());
         } catch (JSONException e) {
            e.printStackTrace();
         }

         if (metrics == null) {
            return;
         }

         Context context = appContext;
         // The phases come from the OkHttp events TracingEventListener records: request send,
         // response receive, the wait between them, connect (TLS added on top), DNS, the whole
         // call, and the body and header byte counts of both directions.
         long requestEnd = Math.max(metrics.getRequestHeadersEndTime(), metrics.getRequestBodyEndTime());
         // A missing time reads as -1, as the check further down shows, so max keeps whichever end
         // was recorded. Example: headers end 120 and body end -1 give 120.
         long responseEnd = Math.max(metrics.getResponseHeadersEndTime(), metrics.getResponseBodyEndTime());
         // Overwrites any remote address that applyRemoteAddr stored earlier.
         info.url = metrics.getRemoteAddress();
         info.requestSize = RequestMetrics.elapsedMillis(metrics.getRequestHeadersStartTime(), requestEnd);
         info.responseSize = RequestMetrics.elapsedMillis(metrics.getResponseHeadersStartTime(), responseEnd);
         // The gap from the end of the request to the first response header, which is the server
         // wait.
         info.downloadSize = RequestMetrics.elapsedMillis(requestEnd, metrics.getResponseHeadersStartTime());
         long connectPart = RequestMetrics.elapsedMillis(metrics.getConnectStartTime(), metrics.getConnectEndTime());
         // This adds two intervals. For example, 40 ms of TLS plus 25 ms of connect give 65.
         info.retryDelay = RequestMetrics.elapsedMillis(metrics.getSecureConnectStartTime(), metrics.getSecureConnectEndTime()) + connectPart;
         info.timeoutMs = RequestMetrics.elapsedMillis(metrics.getDnsStartTime(), metrics.getDnsEndTime());
         // This is true only when no response end was recorded but the cache answered.
         info.finished = responseEnd == -1L && metrics.hasCacheResponse;
         info.cacheTime = -1L;
         info.maxAge = RequestMetrics.elapsedMillis(metrics.getCallStartTime(), metrics.getCallEndTime());
         info.expireTime = metrics.getRequestBodyBytes();
         // Body byte counts come first; header sizes are added just below. Example: 300 body bytes
         // plus 180 header bytes give 480.
         info.offset = metrics.getResponseBodyBytes();
         // The current network type, stored as a string.
         info.method = String.valueOf(NetworkStatus.getNetworkType(context));
         Headers callbackHeaders = metrics.getRequestHeaders();
         if (callbackHeaders != null) {
            callbackHeaders.toString();
            long current = info.expireTime;
            info.expireTime = callbackHeaders.byteCount() + current;
         }

         Headers serverHeaders = metrics.getResponseHeaders();
         if (serverHeaders != null) {
            serverHeaders.toString();
            long current = info.offset;
            info.offset = serverHeaders.byteCount() + current;
         }

         info.tag = metrics.getProtocol() != null ? metrics.getProtocol().toString() : "";
      }
   }

   /**
    * Stores a non-empty remote address on info and on its RequestBase, if there is one. Empty
    * input or a null info does nothing, and any Throwable is swallowed.
    */
   public static void applyRemoteAddr(String remoteAddr, RequestInfo info) {
      if (!CommonUtils.isEmptyString(remoteAddr) && info != null) {
         try {
            Logger.debug();
            info.url = remoteAddr;
            RequestBase base = info.base;
            if (base != null) {
               base.url = remoteAddr;
            }
         } catch (Throwable e) {
         }
      }
   }

   /**
    * Double-checked lazy singleton. Only the first caller's context is used, and contexts passed
    * on later calls are ignored.
    */
   public static Okhttp3Client getInstance(Context context) {
      if (sInstance == null) {
         synchronized (Okhttp3Client.class) {
            if (sInstance == null) {
               sInstance = new Okhttp3Client(context);
            }
         }
      }

      return sInstance;
   }

   /**
    * Returns the X-TT-LOGID header, or null. As a side effect it first records the
    * x-net-info.remoteaddr header on info. OkHttp header lookup ignores case.
    */
   public static String getLogId(okhttp3.Response response, RequestInfo info) {
      String logId = null;
      if (response == null) {
         return null;
      }

      String remoteAddr = response.headers().get("x-net-info.remoteaddr");
      applyRemoteAddr(remoteAddr, info);
      String header = response.headers().get("X-TT-LOGID");
      return header != null ? header : logId;
   }

   /**
    * Reports a failed call, and does nothing at all when url is null. It fills the JSON with the
    * exception and response headers, recovers a remote address if none is known, stamps times and
    * result codes, fills metrics, logs and reports the error, and finally cancels the OkHttp call.
    */
   public static void reportFailure(Request request, String url, long startTime, RequestInfo info, String logId, Exception error, okhttp3.Call call, okhttp3.Response response, RequestTrace trace, RequestMetrics metrics) {
      if (url != null) {
         try {
            // The report JSON is created on demand because the failure may come before the
            // constructor built it. Throwables while filling it are swallowed so reporting
            // continues.
            if (info != null && info.jsonBody == null) {
               info.jsonBody = buildRequestInfo(request, info);
            }

            info.jsonBody.put("ex", error.getMessage());
            String responseHeaders = responseHeadersToString(response);
            if (!CommonUtils.isEmptyString(responseHeaders)) {
               info.jsonBody.put("response-headers", responseHeaders);
            }
         } catch (Throwable e) {
         }

         if (info != null && CommonUtils.isEmptyString(info.url)) {
            String remoteAddr;
            try {
               // the remote address leads the message, separated by '|'
               String[] parts = error.getMessage().split("\\|");
               if (parts != null && parts.length >= 2) {
                  Logger.debug();
                  remoteAddr = parts[0];
               } else {
                  remoteAddr = "";
               }
            } catch (Throwable e) {
               remoteAddr = "";
            }

            applyRemoteAddr(remoteAddr, info);
         }

         // The duration is measured from the wall-clock start time given by the caller.
         long duration = System.currentTimeMillis() - startTime;
         info.totalTime = System.currentTimeMillis();
         info.resultCode = lastResultCode;
         info.errorMessage = lastErrorMessage;
         fillMetrics(info, trace, metrics);
         NetInterceptor.logFailure(url, error, duration, info);
         NetInterceptor.reportError(duration, startTime, url, logId, info, error);
         if (call != null) {
            call.cancel();
         }
      }
   }

   /**
    * Null-tolerant close that goes through ResponseStreams.
    */
   public static void closeBody(okhttp3.ResponseBody body) {
      if (body == null) {
         return;
      }

      ResponseStreams.close(body);
   }

   /**
    * Reads an error body through ResponseStreams up to maxLength and always closes the stream,
    * even if reading throws. It returns nothing; it only drains and traces the body.
    */
   public static void readStreamAndLog(boolean gzip, Map headers, int maxLength, InputStream stream, String contentType, RequestTrace trace) throws IOException {
      if (stream == null) {
         return;
      }

      int[] length = new int[1];
      byte[] data;
      try {
         length[0] = 0;
         // length[0] receives the number of bytes read, so only that many are copied out of the
         // returned buffer.
         data = ResponseStreams.readBody(gzip, headers, maxLength, stream, length, trace);
      } finally {
         ResponseStreams.close(stream);
      }

      int size = length[0];
      byte[] body = new byte[size];
      if (data != null && length[0] > 0) {
         System.arraycopy(data, 0, body, 0, length[0]);
      }

      if (size > 0 && !CommonUtils.isEmptyString(contentType) && Logger.debug()) {
         try {
            okhttp3.MediaType mediaType = okhttp3.MediaType.get(contentType);
            if ("text".equalsIgnoreCase(mediaType.type())
                  || "application/json".equalsIgnoreCase(mediaType.type() + "/" + mediaType.subtype())) {
               CommonUtils.isEmptyString(mediaType.parameter("charset"));
            }
         } catch (Throwable e) {
         }
      }
   }

   /**
    * Returns the response body for non-streaming calls. It returns an empty array when the
    * response or body is null, and throws HttpStatusException for any status other than 200 unless
    * the RequestBase marks the call as a success.
    */
   public static byte[] readResponseBody(String url, int maxLength, okhttp3.Response response, long startTime, RequestInfo info, String logId, RequestTrace trace, RequestMetrics metrics) throws IOException {
      if (response == null) {
         return new byte[0];
      }

      int code = response.code();
      okhttp3.ResponseBody body = response.body();
      Map<String, List<String>> headers = response.headers().toMultimap();
      String encoding = response.headers().get("Content-Encoding");
      boolean gzip = "gzip".equals(encoding);
      String contentType = response.headers().get("Content-Type");
      // The last result code and message are copied before branching, so success and error reports
      // both carry them.
      info.resultCode = lastResultCode;
      info.errorMessage = lastErrorMessage;
      if (code != 200) {
         RequestBase base = info.base;
         if (!(base != null && base.success)) {
            // A 304 is reported to NetInterceptor as a success with full timings, yet it still
            // falls through to the throw. execute then rethrows it without a failure report.
            if (code == 304) {
               info.receiveTime = System.currentTimeMillis();
               long duration = System.currentTimeMillis() - startTime;
               info.totalTime = System.currentTimeMillis();
               fillMetrics(info, trace, metrics);
               NetInterceptor.onResponse(url, duration, info);
               NetInterceptor.reportSuccess(duration, startTime, url, logId, info);
            }

            // Example: a 404 has its body drained and closed, then HttpStatusException(404) is
            // thrown. A 201 is handled the same way, because only 200 passes here.
            String message = response.message();
            if (body != null) {
               readStreamAndLog(gzip, headers, maxLength, body.byteStream(), contentType, trace);
               ResponseStreams.close(body);
            }

            throw new HttpStatusException(code, message);
         }
      }

      if (body != null) {
         info.receiveTime = System.currentTimeMillis();
         InputStream stream = body.byteStream();
         int[] length = new int[1];
         byte[] data;
         try {
            length[0] = 0;
            data = ResponseStreams.readBody(gzip, headers, maxLength, stream, length, trace);
         } finally {
            ResponseStreams.close(stream);
         }

         int size = length[0];
         byte[] bytes = new byte[size];
         if (data != null && length[0] > 0) {
            System.arraycopy(data, 0, bytes, 0, length[0]);
         }

         // Decodes the first size bytes in place when the content type calls for it.
         if (ResponseStreams.needsDecode(contentType)) {
            ResponseStreams.decode(bytes, size);
         }

         long duration = System.currentTimeMillis() - startTime;
         info.totalTime = System.currentTimeMillis();
         fillMetrics(info, trace, metrics);

         try {
            // Failures in the hook that saves the body are ignored so they cannot fail the
            // response.
            RequestHookManager.getInstance().saveBody(response, url, bytes);
         } catch (Throwable e) {
         }

         NetInterceptor.onResponse(url, duration, info);
         NetInterceptor.reportSuccess(duration, startTime, url, logId, info);
         return bytes;
      }

      // With no body there is no success report and no metrics fill.
      return new byte[0];
   }

   @Override
   public Call newCall(com.bytedance.retrofit2.client.Request request) throws IOException {
      try {
         com.bytedance.retrofit2.client.Request hooked = RequestHookManager.getInstance().rewriteRequest(request);
         if (hooked != null) {
            request = hooked;
         }
      } catch (Throwable e) {
      }

      long uptimeMillis = SystemClock.uptimeMillis();
      com.bytedance.retrofit2.client.Request filtered = RuleManager.getInstance().rewriteRequest(request);
      if (request.getMetrics() != null) {
         request.getMetrics().queryFilter = SystemClock.uptimeMillis() - uptimeMillis;
      }

      com.bytedance.retrofit2.client.Request target = filtered != null ? filtered : request;
      return new Okhttp3Client.OkHttp3Call(target);
   }

   /**
    * Wraps one OkHttp call per instance. The constructor does all preparation and may throw
    * IOException after reporting. The RequestTrace field comes from the request, and the
    * RequestMetrics field is filled by the tracing event listener.
    */
   public static class OkHttp3Call implements Call, CollectorRegistry {
      /**
       * Set by handleTuringVerify. While it is true, toRetrofitHeaders drops the bdturing-verify
       * header from every response it converts.
       */
      public static boolean turingVerified;
      public okhttp3.Response response;
      public RequestInfo requestContext = RequestInfo.newInstance();
      public long startTime = 0L;
      public String logId = null;
      public RequestTrace metrics = null;
      /**
       * Created in the constructor and written by listener callbacks; volatile so those threads
       * see it.
       */
      public volatile RequestMetrics trace = null;
      /**
       * Makes cancel report a streaming call at most once.
       */
      public boolean canceled = false;
      public OkHttpClient okHttpClient;
      public com.bytedance.retrofit2.client.Request request;
      public Request okRequest;
      public okhttp3.Call okCall;

      /**
       * Builds or refreshes the shared client under the NetInterceptor.class lock, then derives
       * this call's client, rewrites the URL, and builds the okhttp3 Request and Call. Any
       * exception is reported and rethrown as IOException.
       */
      public OkHttp3Call(com.bytedance.retrofit2.client.Request request) throws IOException {
         ProtocolConfig config = Okhttp3Client.clientFactory;
         OkHttpClient client;
         synchronized (NetInterceptor.class) {
            OkHttpClient current = config.client;
            if (current != null) {
               int level = ProtocolConfig.protocolState;
               // While the protocol state is between 1 and 3, the existing shared client is
               // rebuilt with the protocols applied on every new call.
               if (level > 0 && level < 4) {
                  OkHttpClient.Builder builder = current.newBuilder();
                  ProtocolConfig.applyProtocols(builder);
                  config.client = builder.build();
               }

               client = config.client;
            } else {
               OkHttpClient.Builder builder = new OkHttpClient.Builder();
               int level = ProtocolConfig.protocolState;
               if (level > 0 && level < 4) {
                  ProtocolConfig.applyProtocols(builder);
               }

               TimeUnit unit = TimeUnit.MILLISECONDS;
               // Up to 15 idle connections, each kept for 180 s, with 15 s timeouts for connect,
               // read and write.
               builder.connectionPool(new ConnectionPool(15, 180000L, unit));
               builder.connectTimeout(15000L, unit);
               builder.readTimeout(15000L, unit);
               builder.writeTimeout(15000L, unit);
               ClientConfigInterceptor configInterceptor = new ClientConfigInterceptor(config);
               // OkHttp runs network interceptors in the order they are added: config, then
               // address error, then cookie.
               builder.addNetworkInterceptor(configInterceptor);
               builder.addNetworkInterceptor(new AddressErrorInterceptor(config));
               builder.addNetworkInterceptor(new CookieInterceptor());
               HybridDns dns = HybridDns.getInstance();
               Objects.requireNonNull(dns, "dns == null");
               builder.dns(dns);
               // OkHttp's own cookie jar is turned off.
               builder.cookieJar(CookieJar.NO_COOKIES);
               TraceInterceptor traceInterceptor = new TraceInterceptor();
               // Application interceptors run once per call, trace first and then monitor, before
               // redirects and retries.
               builder.addInterceptor(traceInterceptor);
               MonitorInterceptor monitorInterceptor = new MonitorInterceptor();
               builder.addInterceptor(monitorInterceptor);
               ProtocolConfig.enableTls12(builder);
               builder.followRedirects(true);
               client = config.client = builder.build();
            }
         }

         this.okHttpClient = client;
         Object extraInfo = request.getExtraInfo();
         NetInterceptor.flush();
         NetInterceptor.isRecord(extraInfo);
         NetInterceptor.getCookieManager();
         this.request = request;
         String url = request.getUrl();
         RequestTrace requestMetrics = request.getMetrics();
         this.metrics = requestMetrics;
         // Copies the app-level start and before-interceptors times into the report.
         if (requestMetrics != null) {
            RequestInfo info = this.requestContext;
            info.startTime = requestMetrics.appRequestStartTime;
            info.endTime = requestMetrics.beforeAllInterceptTime;
         }

         this.trace = new RequestMetrics();
         this.trace.requestUrl = url;
         long now = this.startTime = System.currentTimeMillis();
         RequestInfo info = this.requestContext;
         info.sendTime = now;
         info.errorType = 1;
         // The single-use flag simply follows whether the response is streamed.
         if (this.request.isResponseStreaming()) {
            this.requestContext.singleUse = true;
         } else {
            this.requestContext.singleUse = false;
         }

         try {
            OkHttpClient baseClient = this.okHttpClient;
            Objects.requireNonNull(baseClient);
            // newBuilder shares the shared client's connection pool and dispatcher, so only this
            // call's settings differ.
            OkHttpClient.Builder builder = baseClient.newBuilder();
            long timeout = 15000;
            TimeUnit unit = TimeUnit.MILLISECONDS;
            builder.connectTimeout(timeout, unit);
            builder.readTimeout(timeout, unit);
            builder.writeTimeout(timeout, unit);
            if (request.getExtraInfo() instanceof RequestBase) {
               this.requestContext.base = (RequestBase) request.getExtraInfo();
               RequestBase base = this.requestContext.base;
               long beginTime = base.beginTime;
               // A RequestBase can override timeouts: beginTime sets connect, latency sets write,
               // finishTime sets read. Non-positive values keep 15000. Example: 5000, 0 and 30000
               // give connect 5 s, write 15 s, read 30 s.
               if (beginTime > 0L || base.finishTime > 0L || base.latency > 0L) {
                  if (beginTime > 0L) {
                     builder.connectTimeout(beginTime, unit);
                  }

                  long latency = base.latency;
                  if (latency > 0L) {
                     builder.writeTimeout(latency, unit);
                  }

                  long finishTime = base.finishTime;
                  if (finishTime > 0L) {
                     builder.readTimeout(finishTime, unit);
                  }
               }
            }

            // The shared client's listener is wrapped, so both it and this call's trace receive
            // events. The shared factory makes the listener the wrapper passes events on to.
            final EventListener.Factory listenerFactory = this.okHttpClient.eventListenerFactory();
            final RequestMetrics callTrace = this.trace;
            builder.eventListenerFactory(okCall -> new TracingEventListener(listenerFactory != null ? listenerFactory.create(okCall) : null, callTrace));
            this.okHttpClient = builder.build();
            // The URL is rewritten in this order: dispatch rules or host map, then common params,
            // then the environment rewrite. A traffic-control drop throws here and ends up in the
            // catch below.
            url = this.dispatchUrl(url, request.getMethod());
            url = UrlParams.addCommonParams(Okhttp3Client.appContext, url, this.request.getHeaders());
            url = BoeUrlRewriter.rewriteUrl(Okhttp3Client.appContext, url, this.request.getHeaders());
            URI uri = CrashUtils.parseUri(url);
            if (uri != null && !TextUtils.isEmpty(uri.getHost())) {
               this.trace.hostName = uri.getHost();
               HybridDns dns = HybridDns.getInstance();
               String host = uri.getHost();
               RequestMetrics requestTrace = this.trace;
               if (requestTrace != null) {
                  // The check and the put are done under the map's lock so two calls to a new host
                  // share one list. Each call appends its trace to its host's list.
                  synchronized (dns.hostCache) {
                     if (dns.hostCache.containsKey(host)) {
                        dns.hostCache.get(host).add(requestTrace);
                     } else {
                        CopyOnWriteArrayList<RequestMetrics> list = new CopyOnWriteArrayList<>();
                        list.add(requestTrace);
                        dns.hostCache.put(host, list);
                     }
                  }
               }
            }

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            // Methods such as GET get no body. For body methods, the request's RequestBody is used
            // if set, else the OutboundBody is wrapped. With neither, a placeholder is sent,
            // because OkHttp rejects a null body for methods like POST.
            if (!HttpMethod.permitsRequestBody(this.request.getMethod())) {
               requestBuilder.method(this.request.getMethod(), (RequestBody) null);
            } else {
               String method = this.request.getMethod();
               OutboundBody body = this.request.getBody();
               RequestBody requestBody = this.request.getRequestBody();
               if (requestBody == null) {
                  if (body == null) {
                     requestBody = RequestBody.create("body=null", (okhttp3.MediaType) null);
                  } else {
                     okhttp3.MediaType mediaType = okhttp3.MediaType.parse(body.contentType());
                     requestBody = new RetrofitRequestBody(mediaType, body);
                  }
               }

               requestBuilder.method(method, requestBody);
            }

            List<Header2> headers = this.request.getHeaders();
            if (this.request.getBody() != null) {
               String stub = this.request.getBody().getStubValue();
               if (stub != null) {
                  // header() replaces any earlier X-SS-STUB. The stub value is trimmed.
                  requestBuilder.header("X-SS-STUB", stub.trim());
               }
            }

            Request built = this.okRequest = Okhttp3Client.addRequestHeaders(requestBuilder, headers);
            this.okCall = this.okHttpClient.newCall(built);
            RequestInfo context = this.requestContext;
            // Builds the baseline report JSON once the final request, with its User-Agent, exists.
            context.jsonBody = Okhttp3Client.buildRequestInfo(this.okRequest, context);
         } catch (Exception e) {
            // okRequest and okCall may still be null here. A non-IO exception is wrapped with its
            // message and its own cause, not the exception itself.
            Okhttp3Client.reportFailure(this.okRequest, url, this.startTime, this.requestContext, this.logId, e, this.okCall, this.response, this.metrics, this.trace);
            if (e instanceof IOException) {
               throw (IOException) e;
            }

            throw new IOException(e.getMessage(), e.getCause());
         }
      }

      /**
       * Converts headers in order and keeps duplicates. A bdturing-verify header, matched ignoring
       * case, is dropped only while turingVerified is set.
       */
      public static List<Header2> toRetrofitHeaders(Headers headers) {
         int size = headers.size();
         ArrayList<Header2> list = new ArrayList<>(size);

         for (int i = 0; i < size; i++) {
            String name = headers.name(i);
            if (name == null || !name.equalsIgnoreCase("bdturing-verify") || !turingVerified) {
               list.add(new Header2(headers.name(i), headers.value(i)));
            }
         }

         return list;
      }

      /**
       * Rewrites the URL. If the rule list is non-empty, traffic-control rules are used. Otherwise
       * the host map is used, and it applies only to http and https URLs outside three excluded
       * paths. The original URL is returned whenever no valid rewrite results.
       */
      public final String dispatchUrl(String url, String method) throws Exception {
         String originalUrl = url;
         boolean noRules = TncConfigManager.getInstance().rules.isEmpty();
         RuleSet ruleSet = null;
         if (!noRules) {
            long start = System.currentTimeMillis();
            TncConfigManager config = TncConfigManager.getInstance();
            if (UrlHelper.isValidUrl(url) && config.enabled.get()) {
               ruleSet = new RuleSet();
               ArrayList<RuleEntry> entries = new ArrayList<>();
               // single slot holding the url as rewritten by the rules so far
               ArrayList<String> holder = new ArrayList<>();
               holder.add(0, url);
               config.lock.readLock().lock();
               Iterator<ActionRule> iterator = config.rules.iterator();
               int minPriority = 0;
               String current = originalUrl;

               // A rule applies when its priority is at least minPriority, the method matches (or
               // either side is empty), and it is inside its time window. Each dispatched result
               // raises minPriority to that rule's limit. Example: rules at priority 10 (limit 8)
               // and 5 mean a dispatch by the first skips the second.
               while (iterator.hasNext()) {
                  ActionRule rule = iterator.next();
                  DispatchResult dispatchResult;
                  boolean applicable = minPriority <= rule.priority
                        && (rule.extraValues.isEmpty() || TextUtils.isEmpty(method) || rule.extraValues.contains(method))
                        && rule.isInTimeWindow();
                  if (applicable && !TextUtils.isEmpty(current)) {
                     dispatchResult = rule.dispatch(current, holder);
                     RuleEntry entry = new RuleEntry();
                     // Applicable rules that do not dispatch still add a disabled entry. Only
                     // enabled entries count toward ruleIds and the reported actions.
                     if (dispatchResult != DispatchResult.DISPATCH_NONE) {
                        entry.enabled = true;
                        entry.timestamp = rule.ruleId;
                        entry.count = rule.priority;
                        entry.status = rule.getDispatchType();
                        entry.url = rule.serviceName;
                        if (dispatchResult == DispatchResult.DISPATCH_HIT) {
                           entry.message = holder.get(0);
                           entry.dropped = rule.passThrough;
                        }

                        minPriority = rule.limit;
                     }

                     entries.add(entry);
                  } else {
                     // A skipped rule leaves the slot at the current URL, so the next rule sees
                     // the same input.
                     holder.set(0, current);
                     dispatchResult = DispatchResult.DISPATCH_NONE;
                  }

                  current = holder.get(0);
                  // DISPATCH_DROP stops evaluation, and the slot then holds the URL the dropping
                  // rule left.
                  if (dispatchResult == DispatchResult.DISPATCH_DROP) {
                     break;
                  }
               }

               String dispatched = holder.get(0);
               // The read lock guards the rule list only during iteration. Nothing after this
               // point touches the rules.
               config.lock.readLock().unlock();
               ArrayList<Long> ruleIds = new ArrayList<>();

               try {
                  JSONObject dispatch = new JSONObject();
                  dispatch.put("origin_url", url);
                  dispatch.put("dispatched_url", dispatched);
                  JSONArray actions = new JSONArray();
                  for (RuleEntry entry : entries) {
                     if (!entry.enabled) {
                        continue;
                     }

                     JSONObject action = new JSONObject();
                     ruleIds.add(Long.valueOf(entry.timestamp));
                     action.put("rule_id", entry.timestamp);
                     action.put("service_name", entry.url);
                     action.put("priority", entry.count);
                     actions.put(action);
                  }

                  dispatch.put("action_info_list", actions);
                  JSONObject sdk = new JSONObject();
                  sdk.put("dispatch", dispatch);
                  new JSONObject().put("dispatchersdk", sdk);
               } catch (JSONException e) {
                  e.printStackTrace();
               }

               ruleSet.timestamps = ruleIds;
               ruleSet.name = dispatched;
               ruleSet.entries = entries;
            }

            long end = System.currentTimeMillis();
            if (ruleSet != null) {
               // A dispatch is recorded even when the URL did not change.
               this.recordDispatch(this.trace, this.request.getMethod(), ruleSet.name, end - start);
               this.trace.ruleEntries = ruleSet.entries;
               this.trace.localDispatch = false;
               if (!url.equals(ruleSet.name)) {
                  // An empty result with at least one enabled rule means the request was dropped.
                  // Example: name "" with ids [42] throws the -555 error. A valid new URL is
                  // returned, and anything else keeps the original.
                  if (ruleSet.name.isEmpty() && !ruleSet.timestamps.isEmpty()) {
                     throw new Exception("ERR_MELVEREN_TRAFFIC_CONTROL_DROP, -555");
                  }

                  if (UrlHelper.isValidUrl(ruleSet.name)) {
                     return ruleSet.name;
                  }
               }
            }
         } else {
            long start = System.currentTimeMillis();
            TncConfigManager config = TncConfigManager.getInstance();
            String result;
            // The URL is not rewritten when it is empty or matches one of the three excluded
            // paths.
            if (!TextUtils.isEmpty(url) && !url.contains("/network/get_network") && !url.contains("/get_domains/v5")
                  && !url.contains("/ies/speed")) {
               String scheme = null;
               String host = null;
               try {
                  URL parsed = new URL(url);
                  String protocol = parsed.getProtocol();
                  try {
                     host = parsed.getHost();
                  } catch (Throwable e) {
                  }

                  scheme = protocol;
               } catch (Throwable e) {
               }

               if (!TextUtils.isEmpty(scheme) && ("http".equals(scheme) || "https".equals(scheme)) && !TextUtils.isEmpty(host)) {
                  ConcurrentMap<String, String> hostMap = config.hostMap;
                  if (hostMap != null && hostMap.containsKey(host)) {
                     String target = config.hostMap.get(host);
                     if (!TextUtils.isEmpty(target)) {
                        String from = app.util.CommonUtils.concatThree(scheme, "://", host);
                        String to = app.util.CommonUtils.concatThree(scheme, "://", target);
                        if (url.startsWith(from)) {
                           result = url.replaceFirst(from, to);
                        } else {
                           result = originalUrl;
                        }
                     } else {
                        result = originalUrl;
                     }
                  } else {
                     Logger.debug();
                     result = originalUrl;
                  }
               } else {
                  result = originalUrl;
               }
            } else {
               result = originalUrl;
            }

            long end = System.currentTimeMillis();
            // Recorded and returned only when the URL actually changed and is valid. hostCount
            // stores the map size at that moment.
            if (!url.equals(result) && UrlHelper.isValidUrl(result)) {
               this.recordDispatch(this.trace, this.request.getMethod(), result, end - start);
               this.trace.localDispatch = true;
               this.trace.hostCount = TncConfigManager.getInstance().hostMap.size();
               return result;
            }
         }

         return originalUrl;
      }

      /**
       * Appends a synthetic 307 redirect to the trace, increments its redirect count, and stores
       * the dispatch time. A dispatched call therefore shows up as one extra redirect.
       */
      public final void recordDispatch(RequestMetrics metrics, String method, String url, long latency) {
         DispatchRecord record = new DispatchRecord();
         record.setStatusCode(307);
         record.setMethod(method);
         record.setLocation(url);
         metrics.getRedirects().add(record);
         metrics.incrementRedirectCount();
         metrics.latency = latency;
         metrics.ruleDispatched = true;
      }

      /**
       * Needs a response to be set. OkHttp's toMultimap lowercases names into a TreeMap, so the
       * lowercase lookup matches any casing. When the header is present, it records the handling
       * time, sets both verify flags, and rebuilds the report JSON so the turing keys appear.
       */
      public final void handleTuringVerify() throws IOException {
         TreeMap<String, List<String>> headers = (TreeMap<String, List<String>>) this.response.headers().toMultimap();
         if (!headers.containsKey("bdturing-verify")) {
            return;
         }

         long uptimeMillis = SystemClock.uptimeMillis();
         int code = this.response.code();
         if (code == 200) {
            Looper.getMainLooper();
            Looper.myLooper();
         }

         this.requestContext.deadline = SystemClock.uptimeMillis() - uptimeMillis;
         if (headers.containsKey("bdturing-verify")) {
            this.requestContext.reportable = true;
            turingVerified = true;
         }

         RequestInfo info = this.requestContext;
         info.jsonBody = Okhttp3Client.buildRequestInfo(this.okRequest, info);
      }

      @Override
      public void cancel() {
         okhttp3.Call call = this.okCall;
         if (call != null) {
            call.cancel();
            if (this.request.isResponseStreaming() && !this.canceled) {
               this.requestContext.totalTime = System.currentTimeMillis();
               long totalTime = this.requestContext.totalTime;
               long start = this.startTime;
               NetInterceptor.reportSuccess(totalTime - start, start, this.request.getUrl(), this.logId, this.requestContext);
            }

            this.canceled = true;
         }
      }

      @Override
      public Response2 execute() throws IOException {
         String url = this.request.getUrl();
         okhttp3.Call call = this.okCall;
         if (call != null && call.isCanceled()) {
            throw new IOException("request canceled");
         }

         Context context = Okhttp3Client.appContext;
         // The offline check runs only when that config flag is enabled, and it throws
         // CookieSpecException without calling the callback or reporting.
         if (context != null && PrivateApiManager.config.enabled && !NetworkStatus.isConnected(context)) {
            throw new CookieSpecException("network not available");
         }

         boolean tracked = false;
         // set when an exception is being reported; the body is then closed for streaming calls too
         boolean closeOnExit = false;
         try {
            if (!this.request.isResponseStreaming()) {
               // Only non-streaming calls to URLs the listener tracks are counted. The finally
               // block pairs each start with an end.
               NetInterceptor.Listener listener = NetInterceptor.listener;
               if (listener != null && ((NetworkListenerImpl) listener).isTrackedUrl(url)) {
                  ConnectionTracker.instance.onRequestStart();
                  tracked = true;
               }
            }

            Okhttp3Client.headersToJson(this.okCall.request().headers());
            OkHttpClient client = this.okHttpClient;
            okhttp3.Call currentCall = this.okCall;
            this.response = client != null && currentCall != null ? currentCall.execute() : null;
            this.handleTuringVerify();
            // These flags feed fillMetrics, which treats a call with no response end and a cache
            // hit as finished.
            this.trace.hasCacheResponse = this.response.cacheResponse() != null;
            this.trace.hasNetworkResponse = this.response.networkResponse() != null;
            this.requestContext.headersReceivedTime = System.currentTimeMillis();
            Okhttp3Client.headersToJson(this.response.headers());
            this.logId = Okhttp3Client.getLogId(this.response, this.requestContext);
            RequestCallback callback = Okhttp3Client.eventListener;
            if (callback != null) {
               callback.onResponse(this.okRequest, this.response);
            }

            okhttp3.Response currentResponse = this.response;
            int code = currentResponse.code();
            String contentType = currentResponse.headers().get("Content-Type");
            ResponseBody body;
            if (this.request.isResponseStreaming()) {
               String encoding = this.response.headers().get("Content-Encoding");
               boolean gzip = "gzip".equalsIgnoreCase(encoding);
               Map<String, List<String>> headers = this.response.headers().toMultimap();
               // Example: a streaming 204 passes this check, while a non-streaming 204 fails in
               // readResponseBody. A failing status has its body drained and closed before
               // HttpStatusException is thrown.
               if (code < 200 || code >= 300) {
                  RequestInfo info = this.requestContext;
                  RequestBase base;
                  boolean success = info != null && (base = info.base) != null && base.success;
                  if (!success) {
                     String message = this.response.message();
                     int maxLength = this.request.getMaxLength();
                     okhttp3.ResponseBody errorBody = this.response.body();
                     if (errorBody != null) {
                        Okhttp3Client.readStreamAndLog(gzip, headers, maxLength, errorBody.byteStream(), contentType, this.metrics);
                        ResponseStreams.close(errorBody);
                     }

                     throw new HttpStatusException(code, message);
                  }
               }

               okhttp3.ResponseBody streamBody = this.response.body();
               // When contentLength() returns 0, the Response2 gets a null body.
               body = streamBody.contentLength() == 0L ? null : new StreamingResponseBody(this, streamBody, headers, gzip);
            } else {
               byte[] bytes = Okhttp3Client.readResponseBody(url, this.request.getMaxLength(), this.response, this.startTime, this.requestContext, this.logId, this.metrics, this.trace);
               body = new BytesResponseBody(contentType, bytes);
            }

            okhttp3.Response finished = this.response;
            Response2 result = new Response2(url, code, finished.message(), toRetrofitHeaders(finished.headers()), body);
            // The live RequestInfo is attached so callers can read the report data.
            result.tag = this.requestContext;
            return result;
         } catch (Exception e) {
            closeOnExit = true;
            RequestCallback callback = Okhttp3Client.eventListener;
            if (callback != null) {
               callback.onFailure(this.okRequest, e);
            }

            if (e instanceof HttpStatusException) {
               HttpStatusException statusException = (HttpStatusException) e;
               // A 304 was already reported as a success in readResponseBody, so it is rethrown
               // without a failure report.
               if (statusException.getStatusCode() == 304) {
                  throw statusException;
               }
            }

            // OkHttp uses the message "Canceled" for canceled calls. Those are rethrown without a
            // failure report.
            if (e instanceof IOException && "Canceled".equals(e.getMessage())) {
               throw (IOException) e;
            }

            Okhttp3Client.reportFailure(this.okRequest, url, this.startTime, this.requestContext, this.logId, e, this.okCall, this.response, this.metrics, this.trace);
            if (e instanceof IOException) {
               throw (IOException) e;
            }

            throw new IOException(e.getMessage(), e.getCause());
         } finally {
            // Non-streaming bodies are always closed here. A streaming body is closed only on an
            // exception, so a successfully returned stream stays open for the caller.
            if (!this.request.isResponseStreaming() || closeOnExit) {
               Okhttp3Client.closeBody(this.response != null ? this.response.body() : null);
            }

            if (!this.request.isResponseStreaming() && tracked) {
               ConnectionTracker.instance.onRequestEnd();
            }
         }
      }

      @Override
      public Object getRequestInfo() {
         return this.requestContext;
      }

      @Override
      public boolean awaitTimeout(long timeout) {
         return false;
      }
   }
}
