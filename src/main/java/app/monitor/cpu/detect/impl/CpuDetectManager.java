/*
 * Builds and wires the detection state machine. It fetches the LifecycleMonitor from the service
 * registry, creates one controller and five detectors bound to it, stores the detectors on the
 * controller and registers itself for app lifecycle events. Background and foreground callbacks
 * are forwarded to the controller as true and false. start hands over the config, marks the
 * controller started and enters process detection; until start is called, the controller's
 * switchTo and onLifeCycleChange do nothing.
 */
package app.monitor.cpu.detect.impl;

import android.app.Activity;

import account.api.job.ShareUtilsKt;
import j.g.monitor.ApmConfig;
import app.apm.util.ApmUtils;
import app.apm.monitor.cpu.SamplingManager;
import app.monitor.cpu.detect.CpuDetector;
import app.monitor.cpu.detect.CpuDetectController;
import app.monitor.cpu.config.CpuExceptionConfig;
import apm.registry.ServiceRegistry;
import app.apm.monitor.registry.lifecycle.LifecycleListener;
import apm.registry.lifecycle.LifecycleMonitor;

/**
 * CPU异动检测管理器
 *
 */
public class CpuDetectManager extends LifecycleListener {

    public LifecycleMonitor appState;
    public volatile CpuDetectController controller;
    public CpuDetector processDetector;
    public CpuDetector processDoubleDetector;
    public CpuDetector threadDetector;
    public CpuDetector coolDownDetector;
    public CpuDetector idleDetector;

    public CpuDetectManager() {
        // 获取 App 生命周期信息对象
        appState = ServiceRegistry.getInstance(LifecycleMonitor.class);
        // Created before the detectors because each detector keeps this controller reference.
        controller = new CpuDetectController(appState);

        // 创建检测者
        processDetector = new ProcessDetector(controller);
        processDoubleDetector = new ProcessDoubleDetector(controller);
        threadDetector = new ThreadDetector(controller);
        coolDownDetector = new CoolDownDetector(controller);
        idleDetector = new IdleDetector(controller);

        initDetect(controller, processDetector, processDoubleDetector, threadDetector, coolDownDetector, idleDetector);

        // 将 CPU 异动检测管理器注册到 App 生命周期监听器
        appState.addListener(this);
    }

    @Override
    public void onBackground(Activity activity) {
        controller.onLifeCycleChange(true);
    }

    @Override
    public void onFront(Activity activity) {
        controller.onLifeCycleChange(false);
    }

    /**
     * 初始化检测
     */
    private void initDetect(CpuDetectController controller, CpuDetector processDetector, CpuDetector processDoubleDetector,
                            CpuDetector threadDetector, CpuDetector coolDownDetector, CpuDetector idleDetector) {

        // The guard stops a second call from replacing the detectors; the controller built in this
        // constructor starts uninitialized, so here the body runs.
        if (!controller.initialized) {
            // 设置进程检测者
            controller.processDetector = processDetector;

            // 设置双进程检测者
            controller.processDoubleDetector = processDoubleDetector;

            // 设置线程检测者
            controller.threadDetector = threadDetector;

            // 设置 CPU 冷却检测者
            controller.coolDownDetector = coolDownDetector;

            // 设置空闲检测者
            controller.idleDetector = idleDetector;

            // 设置 CPU 监测者
            try {
                // Any failure is swallowed and cpuMonitor stays null; the judge task then skips
                // the throttle gate and compares the speed with the config limits directly.
                controller.cpuMonitor = ShareUtilsKt.getCacheInstance(ApmConfig.appContext);
            } catch (Throwable ignore) {
            }

            // Set even when cpuMonitor could not be obtained, so detection can still start.
            controller.initialized = true;
        }
    }

    public void start(CpuExceptionConfig config) {

        // Holding the controller lock keeps start exclusive with the controller's synchronized
        // methods. A second start is a no-op, because started is already true and the first config
        // stays.
        synchronized (controller) {

            // 如果初始化了且未启动的话，就启动监测功能
            if (!controller.started && controller.initialized) {
                controller.config = config;
                controller.started = true;
                // 设置采样的进程号
                String processSuffix = SamplingManager.getInstance().getProcessSuffix();
                // This is the stored suffix that each judge task run compares against to notice
                // that the sampled process changed.
                ApmUtils.processSuffix = processSuffix;
                // Seeds the background flag so that a first lifecycle notice matching the current
                // state is ignored. Unlike switchTo, this line requires appState to be non-null.
                controller.inBackground = !controller.appState.isForeground();
                // Goes to ProcessDetector.onEnter, which stores the config and posts its judge
                // task.
                controller.toProcessDetect();
            }

        }
    }

}
