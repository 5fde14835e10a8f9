/*
 * States that the detectors report from getState and print in their log lines.
 */
package app.monitor.cpu.detect;

/**
 * CPU异动检测状态
 *
 */
public enum CpuDetectStatus {
    PROCESS_DETECT, PROCESS_DOUBLE_DETECT, THREAD_DETECT, COOL_DOWN, IDLE
}
