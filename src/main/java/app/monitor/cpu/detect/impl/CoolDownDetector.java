/*
 * Cool-down state. On entry it posts coolDownTask on the light-weight scheduler, and when that
 * task runs it logs and sends the controller to idle; stopDetect removes the task. Lifecycle
 * changes only record the background flag, which the task prints in its log line.
 */
package app.monitor.cpu.detect.impl;

import app.monitor.cpu.config.CpuExceptionConfig;
import app.monitor.cpu.detect.CpuDetector;
import app.monitor.cpu.detect.CpuDetectController;
import app.monitor.cpu.detect.CpuDetectStatus;
import apm.util.task.TaskScheduler;
import app.task.TaskType;
import app.task.TimedTask;

/**
 * 冷却与等待检测器
 *
 */
public class CoolDownDetector extends CpuDetector {

    /**
     * Written by lifecycle callbacks and read inside the scheduled task, which may run on another
     * thread.
     */
    public volatile boolean inBackground;
    public TimedTask coolDownTask;

    public CoolDownDetector(CpuDetectController controller) {
        super(controller);

        coolDownTask = new TimedTask(2 * 1000L, 0) {
            @Override
            public void run() {
                log("cool down task run, is back?: " + inBackground);
                // toIdle runs IdleDetector.onEnter, which moves straight on to process detection,
                // so cool-down ends in a fresh process check.
                controller.toIdle();
            }
        };
    }

    @Override
    public CpuDetectStatus getState() {
        return CpuDetectStatus.COOL_DOWN;
    }

    @Override
    public void onEnter(CpuExceptionConfig config, boolean isBack) {
        super.onEnter(config, isBack);
        TaskScheduler.getInstance(TaskType.LIGHT_WEIGHT).postTask(coolDownTask);
    }

    @Override
    public void onLifeCycleChange(boolean isBack) {
        super.onLifeCycleChange(isBack);
        inBackground = isBack;
    }

    @Override
    public void stopDetect() {
        super.stopDetect();
        TaskScheduler.getInstance(TaskType.LIGHT_WEIGHT).removeTask(coolDownTask);
    }
}
