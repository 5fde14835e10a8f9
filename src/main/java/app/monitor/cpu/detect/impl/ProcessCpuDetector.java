/*
 * Shared base for the two process-level states. Each instance owns one judgeTask, posted on the IO
 * scheduler on entry. Each run rereads the sampled process suffix and, if it changed, asks
 * resetAndStop whether to drop the task. Otherwise it measures the process CPU ratio, passes it
 * through the power monitor's throttle gate when a snapshot source exists, checks it against the
 * config limits for the current foreground or background state, logs the result, and lets
 * judgeOverThreshold decide whether to remove the task. A lifecycle change removes the task and
 * routes through idle back to process detection.
 */
package app.monitor.cpu.detect.impl;

import app.apm.util.ApmUtils;
import app.apm.monitor.cpu.SamplingManager;
import app.monitor.cpu.config.CpuExceptionConfig;
import app.monitor.cpu.detect.CpuDetectController;
import app.monitor.cpu.detect.CpuDetector;
import apm.util.task.TaskScheduler;
import app.task.TaskType;
import app.task.TimedTask;
import app.cpu.model.SnapshotSource;
import app.power.monitor.PowerMonitor;
import app.power.monitor.throttle.ThrottleGate;

import java.util.List;

/**
 * 进程CPU检测器
 *
 */
public abstract class ProcessCpuDetector extends CpuDetector {

    public CpuExceptionConfig config;
    public boolean inBackground;
    /**
     * One task object per detector, so the post in onEnter and every removal refer to the same
     * instance.
     */
    public final TimedTask judgeTask;

    public ProcessCpuDetector(CpuDetectController controller) {
        super(controller);

        // getInterval runs inside this constructor before subclass fields are set, so overrides
        // must return a value that needs no subclass state, as the shown constant returns do.
        judgeTask = new TimedTask(getInterval(), getInterval()) {
            @Override
            public void run() {

                // 得到采样的进程号
                String processSuffix = SamplingManager.getInstance().getProcessSuffix();
                // getProcessSuffix must not return null here. The new value is stored before
                // branching, so a change is acted on in one run only.
                boolean isProcessSuffixChange = !processSuffix.equals(ApmUtils.processSuffix);
                boolean overThreshold = true;
                ApmUtils.processSuffix = processSuffix;
                // 采样进程变化时，由子类决定是否停止任务
                if (isProcessSuffixChange) {
                    // ProcessDetector returns false and keeps its task. ProcessDoubleDetector
                    // resets its count, switches to process detection and returns true, so its own
                    // task is removed. Either way, this run judges nothing.
                    if (resetAndStop()) {
                        TaskScheduler.getInstance(TaskType.IO).removeTask(judgeTask);
                    }
                    return;
                }
                double speed = ApmUtils.calcCpuRatio();
                // Null when the snapshot source could not be obtained at init; the speed then goes
                // straight to isOverThreshold below.
                SnapshotSource cpuMonitor = controller.cpuMonitor;
                if (null != cpuMonitor) {
                    float cpuSpeed = (float) speed;
                    // The snapshot source must be a PowerMonitor for this cast to succeed.
                    ThrottleGate throttleGate = ((PowerMonitor) cpuMonitor).throttleGate;
                    // A closed gate forces a not-over result, so no state change happens on this
                    // run whatever the speed.
                    if (throttleGate.isAllowed()) {
                        PowerMonitor powerMonitor = (PowerMonitor) throttleGate.monitor;
                        // With null options the flag stays true, and the decision falls to
                        // isOverThreshold alone.
                        if (powerMonitor.defaults.options != null) {
                            // A negative speed counts as not over; for example, -1.0 takes the
                            // else branch, sets the flag false and skips the threshold check.
                            if (cpuSpeed >= 0.0F) {
                                // 0.0F > 0.0 恒为假，分档判断不会执行
                                if (0.0F > 0.0) {
                                    List<List<Integer>> cpuTimeList = powerMonitor.cpuTimeMonitor.computeCoreTimePercents();
                                    boolean hasTwoLevels = cpuTimeList.size() == 2;
                                    boolean hasThreeLevels = cpuTimeList.size() == 3;
                                    float lastLevel = 0.0F;
                                    int index = 0;
                                    for (List<Integer> level : cpuTimeList) {
                                        if (level != null && level.size() >= 5) {
                                            if (index == 0) {
                                                level.get(0).intValue();
                                                level.get(1).intValue();
                                                level.get(2).intValue();
                                                level.get(3).intValue();
                                                level.get(4).intValue();
                                            }
                                            if (index == 1 && hasThreeLevels) {
                                                level.get(0).intValue();
                                                level.get(1).intValue();
                                                level.get(2).intValue();
                                                level.get(3).intValue();
                                                level.get(4).intValue();
                                            }
                                            if (index == 1 && hasTwoLevels) {
                                                level.get(0).intValue();
                                                level.get(1).intValue();
                                                level.get(2).intValue();
                                                level.get(3).intValue();
                                                lastLevel = level.get(4).intValue();
                                            }
                                            if (index == 2 && hasThreeLevels) {
                                                level.get(0).intValue();
                                                level.get(1).intValue();
                                                level.get(2).intValue();
                                                level.get(3).intValue();
                                                lastLevel = level.get(4).intValue();
                                            }
                                            index++;
                                        }
                                    }
                                    if (!(lastLevel > 0.0F)) {
                                        overThreshold = false;
                                    }
                                }
                            } else {
                                overThreshold = false;
                            }
                        }
                    } else {
                        overThreshold = false;
                    }
                    // 再判断进程 CPU 使用率是否大于阈值
                    if (overThreshold) {
                        overThreshold = ApmUtils.isOverThreshold(config, speed, !inBackground);
                    }
                } else {
                    overThreshold = ApmUtils.isOverThreshold(config, speed, !inBackground);
                }
                // config is non-null here because onEnter stores it before posting the task.
                log("run judge process cpu usage task, is over max threshold?: " + overThreshold
                        + " speed: " + speed + ", back max speed: " + config.maxProcessBackCpuSpeed
                        + ", fore max speed: " + config.maxProcessForeCpuSpeed);
                // 然后根据判断结果，子类判断操作
                if (judgeOverThreshold(overThreshold)) {
                    TaskScheduler.getInstance(TaskType.IO).removeTask(judgeTask);
                }

            }
        };

    }

    /**
     * Used for both timing arguments of judgeTask and read once, at construction.
     */
    public abstract long getInterval();

    /**
     * 是否执行重置操作
     */
    public abstract boolean resetAndStop();

    /**
     * 如果超过阈值，具体的子类进程检测器需要做的判断和逻辑实现
     */
    public abstract boolean judgeOverThreshold(boolean overThreshold);


    @Override
    public void onEnter(CpuExceptionConfig config, boolean isBack) {
        super.onEnter(config, isBack);
        // Stored before the post so that the first run sees this config and background flag.
        this.config = config;
        inBackground = isBack;
        TaskScheduler.getInstance(TaskType.IO).postTask(judgeTask);
    }

    @Override
    public void onLifeCycleChange(boolean isBack) {
        super.onLifeCycleChange(isBack);
        // The removal must come before toIdle. When this detector is ProcessDetector, toIdle leads
        // straight back to its own onEnter, which posts this same judgeTask again, and a later
        // removal would cancel the new post.
        TaskScheduler.getInstance(TaskType.IO).removeTask(judgeTask);
        controller.toIdle();
    }

    @Override
    public void stopDetect() {
        super.stopDetect();
        TaskScheduler.getInstance(TaskType.IO).removeTask(judgeTask);
    }
}
