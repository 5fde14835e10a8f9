package j.g.gecko;

import android.content.Context;

import com.bytedance.geckox.GeckoGlobalConfig;
import com.bytedance.geckox.model.Common;

import gecko.debug.task.PackageUpdateTask;
import lib.core.gecko.event.primary.status.ActivityStatus;
import lib.core.gecko.event.primary.status.CleanStatus;
import lib.core.gecko.event.primary.status.ClickStatus;
import lib.core.gecko.event.primary.status.DownloadStatus;
import lib.core.gecko.event.primary.status.PrefetchStatus;
import lib.core.gecko.event.primary.status.UnzipStatus;
import lib.core.gecko.event.primary.trace.ErrorTrace;
import lib.core.gecko.event.primary.trace.LoadTrace;
import lib.core.gecko.event.primary.trace.RetryTrace;
import lib.core.gecko.event.primary.trace.TimingTrace;
import lib.core.gecko.event.secondary.flow.AppContextFlow;
import lib.core.gecko.event.secondary.flow.CleanFlow;
import lib.core.gecko.event.secondary.flow.ClickFlow;
import lib.core.gecko.event.secondary.flow.DownloadFlow;
import lib.core.gecko.event.secondary.flow.PrefetchFlow;
import lib.core.gecko.event.secondary.flow.UnzipFlow;
import lib.core.gecko.event.secondary.hook.ErrorHook;
import lib.core.gecko.event.secondary.hook.LoadHook;
import lib.core.gecko.event.secondary.hook.LogHook;
import lib.core.gecko.event.secondary.hook.TimingHook;
import lib.core.gecko.listener.ListenerRegistry;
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
import lib.toolkit.common.di.service.manager.impl.ServiceManager;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide entry point that initializes the update SDK from a GeckoGlobalConfig and binds a
 * monitor to each event type.
 */
public class GeckoManager {
    public static GeckoManager instance;
    public GeckoGlobalConfig globalConfig;
    public Common commonConfig;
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

    /**
     * Created lazily; the lock keeps two threads from each building their own manager.
     */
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
     * Synchronized with the initialized flag, so this path runs init at most once; a missing
     * provider or config leaves it free to retry later.
     */
    public final synchronized void applyProviderConfig() {
        if (!initialized.get()) {
            ConfigProvider configProvider = ServiceManager.Holder.instance.getService(ConfigProvider.class);
            if (configProvider != null && configProvider.getGlobalConfig() != null) {
                init(configProvider.getGlobalConfig());
            }
        }
    }

    public Common getCommonConfig() {
        // Built once and then cached; init must have run first, or globalConfig is still null.
        if (this.commonConfig == null) {
            this.commonConfig = new Common(this.globalConfig.OooO00o(), this.globalConfig.OooO0o0, this.globalConfig.OooO0o, this.globalConfig.OooO);
        }
        return this.commonConfig;
    }


    public void init(GeckoGlobalConfig geckoGlobalConfig) {
        // Set before the steps below, so applyProviderConfig will not call init again even if a
        // later step throws.
        this.initialized.set(true);

        this.globalConfig = geckoGlobalConfig;
        this.context = this.globalConfig.OooO00o;



        // The shared app context is only overwritten with a non-null value.
        if (geckoGlobalConfig.OooO00o != null) {
            GeckoUtils.appContext = geckoGlobalConfig.OooO00o;
        }

        // Configure the loop manager from the global config
        LoopManager loopManager = LoopManager.getInstance();
        GeckoGlobalConfig config = this.globalConfig;
        Objects.requireNonNull(loopManager);
        GeckoLog.logJson("gecko-debug-tag", "loop manager init");
        // The builder needs a non-null context, and build() throws if deviceId (used as host) or
        // bizKey (used as deviceId) is empty.
        GeckoConfig2.Builder builder = new GeckoConfig2.Builder(config.OooO00o);
        builder.withTimeout(config.OooO00o());
        builder.bizKey = config.OooO0o;
        builder.downloader = config.OooO0OO;
        builder.networkClient = config.OooO0O0;
        builder.deviceId = config.OooO0oO;
        // Both key lists hold the same single key, which satisfies the local-contains-access
        // check.
        builder.withAccessKeys("gecko");
        builder.withLocalAccessKeys("gecko");
        loopManager.config = builder.build();
        System.currentTimeMillis();

        Context context2 = this.context;
        // The global flag makes registration happen once per process, even if init runs again.
        if (!GeckoUtils.debugEnabled) {
            GeckoUtils.debugEnabled = true;
            // Each event type gets its own listener instance; the context-taking ones receive this
            // manager's context.
            ListenerRegistry.register(PackageUpdateTask.class, new DebugMonitor(context2));
            ListenerRegistry.register(PrefetchStatus.class, new ActivityCallback(context2));
            ListenerRegistry.register(UnzipStatus.class, new ActivityCallback(context2));
            ListenerRegistry.register(CleanStatus.class, new AppContext());
            ListenerRegistry.register(ClickStatus.class, new ChannelLoadMonitor());
            ListenerRegistry.register(DownloadStatus.class, new ChannelTimingMonitor());
            ListenerRegistry.register(ActivityStatus.class, new ChannelCleanMonitor());
            ListenerRegistry.register(LoadTrace.class, new ClickContainer(context2));
            ListenerRegistry.register(TimingTrace.class, new ClickContainer(context2));
            ListenerRegistry.register(ErrorTrace.class, new ChannelPrefetchMonitor());
            ListenerRegistry.register(RetryTrace.class, new ChannelUnzipMonitor());
            ListenerRegistry.register(PrefetchFlow.class, new ActivityCallback(context2));
            ListenerRegistry.register(UnzipFlow.class, new ActivityCallback(context2));
            ListenerRegistry.register(CleanFlow.class, new AppContext());
            ListenerRegistry.register(ClickFlow.class, new ChannelLoadMonitor());
            ListenerRegistry.register(DownloadFlow.class, new ChannelTimingMonitor());
            ListenerRegistry.register(AppContextFlow.class, new ChannelMonitor());
            ListenerRegistry.register(LoadHook.class, new ClickContainer(context2));
            ListenerRegistry.register(TimingHook.class, new ClickContainer(context2));
            ListenerRegistry.register(ErrorHook.class, new ChannelPrefetchMonitor());
            ListenerRegistry.register(LogHook.class, new ChannelDownloadMonitor());
        }
        // Runs last, so the loop manager config and all listeners are in place first.
        GeckoInitializer.initialize();
    }


}
