// Stand-in for the maker's APM SDK core (com.bytedance.apm.internal.ApmDelegate): the process-wide delegate, its per-module and per-service switches, its reporting-on flag and settings manager, the monitors it starts for the host (fps), and the batch of reports it uploads on the APM timer once started.
package com.bytedance.apm.internal;

import com.bytedance.apm.config.SlardarConfigManagerImpl;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The APM delegate of the process, reached as ApmDelegate.f_2.OooO00o. OooO0O0(module) tells
 * whether an APM module is switched on; modules are switched on by the host's APM setup.
 */
public class ApmDelegate {
    /**
     * Names of the APM modules that are on.
     */
    public final Set<String> enabledModules = new CopyOnWriteArraySet<>();

    /**
     * Holder of the single delegate.
     */
    public static final class f_2 {
        public static final ApmDelegate OooO00o = new ApmDelegate();
    }

    /**
     * True when the named module is on; null is never on.
     */
    public boolean OooO0O0(String moduleName) {
        return moduleName != null && enabledModules.contains(moduleName);
    }

    /**
     * Names of the services (and message kinds) whose switch is on.
     */
    public final Set<String> enabledServices = new CopyOnWriteArraySet<>();

    /**
     * True once reporting is on (the APM has started with its settings); until then records are
     * only buffered.
     */
    public volatile boolean OooO0o0;

    /**
     * The settings manager holding the per-metric-type switches; null until the APM has one.
     */
    public volatile SlardarConfigManagerImpl OooO0Oo;

    /**
     * True when the named service's switch is on; null is never on.
     */
    public boolean OooO0OO(String serviceName) {
        return serviceName != null && enabledServices.contains(serviceName);
    }

    /**
     * True once init ran; start requires it.
     */
    public volatile boolean OooO0o;

    /**
     * True once a start was posted, so a second start call does nothing.
     */
    public volatile boolean OooO0oO;

    /**
     * The start configuration handed in by start(); null until then.
     */
    public volatile Object OooO0O0;

    /**
     * True when the APM records how long its own start took.
     */
    public volatile boolean OooO0oo;

    /**
     * Applies the start configuration: from here on records are reported, not only buffered.
     */
    public void OooO() {
        if (OooO0O0 == null) {
            throw new IllegalStateException("start config is null");
        }
        OooO0o0 = true;
        app.thread.AsyncEventManager.Holder.INSTANCE.addListener(batchTimer);
        // the collectors' reports (fps drops...) go into the batch like the others
        media.sdk.monitor.report.dispatch.EventBus.getInstance().register(collectorReports);
        if (OooO0O0 instanceof app.apm.sdk.config.ApmStartConfig
                && ((app.apm.sdk.config.ApmStartConfig) OooO0O0).fpsEnabled) {
            // the fps monitor hooks the main looper and its Choreographer: set up on the main thread
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                app.fps.monitor.MainThreadFpsMonitor.INSTANCE.init();
                app.fps.monitor.MainThreadFpsMonitor.INSTANCE.addListener(new app.fps.monitor.FpsDropMonitor());
            });
        }
        if (OooO0O0 instanceof app.apm.sdk.config.ApmStartConfig
                && ((app.apm.sdk.config.ApmStartConfig) OooO0O0).crashEnabled) {
            startCrash((app.apm.sdk.config.ApmStartConfig) OooO0O0);
        }
    }

    /**
     * Crash capture is on: hands the crash SDK the app's context and identity (the header's aid and
     * the common params), then it restores or fetches its settings and starts native and Java capture.
     */
    private void startCrash(final app.apm.sdk.config.ApmStartConfig config) {
        if (app.crash.sdk.AppEnvironment.context != null || j.g.monitor.ApmConfig.appContext == null) {
            return;
        }
        app.crash.sdk.AppEnvironment.envInfo = new app.crash.sdk.AppEnvironment.EnvInfo() {
            @Override
            public String getAppKey() {
                return config.header.optString("aid");
            }

            @Override
            public java.util.Map<String, String> getCommonParams() {
                return config.commonParams == null ? null : config.commonParams.getCommonParams();
            }
        };
        app.crash.sdk.AppEnvironment.context = j.g.monitor.ApmConfig.appContext;
        app.crash.sdk.AppEnvironment.appStartTime = System.currentTimeMillis();
        crash.disaster.ConfigStore.init();
        crash.disaster.CrashConfigLoader.fetchConfigBlocking();
        new app.nativelib.NativeCrashInitTask().run();
        // Java crashes: the handler takes over as the default one and reports through its disposer
        app.crash.handler.CrashHandler.getInstance().javaDisposer = new app.crash.handler.DefaultCrashDisposer();
    }

    /**
     * Called after a timed start; the recorded start cost stays with the caller.
     */
    public void OooO0oo() {
        OooO0oo = false;
    }

    /** Reports waiting for the next batch, oldest first. */
    public final java.util.List<org.json.JSONObject> pending = new java.util.ArrayList<>();

    private final app.thread.AsyncEventManager.Listener batchTimer = time -> uploadBatch();

    private final media.sdk.monitor.report.dispatch.EventBus.Subscriber collectorReports = message -> {
        if (!(message instanceof media.sdk.monitor.report.event.FpsDropReport)) {
            return;
        }
        media.sdk.monitor.report.event.FpsDropReport report = (media.sdk.monitor.report.event.FpsDropReport) message;
        org.json.JSONObject payload = new org.json.JSONObject();
        try {
            payload.put("log_type", "performance_monitor");
            payload.put("service", report.type);
            payload.put("scene", report.scene);
            payload.putOpt("data", report.data);
            payload.putOpt("category", report.category);
            payload.putOpt("extra", report.extras);
        } catch (org.json.JSONException ignored) {
            // the keys are fixed non-null names
        }
        enqueue(payload);
    };

    public void enqueue(org.json.JSONObject report) {
        synchronized (pending) {
            pending.add(report);
        }
    }

    /**
     * Posts the waiting reports under the start config's header to the first batch URL; a failed
     * post puts them back for the next tick.
     */
    public void uploadBatch() {
        java.util.List<org.json.JSONObject> batch;
        synchronized (pending) {
            if (pending.isEmpty() || !(OooO0O0 instanceof app.apm.sdk.config.ApmStartConfig)) {
                return;
            }
            batch = new java.util.ArrayList<>(pending);
            pending.clear();
        }
        try {
            org.json.JSONObject body = new org.json.JSONObject();
            body.put("header", ((app.apm.sdk.config.ApmStartConfig) OooO0O0).header);
            body.put("data", new org.json.JSONArray(batch));
            net.HttpClient.defaultClient.postWithOptions(app.monitor.config.MonitorUrls.batchUrls.get(0),
                    body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8), false, "application/json", false);
        } catch (Exception e) {
            synchronized (pending) {
                pending.addAll(0, batch);
            }
        }
    }
}
