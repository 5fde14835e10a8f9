/*
 * Keeps a static list of client/config registrations and an on/off switch stored in the
 * "gecko-debug-tool" preferences under "state". debug() records each registration, adds a
 * ChannelFilter to ListenerFactory, and installs the registration's handlers only while the switch
 * is on. enable() stores a debug SdkConfig, building one from the registered configs when none is
 * passed, then turns the switch on and installs handlers on registrations that are not
 * initialized. disable() turns it off and detaches each initialized registration's listeners from
 * the shared listener groups. The remaining static helpers look up access keys, read streams and
 * sort directory listings.
 */
package com.bytedance.geckox.debugtool;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Keep;

import j.g.gecko.GeckoClient;
import j.g.gecko.GeckoConfig2;
import app.config5.SdkConfig;
import app.hooks.HandlerRegistry;
import gecko.debug.filter.ChannelFilter;
import gecko.debug.filter.ChannelRegistry;
import gecko.debug.netlog.NetLogClient;
import app.log4.GeckoLog;
import gecko.debug.task.UpdatePackageType;
import app.retry.listener.ListenerGroup;
import app.retry.listener.RetryListener;
import app.sdk.gecko.listener.ListenerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Keep
public class GeckoDebugTool {

    /**
     * Grows with every debug() call and is never shrunk. Order matters: enable() takes the
     * fallback settings from element 0.
     */
    private static final List<HandlerRegistry> LIST = new ArrayList<>();
    /**
     * Null until enable() runs. getAccessKeyType() and getAllAccessKeys() read it.
     */
    private static SdkConfig sDebugConfig;

    /**
     * Called only after the switch turns on. Registrations already marked initialized are skipped,
     * so a handler set is not installed a second time.
     */
    private static void addInterceptorListenerIfNeeded() {
        for (HandlerRegistry info : LIST) {
            if (!info.initialized) {
                info.registerHandlers();
            }
        }
    }

    /**
     * Registers a client and its config for debugging; the handlers are only
     * installed right away when the debug tool is enabled.
     *
     * @param geckoClient the geckoClient
     * @param config      the config
     */
    private static synchronized void debug(final GeckoClient geckoClient, GeckoConfig2 config) {
        List<String> channels = ChannelRegistry.channels;
        ListenerFactory.register(UpdatePackageType.class, new ChannelFilter(config));

        HandlerRegistry registerInfo = new HandlerRegistry(geckoClient, config);
        // The registration is stored before the switch is checked. A later enable() can then
        // install handlers for this client even though they are skipped now.
        LIST.add(registerInfo);

        // The switch is read from preferences, so its state survives process restarts.
        if (!isEnable(config.context)) {
            GeckoLog.logJson("gecko-debug-tag",
                "Gecko调试工具未开启");
            return;
        }
        GeckoLog.logJson(
            "gecko-debug-tag",
            "Gecko调试工具已开启");

        registerInfo.registerHandlers();
    }

    public static void disable(Context context) {
        // Returns early when the switch is already off, so listener removal runs only when the
        // switch goes from on to off.
        if (!isEnable(context)) {
            return;
        }
        context.getSharedPreferences("gecko-debug-tool", Context.MODE_PRIVATE)
            .edit().putBoolean("state", false).apply();
        removeInterceptorListenerIfNeeded();
    }

    public static void enable(Context context, SdkConfig debugConfig) {
        // Fallback when no config is given. It needs a registration at index 0 with a config,
        // otherwise it throws IllegalArgumentException.
        if (debugConfig == null) {
            if (LIST.isEmpty() || LIST.get(0).getConfig() == null) {
                throw new IllegalArgumentException("请传入GeckoX调试工具需要的参数");
            }
            GeckoConfig2 sGeckoConfig = LIST.get(0).getConfig();
            // Gathers local and remote keys from every registration, duplicates included. Each key
            // is paired with a null environment, so getAccessKeyType() returns "" for all keys
            // built here.
            List<Pair<String, SdkConfig.Environment2>> accessKeys = new ArrayList<>();
            for (HandlerRegistry registerInfo : LIST) {
                if (registerInfo == null || registerInfo.getConfig() == null) {
                    continue;
                }
                if (registerInfo.getConfig().localAccessKeys != null) {
                    for (String item : registerInfo.getConfig().localAccessKeys) {
                        accessKeys.add(new Pair<>(item, null));
                    }
                }
                if (registerInfo.getConfig().accessKeys != null) {
                    for (String item : registerInfo.getConfig().accessKeys) {
                        accessKeys.add(new Pair<>(item, null));
                    }
                }
            }

            // Builder fields are filled from the first registration's config exactly as assigned
            // below. The group types are fixed to the single value "normal".
            SdkConfig.Builder builder = new SdkConfig.Builder((Application) context.getApplicationContext());
            builder.appId = sGeckoConfig.getTimeout();
            builder.version = sGeckoConfig.bizKey;
            builder.deviceId = sGeckoConfig.deviceId;
            builder.host = sGeckoConfig.host;
            builder.settings = sGeckoConfig.getDownloader();
            builder.appName = sGeckoConfig.offlineDir;
            builder.cacheDir = sGeckoConfig.channel;
            builder.region = sGeckoConfig.appId;
            builder.accessKeys = accessKeys;
            builder.groupTypes = new String[] {"normal"};
            debugConfig = new SdkConfig(builder, null);
        }
        // The debug config is replaced even when the tool is already on. The early return that
        // follows only skips rewriting the switch and reinstalling handlers.
        sDebugConfig = debugConfig;
        if (isEnable(context)) {
            return;
        }
        context.getSharedPreferences("gecko-debug-tool", Context.MODE_PRIVATE)
            .edit().putBoolean("state", true).apply();
        addInterceptorListenerIfNeeded();
    }

    /**
     * Linear scan that stops at the first pair whose key equals accessKey. It returns "" when
     * there is no debug config, no match, or a null environment. Example: for keys [("a", null)],
     * the query "a" gives "".
     */
    public static String getAccessKeyType(String accessKey) {
        SdkConfig sdkConfig = sDebugConfig;
        if (sdkConfig != null) {
            SdkConfig.Environment2 environment = null;
            for (int i = 0; i < sdkConfig.accessKeys.size(); i++) {
                if (TextUtils.equals(accessKey,
                    sdkConfig.accessKeys.get(i).first)) {
                    environment = sdkConfig.accessKeys.get(i).second;
                    break;
                }
            }
            return environment != null ? environment.getValue() : "";
        }
        return "";
    }


    public static List<String> getAllAccessKeys() {
        // A HashSet removes keys that appear in several configs. The returned list therefore has
        // no set order.
        Set<String> result = new HashSet<>();
        for (HandlerRegistry registerInfo : LIST) {
            if (registerInfo == null || registerInfo.getConfig() == null) {
                continue;
            }
            if (registerInfo.getConfig().localAccessKeys != null) {
                result.addAll(registerInfo.getConfig().localAccessKeys);
            }
            if (registerInfo.getConfig().accessKeys != null) {
                result.addAll(registerInfo.getConfig().accessKeys);
            }
        }

        if (sDebugConfig != null) {
            sDebugConfig.getAccessKeys();
            // Keys from the debug config are merged into the same set.
            result.addAll(Arrays.asList(sDebugConfig.getAccessKeys()));
        }
        return new ArrayList<>(result);
    }

    public static SdkConfig getDebugConfig() {
        return sDebugConfig;
    }

    public static List<HandlerRegistry> getRegisterDebugInfo() {
        return LIST;
    }

    /**
     * Lines are joined with no separator, so line breaks are dropped: "a\nb" becomes "ab". A null
     * stream gives null.
     */
    public static String inputStreamToString(InputStream is) throws Exception {
        String str = null;
        if (is != null) {
            StringBuilder sb = new StringBuilder();
            String line;
            BufferedReader reader = new BufferedReader(
                new InputStreamReader(is));
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            str = sb.toString();
        }
        return str;
    }

    public static boolean isEnable(Context context) {
        return context.getSharedPreferences("gecko-debug-tool", Context.MODE_PRIVATE)
            .getBoolean("state", false);
    }

    /**
     * Returns absolute paths with directories before files, each group sorted by case-sensitive
     * name. Example: [b.txt, c/, a/] becomes a, c, b.txt.
     */
    public static ArrayList<String> orderByName(File file) {
        ArrayList<String> orderByName = new ArrayList<>();
        File[] subFile = file.listFiles();
        Arrays.sort(subFile, new Comparator() {
            public int compare(Object o1, Object o2) {
                File f1 = (File) o1;
                File f2 = (File) o2;
                if (f1.isDirectory() && f2.isFile()) {
                    return -1;
                } else if (f1.isFile() && f2.isDirectory()) {
                    return 1;
                } else {
                    return f1.getName().compareTo(f2.getName());
                }
            }
        });
        for (File value : subFile) {
            String absolutePath = value.getAbsolutePath();
            orderByName.add(absolutePath);
        }
        return orderByName;
    }

    /**
     * Only registrations that are initialized and whose ownerRef still yields a client are
     * touched.
     */
    private static void removeInterceptorListenerIfNeeded() {
        for (HandlerRegistry info : LIST) {
            if (!info.initialized) {
                continue;
            }
            final GeckoClient geckoClient = info.ownerRef.get();
            if (geckoClient == null) {
                continue;
            }
            // The flag is cleared before detaching, so a later enable() will install this
            // registration's handlers again.
            info.initialized = false;
            for (Map.Entry<Class<?>, RetryListener> entry : info.handlers.entrySet()) {
                Class<?> cls = entry.getKey();
                RetryListener listener = entry.getValue();
                Map map = ListenerFactory.LISTENERS;
                // Each group is read and changed while holding the shared listener map's lock, the
                // same map ListenerFactory.register() writes to.
                synchronized (map) {
                    ListenerGroup group = (ListenerGroup) map.get(cls);
                    if (group == null) {
                        continue;
                    }
                    if (listener != null) {
                        group.listeners.remove(listener);
                    }
                }
            }
            final GeckoConfig2 oldConfig = info.configRef.get();
            // The config's downloader must be a NetLogClient here, otherwise this cast throws. Its
            // delegate is passed back to injectNetwork together with the config.
            info.injectNetwork(oldConfig, ((NetLogClient) oldConfig.getDownloader()).delegate);
        }

    }
}
