/*
 * Base class for periodic performance collectors. start() subscribes to activity lifecycle and
 * config updates, onReady() marks the collector ready and calls resume() to join the async timer,
 * and onTimeEvent reruns onCollectStart whenever getIntervalMs has passed. Subclasses supply the
 * interval, the enable check and applyConfig, which onRefresh feeds with the config block named by
 * settingKey. reportData adds scene, process and foreground extras plus SceneState metrics to a
 * report and posts it on the EventBus.
 */
package app.monitor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import j.g.monitor.ApmConfig;
import app.apm.util.ConfigManager2;
import media.sdk.monitor.report.dispatch.EventBus;
import media.sdk.monitor.report.event.FpsDropReport;
import app.service.locator.ServiceLocator;
import app.thread.AsyncEventManager;

import com.bytedance.apm.core.ActivityLifeObserver;
import com.bytedance.services.apm.api.IActivityLifeObserver;
import com.bytedance.services.slardar.config.IConfigListener;
import com.bytedance.services.slardar.config.IConfigManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseCollector implements IActivityLifeObserver, IConfigListener, AsyncEventManager.Listener {

    /**
     * Must be non-empty before start(); it also picks the entry under "performance_modules" that
     * onRefresh hands to applyConfig.
     */
    public String settingKey;
    /**
     * Set only by onReady; until then onTimeEvent never collects.
     */
    public boolean ready;
    public boolean started;
    /**
     * Guards resume and unregister2 so the timer listener is added or removed at most once per
     * registration cycle.
     */
    public boolean registered;
    public boolean inBackground;

    /**
     * Repeated calls return early, and the key check runs before any registration, so a missing
     * key throws without subscribing anything.
     */
    final public void start() {
        if (started) {
            return;
        }
        if (TextUtils.isEmpty(settingKey)) {
            throw new IllegalStateException("Must set collector Setting key, before init");
        }
        started = true;
        ActivityLifeObserver.getInstance().register(this);
        // Reads the current foreground state so the flag is correct before the first onFront or
        // onBackground callback arrives.
        inBackground = !ActivityLifeObserver.getInstance().isForeground();
        onInit();
        ServiceLocator.getService(IConfigManager.class).registerConfigListener(this);
        ApmConfig.onCollectorStarted();
    }

    public void onInit() {
    }


    /**
     * Only the first call after construction or unregister2 decides on timer registration; if
     * isEnabled() is false then, registered still becomes true, so later calls do not add the
     * listener either.
     */
    public final void resume() {
        if (!registered) {
            registered = true;
            if (isEnabled()) {
                AsyncEventManager.Holder.INSTANCE.addListener(this);
            }
        }
        onCollectStart();
        // Restarts the interval so onTimeEvent waits a full period after this collection.
        lastReportTime = System.currentTimeMillis();
    }

    /**
     * Keeps inBackground in step with the lifecycle observer's foreground and background
     * callbacks.
     */
    @Override public void onBackground(Activity activity) {
        inBackground = true;
        Context context = ApmConfig.appContext;
    }

    @Override public void onFront(Activity activity) {
        inBackground = false;
        Context context = ApmConfig.appContext;
    }

    @Override public void onChange(Activity activity, Fragment fragment) {
        //ignore
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override public void onActivityStarted(Activity activity) {

    }

    @Override public void onActivityResume(Activity activity) {

    }

    @Override public void onActivityPause(Activity activity) {

    }

    final public void unregister2() {
        if (registered) {
            registered = false;
            AsyncEventManager.Holder.INSTANCE.removeListener(this);
        }
    }

    public void onCollectStart() {
    }

    public long lastReportTime;

    // Collects again once the configured interval has passed since the last report
    @Override public final void onTimeEvent(long now) {
        // A zero or negative interval turns periodic collection off. With an interval of 30000 and
        // lastReportTime 1000, a tick at 31001 gives 30001 > 30000 and collects, while a tick at
        // 31000 does not.
        long interval = getIntervalMs();
        if (interval > 0) {
            if (now - lastReportTime > interval && ready) {
                onCollectStart();
                lastReportTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Collection is gated on this callback, so resume() and the timer do nothing useful before it
     * fires.
     */
    @Override public void onReady() {
        ready = true;
        resume();
    }


    public abstract long getIntervalMs();

    public abstract boolean isEnabled();

    @Override public void onRefresh(JSONObject config, boolean isLocal) {

        // If either the "performance_modules" block or the entry for settingKey is missing,
        // applyConfig is not called and the current settings stay.
        JSONObject setting_obj = config.optJSONObject("performance_modules");
        if (setting_obj != null) {
            JSONObject collectKey = setting_obj.optJSONObject(settingKey);
            if (collectKey != null) {
                collectKey.optInt("enable_upload", 0);
                applyConfig(collectKey);
            }
        }
    }

    public abstract void applyConfig(JSONObject config);

    public void reportData(FpsDropReport report) {
        // toArray takes a snapshot of the concurrent set, so the join below sees a stable list.
        Object[] sceneList = SceneState.getInstance().scenes.toArray();
        String scene = "";
        if (sceneList != null) {
            // join the active scenes with '#'
            StringBuilder builder = new StringBuilder();
            boolean add = true;
            for (Object s : sceneList) {
                if (add) {
                    add = false;
                } else {
                    builder.append("#");
                }
                builder.append(s.toString());
            }
            scene = builder.toString();
        }
        if (TextUtils.isEmpty(scene)) {
            scene = ActivityLifeObserver.getInstance().getTopActivityClassName();
        }
        JSONObject ext = report.extras;
        if (ext == null) {
            ext = new JSONObject();
        }
        try {
            ext.put("scene", TextUtils.isEmpty(scene) ? ActivityLifeObserver.getInstance().getTopActivityClassName() : scene);
            ext.put("process_name", ApmConfig.getProcessName());
            ext.put("is_main_process", ApmConfig.isMainProcess());
            // isNull is true for a missing key or a JSON null, so an is_front value the caller
            // already set is kept.
            if (ext.isNull("is_front")) {
                ext.put("is_front", ActivityLifeObserver.getInstance().isForeground());
            }
            report.extras = ext;
        } catch (JSONException ignored) {

        }
        // Only reports whose type is exactly "memory" get runtime info, plus memory info when
        // ConfigManager2 is enabled.
        boolean memory = TextUtils.equals(report.type, "memory");
        SceneState sceneState = SceneState.getInstance();
        // A fresh object replaces any earlier report.data, so only SceneState metrics and the
        // memory additions are sent.
        JSONObject metrics = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : sceneState.metrics.entrySet()) {
                metrics.put(entry.getKey(), entry.getValue());
            }
            if (memory) {
                if (ConfigManager2.Holder.INSTANCE.enabled) {
                    try {
                        ConfigManager2.Holder.INSTANCE.addMemoryInfo(metrics);
                    } catch (JSONException ignored) {
                    }
                }
                ConfigManager2.Holder.INSTANCE.appendRuntimeInfo(metrics, false);
            }
        } catch (JSONException ignored) {
            // ignore
        }

        report.data = metrics;
        // Posting happens even after a JSONException, so the report may carry partly filled extras
        // or metrics.
        EventBus.getInstance().post(report);
    }
}
