/*
 * Ends launch-time evil-method tracking at most once per pending period. Under the class lock, a
 * pending flag lets exactly one call through; that call resets the tracer threshold from the
 * switcher, marks the launch as finished and removes the launch scene from the active set.
 */
package app.launch.evil;

import app.monitor.apm.scene.EvilMethodScenes;
import app.monitor.tracing.evil.EvilMethodTracer;

import com.bytedance.apm.block.evil.EvilMethodSwitcher;

import java.util.Objects;

public class LaunchEvilMethodMonitor {
    public static boolean evilMethodPending;
    public static boolean switched;
    public static EvilMethodTracer evilMethodTracer;
    public static synchronized void stopLaunchMonitor() {
        if (!evilMethodPending) {return;}
        // The flag is cleared before the null check, so if the tracer is null the call throws, but
        // later calls still return early.
        evilMethodPending = false;
        EvilMethodTracer tracer = evilMethodTracer;
        EvilMethodSwitcher.isLimitEvilMethodDepth();
        Objects.requireNonNull(tracer);
        EvilMethodTracer.setEvilThresholdMs(EvilMethodSwitcher.getEvilThresholdMs());
        EvilMethodScenes.launchFinished = true;
        EvilMethodScenes.activeScenes.remove("app_launch_evil_method_scene_apm_2");
    }
}
