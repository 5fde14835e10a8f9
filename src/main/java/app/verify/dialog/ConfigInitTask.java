/*
 * Runs the one-time set-up of the shared configuration store, then registers the proxy listener.
 * Under the ConfigStore lock, and only while ConfigStore.initialized is false, it builds the
 * config provider, a Handler on that provider's looper and the device info provider. It then loads
 * any cached settings with a fresh expiry stamp and schedules the first settings update. The
 * registration step runs on every call, so running the task twice adds the listener twice.
 */
package app.verify.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.verify.dialog.config.ConfigListener;
import app.verify.dialog.config.ConfigProvider;
import app.verify.dialog.config.ConfigProviderImpl;
import app.verify.dialog.config.ConfigStore;
import app.verify.dialog.config.DefaultConfig;
import app.verify.dialog.info.DeviceInfoHolder;
import app.verify.dialog.info.DeviceInfoProvider;
import app.verify.dialog.proxy.ConfigProviderAdapter;
import app.verify.dialog.proxy.ProxyHolder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigInitTask implements Runnable {

    public final VerifyConfig config;

    public ConfigInitTask(VerifyManager verifyManager, VerifyConfig verifyConfig) {
        this.config = verifyConfig;
    }


    @Override
    public void run() {
        Context context = config.applicationContext;
        ConfigStore configStore = ConfigStore.INSTANCE;

        ConfigProviderAdapter configProviderAdapter = new ConfigProviderAdapter();


        DeviceInfoHolder deviceInfoHolder = DeviceInfoHolder.INSTANCE;
        // The flag is checked and set inside the same lock, so concurrent runs perform the set-up
        // only once.
        synchronized (configStore) {
            if (!ConfigStore.initialized) {
                ConfigStore.configProvider = new ConfigProviderImpl(configProviderAdapter);
                ConfigProvider configProvider = ConfigStore.configProvider;
                Looper looper = configProvider.getLooper();
                ConfigStore.handler = new Handler(looper);
                synchronized (deviceInfoHolder) {
                    DeviceInfoHolder.provider = new DeviceInfoProvider(context);
                }
                // A null result skips the cache. A parse or put failure is printed and set-up
                // continues with whatever settings were assigned before the failure.
                String cachedSettings = deviceInfoHolder.readSettings();
                if (cachedSettings != null) {
                    try {
                        ConfigStore.settings = new JSONObject(cachedSettings);
                        long now = System.currentTimeMillis();
                        JSONObject common = ConfigStore.settings.optJSONObject("common");
                        if (common == null) {
                            common = DefaultConfig.defaultSettings.optJSONObject("common");
                        }
                        // cached settings stay valid for "period" ms (30 s by default)
                        long availableTime = now
                                + (common == null ? new JSONObject() : common).optLong("period", 30000L);
                        // Example: now 1,000,000 with no period in either common block gives
                        // available_time 1,030,000. The original cached string is written back,
                        // without this stamp.
                        ConfigStore.settings.put("available_time", availableTime);
                        deviceInfoHolder.saveSettings(cachedSettings);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ConfigStore.configProvider.getAppId();
                // A skip_launch of 1 delays the first update by getUpdateDelay(true). Any other
                // value, including a missing one, requests it at once.
                if (configStore.getServiceSettings("common").optInt("skip_launch", 0) == 1) {
                    configStore.scheduleUpdate(configStore.getUpdateDelay(true));
                } else {
                    configStore.scheduleUpdate(0L);
                }
                ConfigStore.initialized = true;
            }
        }
        ConfigListener configListener = ProxyHolder.proxy;
        List<ConfigListener> listeners = ConfigStore.listeners;
        synchronized (listeners) {
            listeners.add(configListener);
        }
    }
}
