/*
 * Handles a reference still alive after the checks: it may schedule an idle-time check on its
 * Handler, may post an activity-leak event keyed by class name, and then stops tracking the key.
 * The single instance is created in the static initializer, and config, handler, refQueue and
 * trackedKeys must be assigned before use.
 */
package j.g.b.m0.leak;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import j.g.monitor.ApmConfig;
import app.sdk.apm.config.LeakConfig;
import j.g.b.m0.leak.ref.TrackedRef;
import app.sdk.apm.report.dispatch.EventBus;
import app.sdk.apm.report.event.ActivityLeakReport;
import app.config.api.SwitchFacade;
import app.async.AsyncTaskService;

import java.lang.ref.ReferenceQueue;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

public class LeakDetector {

    public static boolean debugEnabled;
    public static LeakDetector sInstance;

    static {
        sInstance = new LeakDetector();
    }

    public LeakConfig config;
    public Handler handler;
    public ReferenceQueue<Object> refQueue;
    public Set<String> trackedKeys;
    public volatile AsyncTaskService leakSignal;
    public long lastCheckTime;

    public void reportLeak(TrackedRef ref, String key) {
        Activity activity = (Activity) ref.get();
        if (ApmConfig.isDebugEnabled()) {
        }


        // If the activity has already been collected, nothing is reported and its key stays in
        // trackedKeys.
        if (activity == null) {
            return;
        }

        if (this.config.idleCheckEnabled) {
            this.handler.post(new IdleCheckTask(this, activity));
        }

        if (this.config.reportActivityLeak) {
            String className = activity.getClass().getName();
            boolean enabled = SwitchFacade.isServiceEnabled("activity_leak_event");
            if (ApmConfig.isDebugEnabled()) {

            }

            // The event is sent only when the activity_leak_event switch is on and the class name
            // is non-empty; its JSON maps that class name to 1.
            if (enabled && !TextUtils.isEmpty(className)) {
                try {
                    JSONObject e = new JSONObject();
                    e.put(className, 1);
                    EventBus.getInstance().post(new ActivityLeakReport("activity_leak_event", 0, null, e, null, null));

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (ApmConfig.isDebugEnabled()) {
                activity.getLocalClassName();
            }
        }

        // Removing the key makes a later RefCheckTask for the same reference return without
        // reporting it again.
        this.trackedKeys.remove(ref.key);
        Objects.requireNonNull(this.config);
    }
}
