/*
 * Static entry point that holds the install config, encryption settings and listeners shared
 * across the program. getInstallInfo reads from an install service built by sServiceFactory once
 * the config is set. Before that, it reads install info stored in shared preferences.
 * waitForInstallInfo blocks the caller for a bounded time until an install-finish event,
 * coordinated through the sWaiter lock. Header updates go to every ConfigListener, and the last
 * header is kept so that sticky listeners receive it on registration.
 */
package sytetia;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import app.apm.util.ApmUtils;
import app.check.EnableCheck;
import app.check.MapConsumer;
import j.g.h.device.LazyValue;
import app.event.ErrorEventHandler;
import app.event.EventBus;
import sytetia.service.InstallApi;
import sytetia.service.InstallApiProvider;
import sytetia.service.InstallService;
import app.service.locator.ServiceManager;
import com.bytedance.sytetia.SyteTiaProvider;

public final class SyteTia {
    @SuppressLint({"CI_StaticFieldLeak", "StaticFieldLeak"})
    public static volatile InstallConfig sInstallConfig = null;

    public static volatile EnableCheck sStrategy = new EnableCheck.DefaultEnableCheck();

    public static volatile MapConsumer sCallback;

    /**
     * Its lock, registered flag and finished flag coordinate waitForInstallInfo with the
     * InstallFinishListener it registers.
     */
    public static final RtcRoomManager sWaiter = new RtcRoomManager();

    public static final LazyValue<InstallService> sServiceFactory = new LazyValue<InstallService>() {
        @Override
        public InstallService compute(Object... args) {
            // The first argument passed to the lazy value must be a Context; the main process gets
            // an initialized MainProcessInstallService, and other processes get a
            // ConvPreviewRegistry.
            Context context = (Context) args[0];
            if (ApmUtils.checkMainProcess(context)) {
                MainProcessInstallService mainProcessServiceInitializer = new MainProcessInstallService();
                // The context itself is used when it is an Application, otherwise its application
                // context; a null context gives a null application.
                Application application = context instanceof Application ? ((
                        Application) context) : (context == null ? null : (Application) context.getApplicationContext());
                mainProcessServiceInitializer.init(application);
                return mainProcessServiceInitializer;
            } else {
                return new ConvPreviewRegistry();
            }
        }
    };

    /**
     * Encryption settings handed over by the tracker with its InstallConfig; null before.
     */
    public static volatile ConfigProvider sEncryptor;

    /**
     * The copy-on-write list lets notifyHeaderUpdated iterate while listeners are added from other
     * threads, without locking.
     */
    public static final java.util.concurrent.CopyOnWriteArrayList<ConfigListener> sConfigListeners =
            new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * The header last reported through notifyHeaderUpdated; null before the first one.
     */
    public static volatile org.json.JSONObject sLastHeader;

    /**
     * Adds a listener for header changes. A sticky listener is told the last header at once, if
     * there is one.
     */
    public static void addConfigListener(boolean sticky, ConfigListener listener) {
        if (listener == null) {
            return;
        }
        // addIfAbsent keeps a listener from being added twice.
        sConfigListeners.addIfAbsent(listener);
        org.json.JSONObject header = sLastHeader;
        if (sticky && header != null) {
            listener.onHeaderUpdated(header);
        }
    }

    /**
     * Called by the install service when its header changes; tells every config listener.
     */
    public static void notifyHeaderUpdated(org.json.JSONObject header) {
        if (header == null) {
            return;
        }
        // The header is stored before the loop, so sticky listeners added later receive it.
        sLastHeader = header;
        for (ConfigListener listener : sConfigListeners) {
            listener.onHeaderUpdated(header);
        }
    }

    public static void registerListener(boolean sticky, DownloadEventListener listener) {
        // The listener is wrapped in an ErrorEventHandler before it goes on the EventBus; sticky
        // is passed through unchanged.
        EventBus.register(sticky, new ErrorEventHandler(listener));
    }

    public static DeviceInfo getInstallInfo() {
        if (sInstallConfig == null || sInstallConfig.context == null) {
            Logger2.info("SyteTia#getInstallInfo error, not init yet!");

            // Before init, the lookup falls back to the provider's application context and the
            // stored info; it returns null without either.
            Context context = SyteTiaProvider.appContext;
            if (context != null) {
                return sInstallInfoLoader.get(context);
            }
            return null;
        }
        return sServiceFactory.get(sInstallConfig.context).getInstallInfo();
    }

    public static InstallApi getInstallApi() {
        InstallApiProvider holder = ServiceManager.getService(InstallApiProvider.class);
        // Null when no InstallApiProvider is registered with ServiceManager.
        return holder == null ? null : holder.getApi();
    }

    /**
     * Blocks until the install info is complete or the wait times out.
     */
    public static DeviceInfo waitForInstallInfo() throws InterruptedException {
        DeviceInfo result = getInstallInfo();
        // Info counts as complete only when it is non-null and both deviceId and installId are
        // non-empty.
        if (!(result == null || TextUtils.isEmpty(result.deviceId) || TextUtils.isEmpty(
                result.installId))) {
            return result;
        }
        RtcRoomManager waiter = sWaiter;
        // Waiting happens only while sInstallFinishRef holds null; otherwise the method goes
        // straight to the final lookup.
        if (RtcRoomManager.sInstallFinishRef.get() == null) {
            Logger2.debug("tryWaitingForInstallFinishWithOldWay");
            synchronized (waiter.lock) {
                // register the install event listener only once
                if (waiter.registered.compareAndSet(false, true)) {
                    Logger2.debug("start register install event");
                    registerListener(false, new InstallFinishListener(waiter));
                    // A second check after registering catches an install that finished between
                    // the first check and the registration.
                    DeviceInfo info = getInstallInfo();
                    if (info != null && !TextUtils.isEmpty(info.deviceId) && !TextUtils.isEmpty(info.installId)) {
                        waiter.notifyFinish();
                    }
                }
                // sWaited is set after the first wait, so later callers never block again, even if
                // the info is still incomplete.
                if (!RtcRoomManager.sWaited) {
                    // Blocking on the install thread is logged as an error, but the wait still
                    // goes ahead.
                    if (Looper.myLooper() == InstallThread.getLooper()) {
                        Logger2.error(new RuntimeException("did generate at this thread,you shouldn't block this thread"));
                    }
                    long timeout = 1500L;
                    if (RtcRoomManager.sUseLongTimeout) {
                        timeout = 4000L;
                    }
                    // wait releases the lock, so notifyFinish can take it and wake this thread
                    // before the timeout.
                    if (!waiter.finished) {
                        try {
                            waiter.lock.wait(timeout);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // The exception is rethrown before sWaited is set, so the next caller
                            // waits again.
                            throw e;
                        }
                    }
                    RtcRoomManager.sWaited = true;
                    Logger2.debug("tryWaitingForInstallFinishWithOldWay finish");
                }
            }
        }
        // After a timeout, this can still return incomplete info or null.
        return getInstallInfo();
    }

    public static final LazyValue<DeviceInfo> sInstallInfoLoader = new LazyValue<DeviceInfo>() {

        @Override
        public DeviceInfo compute(Object... args) {
            Context appContext = (Context) args[0];
            try {
                // Reads the JSON stored under "install_info" in the "ug_install_op_pref"
                // preferences; any exception while reading or parsing it yields null.
                return DeviceInfo.fromJson(
                        appContext.getSharedPreferences("ug_install_op_pref", Context.MODE_PRIVATE)
                                  .getString("install_info", null));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    };
}
