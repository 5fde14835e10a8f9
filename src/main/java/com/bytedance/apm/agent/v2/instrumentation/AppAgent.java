/*
 * Records wall-clock start and end times of the Application constructor, attachBaseContext and
 * onCreate as onTrace reports each one with its method name and a start flag. Each timestamp sits
 * in a public static field that a later call for the same method overwrites. When onCreate ends,
 * the six values are copied into LoadCompleteCallback after ApmConfig.init runs, and the
 * constructor start is passed to ApmConfig.updateMinTimestamp.
 */
package com.bytedance.apm.agent.v2.instrumentation;

import android.text.TextUtils;

import androidx.annotation.Keep;

import j.g.monitor.ApmConfig;
import lib.perf.monitor.startup.trace.LoadCompleteCallback;

public class AppAgent {

    public static long initStartTime;
    public static long initEndTime;

    public static long attachBaseContextStartTime;
    public static long attachBaseContextEndTime;

    public static long onCreateStartTime;
    public static long onCreateEndTime;

    // Invoked by instrumented Application code at the start and end of each traced method.
    @Keep
    public static void onTrace(String methodName, boolean isStart) {
        // Any other method name, including null, matches no branch, so no field is updated.
        if (TextUtils.equals(methodName, "<init>")) {
            if (isStart) {
                initStartTime = System.currentTimeMillis();
            } else {
                initEndTime = System.currentTimeMillis();
            }
        } else if (TextUtils.equals(methodName, "attachBaseContext")) {
            if (isStart) {
                attachBaseContextStartTime = System.currentTimeMillis();
            } else {
                attachBaseContextEndTime = System.currentTimeMillis();
            }
        } else if (TextUtils.equals(methodName, "onCreate")) {
            if (isStart) {
                onCreateStartTime = System.currentTimeMillis();
            } else {
                // The end time is stored in the field and in a local by one assignment, so both
                // hold the same reading.
                long endTime = onCreateEndTime = System.currentTimeMillis();
                long initStart = initStartTime;
                long initEnd = initEndTime;
                long attachStart = attachBaseContextStartTime;
                long attachEnd = attachBaseContextEndTime;
                long createStart = onCreateStartTime;

                ApmConfig.init();
                LoadCompleteCallback.initStartTime = initStart;
                LoadCompleteCallback.initEndTime = initEnd;
                LoadCompleteCallback.attachBaseContextStartTime = attachStart;
                LoadCompleteCallback.attachBaseContextEndTime = attachEnd;
                LoadCompleteCallback.onCreateStartTime = createStart;
                LoadCompleteCallback.onCreateEndTime = endTime;
                // If "<init>" was never traced, initStart is still 0 and that 0 is passed here.
                ApmConfig.updateMinTimestamp(initStart);
            }
        }
    }
}
