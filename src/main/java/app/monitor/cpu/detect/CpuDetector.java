/*
 * Base class for the detection states. Each subclass names its state and may override three hooks:
 * onEnter, which switchTo calls when it becomes current; onLifeCycleChange, which the controller
 * forwards; and stopDetect. The base hooks only log the event, and the shown overrides call super
 * to keep that trace.
 */
package app.monitor.cpu.detect;

import app.monitor.cpu.config.CpuExceptionConfig;
import apm.util.AppContext;
import apm.util.log.Log2;

/**
 * CPU异动检测器
 *
 */
public abstract class CpuDetector {

    /**
     * Shared controller that subclasses call to move to another state.
     */
    public CpuDetectController controller;

    public CpuDetector(CpuDetectController controller) {
        this.controller = controller;
    }

    public abstract CpuDetectStatus getState();

    /**
     * Logs only when AppContext.isEnabled(). Each line is prefixed with getState, so getState must
     * stay free of side effects.
     */
    public void log(String msg) {
        String TAG_DEFAULT = "APM-CPU";
        if (AppContext.isEnabled()) {
            Log2.i(TAG_DEFAULT, "[" + getState() + "]: " + msg);
        }
    }

    public void onEnter(CpuExceptionConfig config, boolean isBack) {
        if (AppContext.isEnabled()) {
            Log2.i("APM-CPU", "enter : " + getState());
        }

    }

    public void onLifeCycleChange(boolean isBack) {
        if (AppContext.isEnabled()) {
            Log2.i("APM-CPU", "onLifeCycleChange when state is : " + getState());
        }

    }

    public void stopDetect() {
        if (AppContext.isEnabled()) {
            Log2.i("APM-CPU", "stop detect when state is : " + getState());
        }
    }
}
