/*
 * Holds a global flag that setReportMessage turns on, never off.
 */
package com.bytedance.apm;

/**
 * Perf Service Config
 */
public class PerfConfig {

    public static boolean reportMessageSent = false;

    public static void setReportMessage() {
        reportMessageSent = true;
    }

}
