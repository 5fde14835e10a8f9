/*
 * Idle state that never stays: entering it, or getting a lifecycle change while in it, switches
 * the controller straight back to process detection. Cool-down and the process detectors'
 * lifecycle handling pass through it, so process detection restarts with a freshly read background
 * state.
 */
package app.monitor.cpu.detect.impl;

import app.monitor.cpu.config.CpuExceptionConfig;
import app.monitor.cpu.detect.CpuDetector;
import app.monitor.cpu.detect.CpuDetectController;
import app.monitor.cpu.detect.CpuDetectStatus;

/**
 * 空闲状态检测器
 *
 */
public class IdleDetector extends CpuDetector {

    public IdleDetector(CpuDetectController controller) {
        super(controller);
    }

    @Override
    public CpuDetectStatus getState() {
        return CpuDetectStatus.IDLE;
    }

    @Override
    public void onEnter(CpuExceptionConfig config, boolean isBack) {
        super.onEnter(config, isBack);
        controller.toProcessDetect();
    }

    @Override
    public void onLifeCycleChange(boolean isBack) {
        super.onLifeCycleChange(isBack);
        log("life cycle change when state is idle, lifecycle change to back?: " + isBack);
        controller.toProcessDetect();
    }

    @Override
    public void stopDetect() {
        super.stopDetect();
    }
}
