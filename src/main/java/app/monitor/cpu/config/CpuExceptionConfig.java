/*
 * Settings for CPU anomaly detection: an on switch, collection flags, process speed limits for
 * background and foreground, a per-thread rate limit and optional per-scene speed maps. The
 * controller hands one instance to each detector through onEnter, and the process detectors read
 * it in their judge task.
 */
package app.monitor.cpu.config;

import java.util.Map;

/**
 * CPU异动配置
 *
 */
public class CpuExceptionConfig {

    public boolean open;
    public boolean collectMainThread;
    /**
     * Passed whole to ApmUtils.isOverThreshold with the speed and foreground flag. Both limits are
     * printed beside the speed in the judge log.
     */
    public double maxProcessBackCpuSpeed = 3.0;
    /**
     * Foreground counterpart of maxProcessBackCpuSpeed; its default of 6.0 is twice the background
     * default.
     */
    public double maxProcessForeCpuSpeed = 6.0;
    public double maxThreadCpuRate = 0.05;
    public boolean collectAllProcess;
    /**
     * Neither scene map has an initializer, so both stay null until assigned, and toString then
     * prints null for them.
     */
    public Map<String, Double> backSceneMaxSpeedMap;
    public Map<String, Double> foreSceneMaxSpeedMap;

    @Override
    public String toString() {
        return "CpuExceptionConfig{" +
                "isOpen=" + open +
                ", isCollectMainThread=" + collectMainThread +
                ", maxProcessBackCpuSpeed=" + maxProcessBackCpuSpeed +
                ", maxProcessForeCpuSpeed=" + maxProcessForeCpuSpeed +
                ", maxThreadCpuRate=" + maxThreadCpuRate +
                ", isCollectAllProcess=" + collectAllProcess +
                ", backSceneMaxSpeedMap=" + backSceneMaxSpeedMap +
                ", foreSceneMaxSpeedMap=" + foreSceneMaxSpeedMap +
                '}';
    }
}
