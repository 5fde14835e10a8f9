/*
 * Binds retry listeners to the update pipeline's interceptor classes and swaps the config's
 * downloader for a NetLogClient. Client and config are held weakly, so every entry point first
 * checks that the client is still reachable and does nothing, or returns null, once it has been
 * collected. registerHandlers is the single entry point doing work: it fills the class-to-tracker
 * map, registers each pair with ListenerFactory, then injects the logging downloader through
 * reflection.
 */
package app.hooks;

import j.g.gecko.GeckoClient;
import j.g.gecko.GeckoConfig2;
import gecko.debug.netlog.NetLogClient;
import j.g.v.i.tracker.ChannelReportTracker;
import j.g.v.i.tracker.FullCheckTracker;
import j.g.v.i.tracker.FullDownloadTracker;
import j.g.v.i.tracker.FullUnzipTracker;
import j.g.v.i.tracker.PatchCheckTracker;
import j.g.v.i.tracker.PatchDownloadTracker;
import j.g.v.i.tracker.PatchMergeCheckTracker;
import j.g.v.i.tracker.PatchMergeTracker;
import j.g.v.i.tracker.PatchUnzipTracker;
import app.net.HttpClient;
import app.retry.listener.RetryListener;
import app.sdk.gecko.listener.ListenerFactory;
import gecko.debug.task.LocalChannelVersionInterceptor;
import gecko.debug.task.LocalGroupVersionInterceptor;
import app.sdk.gecko.task.single.full.FileFullVerifyInterceptor;
import app.sdk.gecko.task.single.full.FileFullDownloadInterceptor;
import app.sdk.gecko.task.single.patch.FilePatchVerifyInterceptor;
import app.sdk.gecko.task.single.patch.FilePatchDownloadInterceptor;
import app.sdk.gecko.task.single.patch.FileMergedVerifyInterceptor;
import app.sdk.gecko.task.single.patch.FilePatchMergeInterceptor;
import app.sdk.gecko.task.zip.full.ZipFullVerifyInterceptor;
import app.sdk.gecko.task.zip.full.ZipFullDownloadInterceptor;
import app.sdk.gecko.task.zip.full.ZipFullUnzipInterceptor;
import app.sdk.gecko.task.zip.patch.ZipPatchVerifyInterceptor;
import app.sdk.gecko.task.zip.patch.ZipPatchDownloadInterceptor;
import app.sdk.gecko.task.zip.patch.ZipMergedVerifyInterceptor;
import app.sdk.gecko.task.zip.patch.ZipPatchMergeInterceptor;
import app.sdk.gecko.task.zip.patch.ZipPatchUnzipInterceptor;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class HandlerRegistry {
    /**
     * Weak, so this registry does not keep the client alive.
     */
    public WeakReference<GeckoClient> ownerRef;
    public WeakReference<GeckoConfig2> configRef;
    public Map<Class<?>, RetryListener> handlers = new HashMap<>();
    /**
     * Set on each registerHandlers call that finds the client reachable, before any listener is
     * registered.
     */
    public boolean initialized;

    public HandlerRegistry(GeckoClient owner, GeckoConfig2 config) {
        this.ownerRef = new WeakReference<>(owner);
        this.configRef = new WeakReference<>(config);
    }

    /**
     * Returns null when the client is gone even if the config is still reachable, so callers
     * cannot use a config without its owner.
     */
    public GeckoConfig2 getConfig() {
        GeckoClient geckoClient = ownerRef.get();
        if (geckoClient == null) {
            return null;
        }
        return configRef.get();
    }

    /**
     * The field is looked up by the name downloader at runtime. If GeckoConfig2 has no such field,
     * this throws a RuntimeException only when called.
     */
    public final void injectNetwork(GeckoConfig2 config, HttpClient network) {
        try {
            Field field = GeckoConfig2.class.getDeclaredField("downloader");
            // Needed for the reflective set to succeed when the field is not public.
            field.setAccessible(true);
            field.set(config, network);
        } catch (Exception e) {
            // Reflection failures of any kind surface as one unchecked exception with the original
            // as cause.
            throw new RuntimeException("找不到GeckoConfig中mNetWork字段", e);
        }
    }

    public void registerHandlers() {
        GeckoClient geckoClient = ownerRef.get();
        // Collected client: no listeners registered and the downloader left as is.
        if (geckoClient == null) return;

        GeckoConfig2 config = configRef.get();
        initialized = true;
        // The map is filled only on the first call, so later calls reuse the same tracker
        // instances. The file and zip variants of a step share a tracker type.
        if (handlers.isEmpty()) {
            // Only these two trackers receive the config; the version interceptors for groups and
            // channels each get their own instance.
            handlers.put(LocalGroupVersionInterceptor.class, new ChannelReportTracker(config));
            handlers.put(LocalChannelVersionInterceptor.class, new ChannelReportTracker(config));
            handlers.put(FileFullDownloadInterceptor.class, new FullDownloadTracker());
            handlers.put(ZipFullDownloadInterceptor.class, new FullDownloadTracker());
            handlers.put(FilePatchDownloadInterceptor.class, new PatchDownloadTracker());
            handlers.put(ZipPatchDownloadInterceptor.class, new PatchDownloadTracker());
            handlers.put(FileFullVerifyInterceptor.class, new FullCheckTracker());
            handlers.put(FilePatchVerifyInterceptor.class, new PatchCheckTracker());
            handlers.put(FileMergedVerifyInterceptor.class, new PatchMergeCheckTracker());
            handlers.put(ZipFullVerifyInterceptor.class, new FullCheckTracker());
            handlers.put(ZipPatchVerifyInterceptor.class, new PatchCheckTracker());
            handlers.put(FilePatchMergeInterceptor.class, new PatchMergeTracker());
            handlers.put(ZipMergedVerifyInterceptor.class, new PatchMergeCheckTracker());
            handlers.put(ZipPatchMergeInterceptor.class, new PatchMergeTracker());
            // Unzip trackers exist only for the zip path, since the file variants have no unzip
            // step.
            handlers.put(ZipFullUnzipInterceptor.class, new FullUnzipTracker());
            handlers.put(ZipPatchUnzipInterceptor.class, new PatchUnzipTracker());
        }

        // Runs on every call, so repeat calls register the same tracker instances with
        // ListenerFactory again.
        for (Map.Entry<Class<?>, RetryListener> entry : handlers.entrySet()) {
            ListenerFactory.register(entry.getKey(), entry.getValue());
        }
        // Wraps the config's current downloader in a NetLogClient, unless it already is one, and
        // writes that into the config through injectNetwork.
        HttpClient network = config.getDownloader();
        // The type check matters on repeat calls, where the downloader was already replaced on an
        // earlier call.
        if (!(network instanceof NetLogClient)) {
            // Built from the app context and the config's current downloader.
            NetLogClient client = new NetLogClient(config.context, network);
            injectNetwork(config, client);
        }
    }
}
