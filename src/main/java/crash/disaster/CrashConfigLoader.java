/*
 * Fetches crash settings from a config service found through a service locator, and retries on a
 * background handler until settings arrive or the attempts run out. getConfigManager looks the
 * service up, registers a listener whose onReady sets ready, and hands the manager out only after
 * that. scheduleRetry arms 40 runs of retryTask. Each run, when online, reads the service's
 * config, wraps it under the app key and passes it to ConfigReader; when offline, it tries
 * ConfigStore's cached copy. Runs repeat every 15 seconds online and every 60 seconds offline.
 */
package crash.disaster;

import android.os.Looper;
import android.os.Message;

import app.service.locator.ServiceLocator;
import com.bytedance.crash.runtime.ConfigManager;
import com.bytedance.services.slardar.config.IConfigListener;
import com.bytedance.services.slardar.config.IConfigManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.crash.sdk.AppEnvironment;
import app.crash.sdk.util.CrashUtils;
import npth.crash.store.ConfigReader;
import npth.crash.store.DefaultThreadHolder;
import npth.crash.store.SafeHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取 crash 配置, 失败时重试
 */
public class CrashConfigLoader {
    /**
     * Counts the attempts left for retryTask. Zero ends the loop.
     */
    public static int retryCount = 0;
    public static boolean fetched;
    public static IConfigManager configManager;
    public static boolean enabled = true;
    public static boolean ready;

    public static IConfigManager getConfigManager() {
        if (enabled) {
            if (configManager == null) {
                try {
                    configManager = ServiceLocator.getService(IConfigManager.class);
                } catch (Throwable hazard) {
                    // A failed lookup leaves enabled false for good, so every later call returns
                    // null without trying the lookup again.
                    enabled = false;
                }

                // The listener is registered once, when the manager is first obtained, because
                // later calls skip this branch while configManager is set. If the lookup returns
                // null without throwing, the next call tries the lookup again.
                if (configManager != null) {
                    configManager.registerConfigListener(new IConfigListener() {
                        @Override
                        public void onReady() {
                            ready = true;
                        }

                        @Override
                        public void onRefresh(JSONObject jsonObject, boolean b) {

                        }
                    });
                }
            }
        }
        // Returns null until onReady has fired, so retryTask treats a service that is not ready
        // yet like a missing one and retries.
        return (enabled && ready) ? configManager : null;
    }

    public static void scheduleRetry() {
        // Resets the budget to 40 and runs the first attempt at once. If every attempt fails, that
        // is 39 gaps: about 9.75 minutes when always online, and 39 minutes when always offline.
        retryCount = 40;
        SafeHandler handler = DefaultThreadHolder.getInstance();
        handler.enqueueMessage(Message.obtain(handler.handler, retryTask), 0L);
    }

    /**
     * 在主线程调用时 在新线程拉取, 最多等待 3 秒; 否则直接拉取
     */
    public static void fetchConfigBlocking() {
        if (AppEnvironment.runtime.isDebugMode()) {
        }

        // The latch goes to the fetcher. await returns early only if the latch is counted down,
        // and otherwise after the 3-second limit.
        CountDownLatch latch = new CountDownLatch(1);
        Runnable fetcher = new ApmConfigFetcher(latch);

        // On the main looper, the fetch runs on a new thread, so the UI thread waits at most 3
        // seconds. A failed thread start or an interrupted wait is swallowed, and the method still
        // returns. On any other thread, the fetch runs inline until it finishes.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            try {
                new Thread(fetcher).start();
            } catch (Throwable hazard) {
            }

            try {
                latch.await(3000, TimeUnit.MILLISECONDS);
            } catch (Throwable hazard) {
            }
        } else {
            fetcher.run();
        }
    }

    /**
     * For appId "123" and data {"k":1}, this yields [{"123":{"k":1}}]. If put fails, the array
     * comes back empty.
     */
    public static JSONArray wrapConfig(String appId, JSONObject data) {
        // ArrayOfCollection<MapOfAppIdToCollection<MapOfKeyToValue>>
        JSONArray ret = new JSONArray();
        JSONObject settings = new JSONObject();
        try {
            settings.put(appId, data);
            ret.put(settings);
        } catch (JSONException ignored) {

        }
        return ret;
    }

    public static Runnable retryTask = new Runnable() {
        public void run() {
            Runnable retryTask = CrashConfigLoader.retryTask;
            // Each run spends one attempt before trying.
            if (retryCount > 0) {
                retryCount--;

                ConfigManager manager = AppEnvironment.runtime;
                if (manager.isDebugMode()) {
                }
                if (CrashUtils.isOnline(AppEnvironment.context)) {
                    try {
                        IConfigManager configManager = getConfigManager();
                        if (configManager != null) {
                            // A JSONException here leaves retryCount unchanged, so the loop tries
                            // again. Any other Throwable zeroes the count and stops the loop.
                            JSONObject settings = new JSONObject(configManager.queryConfig());
                            // Success zeroes the count, so the requeue check below lets the loop
                            // end.
                            retryCount = 0;

                            ConfigReader.setConfig(wrapConfig(AppEnvironment.getEnvInfo().getAppKey(), settings), true);
                            if (manager.isDebugMode()) {
                            }
                        }
                    } catch (JSONException e) {
                    } catch (Throwable e) {
                        retryCount = 0;
                    }
                } else {
                    // When offline, a restored cached copy counts as success and stops further
                    // retries.
                    ConfigStore.loadCachedJson();

                    if (ConfigStore.restored) {
                        retryCount = 0;
                    }
                }
            }

            // Reaching here with attempts left covers three cases: the service was not ready, the
            // JSON did not parse, or the cache was not restored.
            if (retryCount > 0) {
                if (CrashUtils.isOnline(AppEnvironment.context)) {
                    SafeHandler handler = DefaultThreadHolder.getInstance();
                    handler.enqueueMessage(Message.obtain(handler.handler, retryTask), 15 * 1000L);
                } else {
                    SafeHandler handler = DefaultThreadHolder.getInstance();
                    handler.enqueueMessage(Message.obtain(handler.handler, retryTask), 60 * 1000L);
                }
            }
        }
    };
}
