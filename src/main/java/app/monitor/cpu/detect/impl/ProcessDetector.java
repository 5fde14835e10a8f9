/*
 * First-stage process check driven by judgeTask with an interval of 2 * 1000. The task stays
 * scheduled while runs are under the limit. The first over-limit run switches the controller to
 * the double-check stage and removes this task. A process suffix change is ignored and the task
 * keeps running.
 */
package app.monitor.cpu.detect.impl;

import app.monitor.cpu.detect.CpuDetectController;
import app.monitor.cpu.detect.CpuDetectHelper;
import app.monitor.cpu.detect.CpuDetectStatus;

import java.util.Objects;

/**
 * 进程检测器
 *
 */
public class ProcessDetector extends ProcessCpuDetector {

    public ProcessDetector(CpuDetectController controller) {
        super(controller);
    }

    @Override
    public CpuDetectStatus getState() {
        return CpuDetectStatus.PROCESS_DETECT;
    }

    @Override
    public long getInterval() {
        return 2 * 1000L;
    }

    /**
     * 重置并停止
     */
    @Override
    public boolean resetAndStop() {
        return false;
    }

    /**
     * 如果超过阈值，则进入双进程检测器
     */
    @Override
    public boolean judgeOverThreshold(boolean overThreshold) {
        // 如果超过阈值，则进入双进程检测器进行检测
        if (overThreshold) {
            Objects.requireNonNull(CpuDetectHelper.Holder.instance);
            // The lock is needed because this runs on the scheduler thread and switchTo itself is
            // not synchronized.
            synchronized (controller) {
                controller.switchTo(controller.processDoubleDetector);
            }
        }
        return overThreshold;
    }

}
