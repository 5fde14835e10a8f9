/*
 * Watches activity resumes to measure launches that began from a push. While the launch state is
 * flagged as launched from a push, every resume schedules an IdleHandlerRegistrar five seconds
 * later. The first such resume with nothing reported yet records the activity name and unregisters
 * these callbacks. If state is 4, it then stops the launch monitor when tracing is on and reports
 * through LaunchTrace's tracer. Otherwise, a first activity that is not the main activity resets
 * state to 0.
 */
package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.launch.evil.LaunchEvilMethodMonitor;
import app.launch.trace.LaunchTrace;
import app.launch.trace.LaunchTraceListener;
import app.pi.util.MainHandlerHolder;

public class LaunchLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    public final LaunchState launchState;
    public final Application application;

    public LaunchLifecycleCallbacks(LaunchState launchState, Application application) {
        this.launchState = launchState;
        this.application = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (launchState.launchedFromPush) {
            // Uses a 5000 ms delay on the main handler. This is posted on every resume while
            // launchedFromPush is true, not only on the first one.
            MainHandlerHolder.INSTANCE.getMainHandler().postDelayed(
                new IdleHandlerRegistrar(this), 5000L);
        }

        // 上报首个收到push后的Activity的启动时间
        // Report the startup time of the first Activity after receiving the push
        if (launchState.launchedFromPush && !launchState.reported) {
            // Unregistering here means no later resume reaches this object, so at most one
            // activity is measured per registration.
            application.unregisterActivityLifecycleCallbacks(this);
            launchState.activityName = activity.getClass().getName();

            // Only state 4 is reported. A different state with the main activity leaves state
            // unchanged, and a different state with any other activity clears it to 0.
            if (launchState.state == 4) {
                // The name is read from, and reported is set on, the singleton from getInstance
                // rather than the launchState field.
                LaunchState state = LaunchState.getInstance();

                String activityName = state.activityName;
                // The monitor is stopped only when tracing is enabled, but the report below runs
                // whenever a tracer is set.
                if(LaunchTrace.enabled) {
                    LaunchEvilMethodMonitor.stopLaunchMonitor();
                }
                LaunchTraceListener tracer = LaunchTrace.tracer;
                if (tracer != null) {
                    tracer.report(-1, "FROM_PUSH_LAUNCH", activityName, 20000L, 0L);
                }
                state.reported = true;
            } else if (!launchState.activityName.contains("com.bytedance.android.pi.main.MainActivity")) {
                // 如果收到push后的首个activity不是MainActivity，抛弃此次监控
                // If the first activity after receiving the push is not MainActivity, discard this monitoring
                launchState.state = 0;
            }
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
