/*
 * Process-wide singleton that turns a GeckoGlobalConfig into the running Gecko update setup. The
 * config arrives either directly through init or through applyProviderConfig, which looks up a
 * ConfigProvider service. init records the config and builds a GeckoConfig2 for the LoopManager
 * singleton. It then registers one listener per update stage the first time in the process and
 * finally runs GeckoInitializer. getCommonConfig reads globalConfig, so init must have run first.
 */
package j.g.gecko;

import android.content.Context;

import com.bytedance.geckox.GeckoGlobalConfig;
import com.bytedance.geckox.model.Common;

import gecko.debug.task.PackageUpdateTask;
import app.sdk.gecko.listener.ListenerFactory;
import app.sdk.gecko.task.single.full.FileFullActivateInterceptor;
import app.sdk.gecko.task.single.full.FileFullDownloadInterceptor;
import app.sdk.gecko.task.single.full.FileFullVerifyInterceptor;
import app.sdk.gecko.task.single.patch.FileMergedVerifyInterceptor;
import app.sdk.gecko.task.single.patch.FilePatchActivateInterceptor;
import app.sdk.gecko.task.single.patch.FilePatchDownloadInterceptor;
import app.sdk.gecko.task.single.patch.FilePatchMergeInterceptor;
import app.sdk.gecko.task.single.patch.FilePatchVerifyInterceptor;
import app.sdk.gecko.task.zip.full.ZipFullActivateInterceptor;
import app.sdk.gecko.task.zip.full.ZipFullDownloadInterceptor;
import app.sdk.gecko.task.zip.full.ZipFullUnzipInterceptor;
import app.sdk.gecko.task.zip.full.ZipFullVerifyInterceptor;
import app.sdk.gecko.task.zip.patch.ZipMergedVerifyInterceptor;
import app.sdk.gecko.task.zip.patch.ZipPatchActivateInterceptor;
import app.sdk.gecko.task.zip.patch.ZipPatchDownloadInterceptor;
import app.sdk.gecko.task.zip.patch.ZipPatchMergeInterceptor;
import app.sdk.gecko.task.zip.patch.ZipPatchUnzipInterceptor;
import app.sdk.gecko.task.zip.patch.ZipPatchVerifyInterceptor;
import app.service.locator.ServiceManager;
import gecko.debug.task.FullPackageUrlFetcher;
import gecko.debug.task.PatchUrlFetcher;
import app.log4.GeckoLog;
import lib.core.gecko.monitor.ActivityCallback;
import lib.core.gecko.monitor.AppContext;
import app.update.monitor.ChannelCleanMonitor;
import app.update.monitor.ChannelDownloadMonitor;
import app.update.monitor.ChannelLoadMonitor;
import lib.core.gecko.monitor.ChannelMonitor;
import app.update.monitor.ChannelPrefetchMonitor;
import app.update.monitor.ChannelTimingMonitor;
import app.update.monitor.ChannelUnzipMonitor;
import lib.core.gecko.monitor.ClickContainer;
import lib.core.gecko.monitor.DebugMonitor;
import lib.core.gecko.monitor.NetworkClient;
import lib.core.gecko.setup.GeckoInitializer;
import lib.core.gecko.task.loop.LoopManager;
import gecko.sdk.util.GeckoUtils;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class GeckoManager {
    /**
     * Published through double-checked locking in getInstance; volatile makes the fully built
     * object visible to other threads.
     */
    public static volatile GeckoManager instance;
    public GeckoGlobalConfig globalConfig;
    public Common commonConfig;
    /**
     * Set at the start of init; while it is true, applyProviderConfig does nothing.
     */
    public AtomicBoolean initialized = new AtomicBoolean(false);
    public Context context;
    public NetworkClient networkClient;
    public Map<String, String> channelCache = new ConcurrentHashMap<>();
    public Map<String, String> versionCache = new ConcurrentHashMap<>();
    public Map<String, String> pendingMap;

    public GeckoManager() {
        new ConcurrentHashMap<>();
        new ConcurrentHashMap<>();
        this.pendingMap = new ConcurrentHashMap();
    }

    public static GeckoManager getInstance() {
        if (instance == null) {
            synchronized (GeckoManager.class) {
                if (instance == null) {
                    instance = new GeckoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so two callers cannot both pass the initialized check and run init twice
     * through this path; calling init directly bypasses the check. getGlobalConfig is called
     * twice, once for the null test and once for the value.
     */
    public final synchronized void applyProviderConfig() {
        if (!initialized.get()) {
            ConfigProvider configProvider = ServiceManager.getService(ConfigProvider.class);
            // A missing provider or a null config leaves the manager uninitialized, so a later
            // call can retry.
            if (configProvider != null && configProvider.getGlobalConfig() != null) {
                init(configProvider.getGlobalConfig());
            }
        }
    }

    /**
     * Built once from globalConfig and cached, so the network type captured on the first call
     * stays in the object. Throws NullPointerException if init has not set globalConfig.
     */
    public Common getCommonConfig() {
        if (this.commonConfig == null) {
            this.commonConfig = new Common(this.globalConfig.getTimeout(), this.globalConfig.appVersion,
                    this.globalConfig.deviceId, GeckoUtils.getAppName(this.globalConfig.context),
                    GeckoUtils.getNetworkType4(this.globalConfig.context), null, this.globalConfig.appId);
        }
        return this.commonConfig;
    }


    public void init(GeckoGlobalConfig geckoGlobalConfig) {
        // The flag is raised before anything can fail, so a build failure below still leaves the
        // manager marked initialized.
        this.initialized.set(true);

        this.globalConfig = geckoGlobalConfig;
        this.context = this.globalConfig.context;



        // A null context leaves any earlier GeckoUtils.appContext in place.
        if (geckoGlobalConfig.context != null) {
            GeckoUtils.appContext = geckoGlobalConfig.context;
        }

        // Configure the loop manager from the global config
        LoopManager loopManager = LoopManager.getInstance();
        GeckoGlobalConfig config = this.globalConfig;
        Objects.requireNonNull(loopManager);
        GeckoLog.logJson("gecko-debug-tag", "loop manager init");
        // GeckoConfig2 moves builder fields again, so the global deviceId ends up in
        // GeckoConfig2.deviceId and the global host in GeckoConfig2.host.
        GeckoConfig2.Builder builder = new GeckoConfig2.Builder(config.context);
        builder.withTimeout(config.getTimeout());
        builder.bizKey = config.deviceId;
        // The global networkClient becomes the downloader, and the global storage becomes the
        // builder's networkClient.
        builder.downloader = config.networkClient;
        builder.networkClient = config.storage;
        builder.deviceId = config.host;
        // Access and local keys are both the single key gecko, which meets the containment rule.
        builder.withAccessKeys("gecko");
        builder.withLocalAccessKeys("gecko");
        // An empty host or deviceId in the global config makes build throw
        // IllegalArgumentException here.
        loopManager.config = builder.build();
        System.currentTimeMillis();

        Context context2 = this.context;
        // debugEnabled is static, so further init calls skip filling the listener table while it
        // stays true.
        if (!GeckoUtils.debugEnabled) {
            GeckoUtils.debugEnabled = true;
            // Each update stage gets its own listener instance; the context-taking ones receive this
            // manager's context. Stages in chain order: zip patch, zip full, single-file patch (and
            // the patch url fetcher), single-file full (and the full package url fetcher).
            ListenerFactory.LISTENERS.put(PackageUpdateTask.class, new DebugMonitor(context2));
            ListenerFactory.LISTENERS.put(ZipPatchDownloadInterceptor.class, new ActivityCallback(context2));
            ListenerFactory.LISTENERS.put(ZipPatchVerifyInterceptor.class, new ActivityCallback(context2));
            ListenerFactory.LISTENERS.put(ZipPatchMergeInterceptor.class, new AppContext());
            ListenerFactory.LISTENERS.put(ZipMergedVerifyInterceptor.class, new ChannelLoadMonitor());
            ListenerFactory.LISTENERS.put(ZipPatchUnzipInterceptor.class, new ChannelTimingMonitor());
            ListenerFactory.LISTENERS.put(ZipPatchActivateInterceptor.class, new ChannelCleanMonitor());
            ListenerFactory.LISTENERS.put(ZipFullDownloadInterceptor.class, new ClickContainer(context2));
            ListenerFactory.LISTENERS.put(ZipFullVerifyInterceptor.class, new ClickContainer(context2));
            ListenerFactory.LISTENERS.put(ZipFullUnzipInterceptor.class, new ChannelPrefetchMonitor());
            ListenerFactory.LISTENERS.put(ZipFullActivateInterceptor.class, new ChannelUnzipMonitor());
            ListenerFactory.LISTENERS.put(FilePatchDownloadInterceptor.class, new ActivityCallback(context2));
            ListenerFactory.LISTENERS.put(FilePatchVerifyInterceptor.class, new ActivityCallback(context2));
            ListenerFactory.LISTENERS.put(FilePatchMergeInterceptor.class, new AppContext());
            ListenerFactory.LISTENERS.put(FileMergedVerifyInterceptor.class, new ChannelLoadMonitor());
            ListenerFactory.LISTENERS.put(FilePatchActivateInterceptor.class, new ChannelTimingMonitor());
            ListenerFactory.LISTENERS.put(PatchUrlFetcher.class, new ChannelMonitor());
            ListenerFactory.LISTENERS.put(FileFullDownloadInterceptor.class, new ClickContainer(context2));
            ListenerFactory.LISTENERS.put(FileFullVerifyInterceptor.class, new ClickContainer(context2));
            ListenerFactory.LISTENERS.put(FileFullActivateInterceptor.class, new ChannelPrefetchMonitor());
            ListenerFactory.LISTENERS.put(FullPackageUrlFetcher.class, new ChannelDownloadMonitor());
        }
        // Runs on every init call, after the loop config and listeners are in place.
        GeckoInitializer.initialize();
    }


}
