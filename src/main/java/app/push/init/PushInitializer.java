/*
 * Starts the push SDK once per process from an Application. It builds a PushConfigFactory by
 * reflection, copies its auto-init and auto-start flags into SsidReporter, and, when auto-init is
 * on, fills the shared PushEngine, PushRuntime, service registry and cache store from the
 * factory's PushConfig. Some work runs directly and some is posted to PushHandler with zero delay.
 * A final branch picks extra setup by process kind: main, keeper, push service or smp. At the end
 * an SSID listener is attached when auto-start is on, and the smp process gets a default HTTP
 * client.
 */
package app.push.init;

import android.app.Application;
import android.text.TextUtils;

import app.alive.AliveHandler;
import app.alive.PushHeartbeat;
import app.pushsdk.AppContext;
import app.pushsdk.PushHandler;
import app.base.process.DeviceUtils;
import app.device.id.DeviceFacade;
import app.keeper.KeeperManager;
import app.lifecycle4.ActivityObserver;
import app.push.AliveMonitorTask;
import app.push.AllianceStartTask;
import app.push.AssociationTask;
import app.push.ConfigHolder;
import app.push.ConfigTask;
import app.push.PostInitTask;
import app.push.PushConfig;
import app.push.PushContextBinder;
import app.push.PushEngine;
import app.push.PushRegistrar;
import app.push.PushRuntime;
import app.push.PushServiceLocator;
import app.push.bridge.PushMonitor;
import app.push.bridge.SecUidProvider;
import app.push.channel.PushChannelConfig;
import app.push.common.PushCommonConfig;
import app.push.common.ServiceInitializer;
import app.push.config.PushConfigFactory;
import j.g.push.core.PushDispatcher;
import app.push.event.PushEventHandler;
import app.push.event.PushEventListener;
import app.push.lifecycle.ActivityLifecycleTracker;
import app.push.lifecycle.ActivityTrackerTask;
import app.device.rom2.BdPushLog;
import app.push.monitor.PushCommandHandler;
import push.view.PushView;
import app.push.params.ExtraParamsProvider;
import app.push.util.UrlHelper;
import app.push.util.event.AppEventDelegate;
import app.push.util.event.PushLifecycle;
import app.status.AppStatusObserver;
import cache.CacheManager;
import cache.store.TaskQueue;
import com.bytedance.android.service.manager.PushServiceManager;
import com.bytedance.android.service.manager.pull.PullConfiguration;
import com.bytedance.push.notification.AsyncImageDownloadWrapper;
import com.bytedance.push.settings.AliveOnlineSettings;
import com.bytedance.push.settings.LocalSettings;
import net.HttpClient;
import app.net.impl.ApiHttpClient;
import j.g.n.g.executor.ThreadPools;
import push.settings.SettingsRegistry;
import sdk.SdkConfig;
import service.ServiceRegistry;

import java.lang.reflect.Constructor;
import java.util.Random;

/**
 * Holds only static state, so initialization is shared by everything in the process.
 */
public class PushInitializer {

    /**
     * Set at the start of the first call, so later calls skip all setup even if that first call
     * threw partway.
     */
    public static boolean initialized = false;

    /**
     * @return false when running in the smp process, true otherwise
     */
    public static boolean initialize(Application application) {
        // Any repeat call returns true at once without reaching the smp check at the end.
        if (initialized) return true;
        initialized = true;

        Class<?> factoryClass = null;
        PushConfigFactory factory = null;

        try {
            // Any failure here, such as the class being absent, leaves factory null.
            factoryClass = Class.forName("com.bytedance.push.BDPushConfiguration");
            final Constructor<?> factoryConstructor = factoryClass.getConstructor(Application.class);
            factory = (PushConfigFactory) factoryConstructor.newInstance(application);
        } catch (Throwable ignored) {
        }
        try {
            // With a null factory the call throws, the exception is swallowed, and both flags keep
            // their false defaults, which skips all setup below.
            SsidReporter.autoInitEnabled = factory.enableAutoInit();
            SsidReporter.autoStartEnabled = factory.enableAutoStart();
        } catch (Throwable ignored) {
        }
        if (SsidReporter.autoInitEnabled) {
            final PushEngine analytics = (PushEngine) ConfigHolder.analytics;
            analytics.configFactory = factory;
            final PushConfig config = factory.getConfiguration();

            // getAndSet makes the whole block run at most once per PushEngine, even across
            // threads.
            if (!analytics.started.getAndSet(true)) {
                final String processName = config.processName;
                final String mainProcess = config.application.getPackageName();
                // A process whose name equals the package name is the main process; a name like
                // "pkg:push" is not.
                final boolean isMainProcess = TextUtils.equals(processName, mainProcess);

                BdPushLog.logInfo("BDPush", "initOnApplication , cur process is " + processName);
                analytics.config = config;

                // Only processes whose name starts with the package name, and that are not smp,
                // get a heartbeat.
                if (processName.startsWith(analytics.config.application.getPackageName())) {
                    if (!DeviceUtils.isSmpProcess(config.application)) {
                        // Only the main process passes the configured alive interval; other
                        // processes use the two-argument constructor.
                        AliveHandler aliveHandler = isMainProcess ?
                                new AliveHandler(analytics.config.application, PushServiceLocator.instance.eventCache, config.aliveInterval) :
                                new AliveHandler(analytics.config.application, PushServiceLocator.instance.eventCache);
                        final PushHeartbeat heartbeat = new PushHeartbeat(aliveHandler, PushServiceLocator.instance.eventCache);
                        analytics.heartbeat = heartbeat;
                        // The started flag keeps message 10085 from being sent twice on the same
                        // heartbeat.
                        if (!heartbeat.started) {
                            heartbeat.started = true;
                            heartbeat.handler.sendEmptyMessage(10085);
                        }
                        if (!isMainProcess) {
                            // other processes start after a random delay of up to one minute
                            int delay = new Random().nextInt(60000);
                            analytics.heartbeat.handler.sendEmptyMessageDelayed(10089, delay);
                        }
                    }
                }

                // Double-checked creation under the class lock, so concurrent callers share one
                // PushRuntime.
                if (PushRuntime.instance == null) {
                    synchronized (PushRuntime.class) {
                        if (PushRuntime.instance == null) {
                            PushRuntime.instance = new PushRuntime();
                        }
                    }
                }
                final PushRuntime runtime = PushRuntime.instance;

                PushHandler.getInstance().postTask(new ConfigTask(runtime, config), 0L);

                // Copies the config's fields into the cache store's SdkConfig, which is assigned
                // before the pending tasks run.
                final SdkConfig sdkConfig = new SdkConfig();
                sdkConfig.application = config.application;
                sdkConfig.appId = config.appId;
                sdkConfig.channel = config.channel;
                sdkConfig.sdkVersion = config.sdkVersion;
                sdkConfig.host = config.host;
                sdkConfig.debugMode = config.debugMode;
                sdkConfig.region = config.region;
                sdkConfig.encrypted = config.encrypted;
                sdkConfig.serverUrl = config.serverUrl;
                sdkConfig.logEnabled = config.logEnabled;
                sdkConfig.aliveInterval = config.aliveInterval;
                sdkConfig.userAgent = config.userAgent;

                final TaskQueue cacheStore = CacheManager.getInstance().getStore();
                cacheStore.config = sdkConfig;
                BdPushLog.logDebug("", "on init,try execute AfterInitTask");
                // run the tasks that were queued before initialization
                synchronized (cacheStore.pendingTasks) {
                    BdPushLog.logDebug("", "sRunAfterSmpInitTask.size is " + cacheStore.pendingTasks.size());
                    // Queued tasks run on the calling thread while the list's lock is held, and
                    // the list is then cleared so none runs twice.
                    for (Runnable task : cacheStore.pendingTasks) {
                        task.run();
                    }
                    cacheStore.pendingTasks.clear();
                }

                PushHandler.getInstance().postTask(new PostInitTask(runtime), 0L);

                // The log switches are applied only after the queued tasks have run.
                BdPushLog.enabled = config.logEnabled;
                BdPushLog.logLevel = config.logLevel;

                // The view is registered first and then dismissed.
                if (config.pushView != null) {
                    ServiceRegistry.put(PushView.class, config.pushView);
                    config.pushView.dismiss();
                }
                // An empty baseUrl keeps the current UrlHelper default.
                if (!TextUtils.isEmpty(config.baseUrl)) UrlHelper.baseUrl = config.baseUrl;
                DeviceUtils.currentProcessName = config.processName;

                // Must come before the push-process branch, which reads AppContext.application.
                AppContext.init(config.application);

                final ExtraParamsProvider extraParamsProvider = new ExtraParamsProvider(config);
                // The locator takes the config as its push controller and the extra-params
                // provider as its settings source.
                final PushServiceLocator serviceLocator = PushServiceLocator.instance;
                serviceLocator.pushController = config;
                serviceLocator.pushSettingsSource = extraParamsProvider;

                final PushChannelConfig channelConfig = new PushChannelConfig(config);
                ServiceRegistry.put(PushLifecycle.class, new ServiceInitializer(config));
                ServiceRegistry.put(AppEventDelegate.class, new PushCommonConfig(channelConfig, config, extraParamsProvider));
                ServiceRegistry.put(PushEventListener.class, new PushEventHandler());
                ServiceRegistry.put(SecUidProvider.class, config.secUidProvider);
                ServiceRegistry.put(PushMonitor.class, new PushCommandHandler());
                // Listeners are assigned before onCommandResult, so they are in place when it
                // runs.
                PushDispatcher.getInstance().listeners = config.listeners;
                PushDispatcher.getInstance().onCommandResult(config.application, channelConfig);
                PushServiceLocator.getDefaultPushService().init();
                // The numeric app id is passed as its decimal string.
                PushServiceManager.get().getIAllianceService().initAlliance(String.valueOf(config.appId),
                        config.application);
                // The app's picture downloader, run off the main thread, fetches the pictures of pushes.
                if (config.imageDownloader != null) {
                    PushServiceManager.get().getPushNotificationService()
                            .setAsyncImageDownloader(new AsyncImageDownloadWrapper(config.imageDownloader));
                }

                // The smp process skips the alive monitor task, just as it skips the heartbeat.
                if (!DeviceUtils.isSmpProcess(config.application)) {
                    PushHandler.getInstance().postTask(new AliveMonitorTask(runtime, config), 0L);
                }

                // Called only to make sure the observer singleton exists.
                AppStatusObserver.getInstance();

                PushHandler.getInstance().postTask(new AllianceStartTask(runtime), 0L);

                // Exactly one branch runs: main process, keeper process, or neither, where the
                // push-service and smp processes are then told apart.
                if (DeviceUtils.isMainProcess(config.application)) {
                    // The four settings flags are written only when alive-online is enabled in the
                    // config.
                    if (config.aliveOnlineEnabled) {
                        final AliveOnlineSettings settings = SettingsRegistry.getSettings(config.application,
                                AliveOnlineSettings.class);
                        settings.OooO0Oo(false);
                        settings.OooO0OO(false);
                        settings.OooOO0o(true);
                        settings.OooOOo0(false);
                    }
                    final ActivityLifecycleTracker tracker = (ActivityLifecycleTracker) PushServiceLocator.instance
                            .getConfigStore();
                    final ActivityObserver observer = ActivityObserver.getInstance();
                    final Application.ActivityLifecycleCallbacks callbacks = tracker.callbacks;
                    // The lock and the contains check add the tracker's callbacks at most once,
                    // even if another thread registers them too.
                    if (callbacks != null) {
                        synchronized (observer.callbacks) {
                            if (!observer.callbacks.contains(callbacks)) {
                                observer.callbacks.add(callbacks);
                            }
                        }
                    }

                    // Only when the app is already in the background is the tracker task submitted
                    // to the download executor.
                    if (ActivityObserver.sInBackground) {
                        final Runnable runnable = new ActivityTrackerTask(tracker);
                        ThreadPools.DOWNLOAD_EXECUTOR.submit(runnable);
                    }
                    PushHandler.getInstance().postTask(new AssociationTask(runtime, config), 0L);
                    PushServiceManager.get().getPullExternalService().start(new PullConfiguration());
                } else if (DeviceUtils.isKeeperProcess(config.application)) {
                    if (config.debugLog) BdPushLog.init(config.application);
                    KeeperManager.getInstance(config.application).notifyKeeper();
                    PushServiceManager.get().getPullExternalService().initOnApplication();
                } else {
                    final String curProcessName = DeviceUtils.getCurProcessName(config.application);
                    boolean isPushProcess;
                    // A name such as "pkg:pushservice" marks the push process, and the cached
                    // main-process flag is forced to false.
                    if (curProcessName != null && curProcessName.endsWith(":pushservice")) {
                        DeviceUtils.cachedIsMainProcess = Boolean.FALSE;
                        isPushProcess = true;
                    } else {
                        isPushProcess = false;
                    }
                    if (isPushProcess) {
                        if (config.debugLog) BdPushLog.init(config.application);
                        BdPushLog.logDebug("ProcessLifeCycleObserver", "init of push process");
                        final PushRegistrar registrar = (PushRegistrar) PushServiceLocator.instance
                                .getPushRegistry();
                        final Application applicationContext = AppContext.application;
                        // The registrar is given the context stored by AppContext.init above.
                        registrar.init(applicationContext);

                        try {
                            final LocalSettings settings = SettingsRegistry
                                    .getSettings(applicationContext,
                                            LocalSettings.class);
                            // Watches the integer setting "ali_push_type" through a
                            // PushContextBinder; any failure while registering is ignored.
                            settings.registerValChanged(applicationContext,
                                    "ali_push_type",
                                    "integer", new PushContextBinder(registrar, applicationContext));
                        } catch (Throwable t) {
                            // ignore
                        }

                        KeeperManager.getInstance(config.application).notifyKeeper();
                    } else if (DeviceUtils.isSmpProcess(config.application)) {
                        if (config.debugLog) BdPushLog.init(config.application);
                        BdPushLog.logDebug("ProcessLifeCycleObserver", "init of smp process");
                        PushServiceManager.get().getPullExternalService().initOnApplication();
                    }
                }
            }
        }
        // Runs whether or not auto-init ran, so SSID reports are hooked up whenever auto-start is
        // enabled.
        if (SsidReporter.autoStartEnabled) DeviceFacade.primaryImpl.addReportListener(SsidReporter.ssidCallback);

        // Checked on every first call, even when auto-init was off; only here does the method
        // return false.
        if (DeviceUtils.isSmpProcess(application)) {
            HttpClient.setDefaultClient(new ApiHttpClient());
            return false;
        }
        return true;
    }

}
