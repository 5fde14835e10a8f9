/*
 * Queues background preconnect tasks for allowed URLs and extracts a connect host from a
 * stream-selection JSON response. Before any task is queued, preconnect hands the app context and
 * class loader to a transport library through reflection, retrying on later calls until that
 * succeeds. Each allowed URL is then recorded in pendingHosts, so it is queued on the executor
 * only while it is not already present there.
 */
package preconnect;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.ss.videoarch.strategy.inferenceEngine.networkStrategy.LSPreconnTask;

import app.Connector;
import app.request.ExecutorHolder;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PreconnectManager {
    public static long defaultTimeout = 10L;
    public List<String> allowedHosts = new ArrayList<>();
    public String reportTag;
    public Connector config;
    public Listener listener;

    public Context context = null;
    /**
     * Set only by initNativeUtils; while false, every preconnect call retries the reflection.
     */
    public boolean reflectionReady = false;
    public boolean enabled = false;

    public static class InstanceHolder {
        public static final PreconnectManager INSTANCE = new PreconnectManager();
    }

    public interface Listener {
    }

    public LSPreconnTask.a callback = new LSPreconnTask.a() {
    };

    public class PreconnectState {
    }

    /**
     * Keyed by URL and guarded by the PreconnectManager class lock rather than the instance.
     */
    public final Map<String, PreconnectState> pendingHosts = new ArrayMap<>();

    public final ExecutorHolder executor = new ExecutorHolder();

    // Hands the application context and class loader to the transport library via reflection.
    public final boolean initNativeUtils() {
        boolean ret = false;
        try {
            final Method initApplicationContext = Class.forName("com.ss.avframework.transport.ContextUtils")
                    .getMethod("initApplicationContext", Context.class);
            initApplicationContext.setAccessible(true);
            initApplicationContext.invoke(null, context.getApplicationContext());
            final Method methodSetClassLoader = Class.forName("com.ss.avframework.transport.JNIUtils")
                    .getMethod("setClassLoader", ClassLoader.class);
            methodSetClassLoader.setAccessible(true);
            methodSetClassLoader.invoke(null, context.getClassLoader());
            ret = true;
        } catch (Throwable e) {
        }
        // Any Throwable leaves this false, including the NullPointerException thrown while context
        // is still null.
        reflectionReady = ret;
        return ret;
    }

    public final int preconnect(String url, String host, boolean immediately) {
        if (!reflectionReady) {
            if (!initNativeUtils()) {
                // Reflection failure returns 0, the same value as a queued task.
                return 0;
            }
        }
        // The allow-list is matched against the url argument, not host.
        if (!allowedHosts.contains(url)) {
            return 0;
        }
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(url)) {
            return -1;
        }
        boolean pending;
        // Check and insert happen under one lock, so two concurrent calls for the same URL cannot
        // both queue a task.
        synchronized (PreconnectManager.class) {
            pending = this.pendingHosts.containsKey(url);
            if (!pending) {
                this.pendingHosts.put(url, new PreconnectState());
            }
        }
        if (pending) {
            return 0;
        }

        String reporter = immediately ? this.reportTag : "";
        // The port is fixed at 80, and non-immediate requests pass an empty reporter.
        LSPreconnTask task = new LSPreconnTask(callback, url, host, 80, reporter);
        executor.executor.execute(task);
        return 0;
    }

    public final String parseHost(JSONObject abrResults) {
        String host = "";
        try {
            JSONObject info = abrResults.getJSONObject("data").getJSONObject("origin").getJSONObject("main");
            String config = info.optString("sdk_params");
            JSONObject configInfo = new JSONObject(config);
            String prefer = configInfo.optString("SuggestFormat");
            String protocol = configInfo.optString("SuggestProtocol");
            if (!protocol.equals("quic")) {
                return host;
            }
            String url = info.optString(prefer);
            URL toConnect = new URL(url);
            host = toConnect.getHost();
        } catch (JSONException | MalformedURLException e) {
            e.printStackTrace();
        }
        return host;
    }

}
