/*
 * Singleton reached through Holder.instance, created when Holder is first touched, that owns one
 * CpuDetectManager built in its private constructor.
 */
package app.monitor.cpu.detect;

import app.monitor.cpu.detect.impl.CpuDetectManager;

/**
 * CPU异动检测器辅助类
 *
 */
public class CpuDetectHelper {

    public CpuDetectManager manager;
    public boolean enabled;
    public boolean inBackground;

    private CpuDetectHelper() {
        manager = new CpuDetectManager();
    }

    public static final class Holder {
        public static final CpuDetectHelper instance = new CpuDetectHelper();
    }

}
