/*
 * Second-stage check that confirms a sustained spike. Each over-limit run increments
 * overTimeCount, and when the count reaches 2 it resets and the controller moves to the thread
 * stage. Any under-limit run, a process suffix change or a lifecycle change sends the controller
 * back to the first stage.
 */
package app.monitor.cpu.detect.impl;

import app.monitor.cpu.detect.CpuDetectController;
import app.monitor.cpu.detect.CpuDetectStatus;

/**
 * 进程双检测器
 *
 */
public class ProcessDoubleDetector extends ProcessCpuDetector {

    private static final int MAX_OVER_THRESHOLD_TIME = 2;
    public int overTimeCount;

    public ProcessDoubleDetector(CpuDetectController controller) {
        super(controller);
    }

    @Override
    public void onLifeCycleChange(boolean isBack) {
        // 切换到后台时，超过阈值次数重制为零
        if (isBack) {
            overTimeCount = 0;
        }
        super.onLifeCycleChange(isBack);
    }

    @Override
    public CpuDetectStatus getState() {
        return CpuDetectStatus.PROCESS_DOUBLE_DETECT;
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
        overTimeCount = 0;
        controller.toProcessDetect();
        return true;
    }

    /**
     * 超过阈值的次数达到上限时，切换到线程检测器
     */
    @Override
    public boolean judgeOverThreshold(boolean overThreshold) {

        if (overThreshold) {
            overTimeCount++;
            log("over time: " + overTimeCount + " max over time: " + MAX_OVER_THRESHOLD_TIME);
            // 超过了最大上限，并切换到线程检测器
            if (overTimeCount >= MAX_OVER_THRESHOLD_TIME) {
                overTimeCount = 0;
                synchronized (controller) {
                    controller.switchTo(controller.threadDetector);
                }
                return true;
            }
            return false;
        } else { // 没有超过阈值，继续进行进程监测
            overTimeCount = 0;
            controller.toProcessDetect();
            return true;
        }
    }

}
