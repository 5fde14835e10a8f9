/*
 * Holds the detection state machine: five detector slots filled by the manager, the current
 * detector, the config, and the started, initialized and background flags. switchTo makes a
 * detector current and calls its onEnter with the config and the background state, but does
 * nothing until both started and initialized are set. Lifecycle changes reach the current detector
 * only after start, and only when the background flag actually flips.
 */
package app.monitor.cpu.detect;

import app.monitor.cpu.config.CpuExceptionConfig;
import apm.registry.lifecycle.LifecycleMonitor;
import apm.util.AppContext;
import apm.util.log.Log2;
import app.cpu.model.SnapshotSource;

/**
 * CPU异动检测控制器
 *
 */
public class CpuDetectController {

    public LifecycleMonitor appState;
    public SnapshotSource cpuMonitor;
    public CpuDetector processDetector;
    public CpuDetector processDoubleDetector;
    public CpuDetector threadDetector;
    public CpuDetector coolDownDetector;
    public CpuDetector idleDetector;

    public CpuDetector currentDetector;
    public CpuExceptionConfig config;
    public boolean started;
    public boolean initialized;
    public boolean inBackground;

    public CpuDetectController(LifecycleMonitor appState) {
        this.appState = appState;
    }

    /**
     * 回复到空转状态
     */
    public synchronized void toIdle() {
        switchTo(idleDetector);
    }

    /**
     * 切换到进程检测器
     */
    public synchronized void toProcessDetect() {
        switchTo(processDetector);
    }

    public synchronized void onLifeCycleChange(boolean isBack) {
        if (currentDetector == null || !started) {
            return;
        }
        // Repeated notices of the same state are dropped, so the current detector sees each
        // background or foreground flip once.
        if (inBackground == isBack) {
            return;
        }
        inBackground = isBack;
        currentDetector.onLifeCycleChange(isBack);
    }


    public final void switchTo(CpuDetector detector) {
        if (started && initialized) {
            currentDetector = detector;
            // A null LifecycleMonitor is treated as background.
            boolean isBackground = appState == null || !appState.isForeground();
            currentDetector.onEnter(config, isBackground);
            if (AppContext.isEnabled()) {
                Log2.i("APM-CPU", "change cpu exception detect state: " + currentDetector);
            }
        }

    }
}
