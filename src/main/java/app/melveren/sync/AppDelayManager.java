/*
 * Holds the active request delay rules in the main process and mirrors them to other processes.
 * parseConfig turns the tt_req_delay_config array into one DelayConfig per start type.
 * applyStartType then copies the chosen config into the live fields, writes them to the MelveRen
 * store and broadcasts a sync action. getInstance decides per process: the main process installs
 * this object as the SsHttpCall throttle, while other processes install AppDelayLocalConfig and
 * reload it through SyncReceiver. getDelayForPath serves lookups from the live fields and records
 * each delayed path.
 */
package app.melveren.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import net.jalvovia.client.SsHttpCall;
import com.bytedance.ttnet.TTNetInit;

import account.api.job.ShareUtilsKt;
import app.dispatch.TncConfigManager;
import app.net.intercept.delay.StartState;
import app.net.intercept.delay.StartType;
import app.net.boe.ProcessUtils;
import app.util.CommonUtils;
import j.g.n.g.executor.PoolTask;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Request throttle control for the main process. Lookups match the request path against prefixes,
 * and any config change is published to other processes through the MelveRen store and a broadcast.
 */
public class AppDelayManager implements SsHttpCall.RequestThrottle {
    public static AppDelayManager instance;
    public final Context context;
    public final boolean isMainProcess;

    public boolean enabled = false;
    public boolean useBlackList = false;
    /**
     * These defaults are what applyStartType restores before it applies a config. After a cold
     * start, disableTimeMs is the wait before RunnableTask is posted.
     */
    public int disableTimeMs = 1000;
    public int delayTimeMs = 100;
    public Set<String> whiteList = new CopyOnWriteArraySet<>();
    public Map<String, Integer> blackList = new ConcurrentHashMap<>();

    public static String packageName;
    public String tag = "";
    /**
     * parseConfig fills delayConfigs, one entry per start type. delayedCounts maps each delayed
     * path to its latest delay and is cleared by applyStartType. delayCount counts every delay and
     * is not reset there.
     */
    public final Map<StartType, DelayConfig> delayConfigs = new ConcurrentHashMap<>();
    public final Map<String, Integer> delayedCounts = new ConcurrentHashMap<>();
    public final AtomicInteger delayCount = new AtomicInteger(0);

    /**
     * Each half keeps its field defaults, a 100 ms delay and a 1000 ms disable time, unless
     * parseConfig finds the matching JSON keys.
     */
    public static class DelayConfig {
        public Set<String> whiteList = new CopyOnWriteArraySet<>();
        public int whiteListDelayTimeMs = 100;
        public int whiteListDisableTimeMs = 1000;

        public Map<String, Integer> blackListDelays = new ConcurrentHashMap<>();
        public int blackListDisableTimeMs = 1000;
    }

    public AppDelayManager(Context context, boolean isMainProcess) {
        this.context = context.getApplicationContext();
        this.isMainProcess = isMainProcess;
    }

    /**
     * The whole method runs under the class lock, so concurrent first calls build one instance and
     * register one receiver.
     */
    public static AppDelayManager getInstance(final Context context) {
        synchronized (AppDelayManager.class) {
            if (instance != null) {
                return instance;
            }
            boolean isMainProcess = ProcessUtils.isMainProcess(context);
            instance = new AppDelayManager(context, isMainProcess);
            packageName = context.getPackageName();
            if (isMainProcess) {
                SsHttpCall.setThrottleControl(instance);
            } else {
                // Other processes reload the stored config whenever the main process publishes a change.
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.bytedance.ttnet.config.appconfig.SYNC_APP_DELAY_CONFIG_ACTION");
                try {
                    // A failed registration is ignored, and the process keeps whatever
                    // AppDelayLocalConfig loaded when it was created. With a null scheduler,
                    // onReceive runs on the main thread.
                    context.registerReceiver(new SyncReceiver(), filter, null, null);
                } catch (Throwable ignored) {
                }
                SsHttpCall.setThrottleControl(AppDelayLocalConfig.getInstance());
            }
            return instance;
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int getDelayForUrl(String url, String tagKey) {
        return TncConfigManager.getInstance().getDelayTime(url, tagKey);
    }

    @Override
    public boolean hasDelayRules() {
        return !TncConfigManager.getInstance().delayRules.isEmpty();
    }

    @Override
    public int getDelayForPath(String s) {
        int delayMs = 0;

        if (useBlackList && blackList != null) {
            Iterator<String> iterator = blackList.keySet().iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                } else {
                    String path = iterator.next();
                    if (TextUtils.isEmpty(path)) continue;
                    if (s.startsWith(path)) {
                        Integer value = blackList.get(path);
                        delayMs = value == null ? 0 : value;
                        break;
                    }
                }
            }

        } else if (!useBlackList && ShareUtilsKt.matchesPrefixSet(s, whiteList)) {
            delayMs = delayTimeMs;
        }
        // Only real delays are recorded. A blacklist key mapped to 0 returns 0 and is not counted.
        if (delayMs > 0) {
            delayCount.incrementAndGet();
            delayedCounts.put(s, delayMs);
        }

        return delayMs;
    }

    public final void parseConfig(JSONObject appConfig) {
        JSONArray configs = appConfig.optJSONArray("tt_req_delay_config");
        // A missing array clears every config, so each later applyStartType turns delays off. A
        // present array only overwrites the start types it lists, and the others keep their
        // earlier config.
        if (configs == null) {
            delayConfigs.clear();
            return;
        }
        for (int i = 0; i < configs.length(); i++) {
            DelayConfig config = new DelayConfig();
            JSONObject configObj = configs.optJSONObject(i);
            if (configObj == null) continue;
            // Codes -1 to 3 map to NormalStart, ColdStart, HotStart, WarmStart and WeakNet. The
            // default -2, and any other code, skips the entry.
            int stateStartType = configObj.optInt("state", -2);
            StartType startType;
            if (stateStartType == -1) {
                startType = StartType.NormalStart;
            } else if (stateStartType == 0) {
                startType = StartType.ColdStart;
            } else if (stateStartType == 1) {
                startType = StartType.HotStart;
            } else if (stateStartType == 2) {
                startType = StartType.WarmStart;
            } else if (stateStartType == 3) {
                startType = StartType.WeakNet;
            } else {
                continue;
            }
            // When bl_with_delay_ms is present, the entry becomes a blacklist config and wl is not
            // read.
            if (!configObj.isNull("bl_with_delay_ms")) {
                JSONObject blDelays = configObj.optJSONObject("bl_with_delay_ms");
                Iterator<String> iterator = blDelays.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    config.blackListDelays.put(key, blDelays.optInt(key));
                }
                config.blackListDisableTimeMs = configObj.optInt("bl_disable_time_ms", 1000);
            } else if (!configObj.isNull("wl")) {
                JSONArray wlArray = configObj.optJSONArray("wl");
                if (wlArray != null) {
                    for (int j = 0; j < wlArray.length(); j++) {
                        config.whiteList.add((String) wlArray.opt(j));
                    }
                }
                config.whiteListDelayTimeMs = configObj.optInt("delay_time_ms", 100);
                config.whiteListDisableTimeMs = configObj.optInt("wl_disable_time_ms", 1000);
            }
            delayConfigs.put(startType, config);
        }
    }

    public void applyStartType(StartType startType) {
        // The lookup happens outside the lock. The lock covers the reset, the switch and
        // syncToMelveRen, so the published values form one consistent set.
        DelayConfig config = delayConfigs.get(startType);
        synchronized (this) {
            // Resetting to defaults first keeps nothing from the previous start type, and a null
            // config then turns delays off.
            useBlackList = false;
            blackList = new ConcurrentHashMap<>();
            delayTimeMs = 100;
            whiteList = new CopyOnWriteArraySet<>();
            disableTimeMs = 1000;
            delayedCounts.clear();

            if (config == null) {
                enabled = false;
            } else if (!config.whiteList.isEmpty()) {
                enabled = true;
                delayTimeMs = config.whiteListDelayTimeMs;
                // The live fields share the DelayConfig's collections rather than copies of them.
                whiteList = config.whiteList;
                disableTimeMs = config.whiteListDisableTimeMs;
            } else if (!config.blackListDelays.isEmpty()) {
                enabled = true;
                useBlackList = true;
                blackList = config.blackListDelays;
                disableTimeMs = config.blackListDisableTimeMs;
            }
            syncToMelveRen();
        }
        StartState.current = startType;
        // Only a cold start with delays on schedules RunnableTask. For example, with disableTimeMs
        // of 1000 it is posted to the main looper about one second later.
        if (startType == StartType.ColdStart && enabled) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new RunnableTask(this), disableTimeMs);
        }
    }

    public final void syncToMelveRen() {
        Map<String, Object> ret = new LinkedHashMap<>();
        if (enabled) {
            ret.put("app_delay_enable", 1);
        } else {
            ret.put("app_delay_enable", 0);
        }
        if (useBlackList) {
            ret.put("app_delay_use_black_list", 1);
        } else {
            ret.put("app_delay_use_black_list", 0);
        }
        ret.put("app_delay_whitelist_delay_time", delayTimeMs);
        // For example, the whitelist {"/a","/b"} builds "/a,/b," and the substring drops the last
        // comma, giving "/a,/b". The length check avoids calling substring(0, -1) on an empty
        // builder.
        String[] whiteListArray = whiteList.toArray(new String[0]);
        StringBuilder whiteListBuilder = new StringBuilder();
        // The helper appends the entry and the separator and returns the next index.
        for (int i = 0; i < whiteListArray.length; ) {
            i = CommonUtils.appendAndSum(whiteListBuilder, whiteListArray[i], ",", i, 1);
        }
        if (whiteListArray.length > 0) {
            ret.put("app_delay_white_list", whiteListBuilder.substring(0, whiteListBuilder.length() - 1));
        } else {
            ret.put("app_delay_white_list", "");
        }
        // The blacklist is stored as a JSON object string, the form that
        // AppDelayLocalConfig.loadConfig parses back.
        JSONObject blackListObj = new JSONObject(blackList);
        ret.put("app_delay_black_list", blackListObj.toString());
        TTNetInit.getMelveRenDepend().OooO0O0(context, ret);
        Intent intent = new Intent("com.bytedance.ttnet.config.appconfig.SYNC_APP_DELAY_CONFIG_ACTION");
        // When the package name is known, the broadcast goes only to receivers in this app's
        // package.
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        context.sendBroadcast(intent);
    }

    public static final class SyncReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if ("com.bytedance.ttnet.config.appconfig.SYNC_APP_DELAY_CONFIG_ACTION".equals(intent.getAction())) {
                // loadConfig reads the store on a pool thread instead of inside onReceive.
                new PoolTask("SyncAppDelayConfig") {
                    @Override
                    public void run() {
                        AppDelayLocalConfig.getInstance().loadConfig();
                    }
                }.submit();

            }
        }
    }
}
