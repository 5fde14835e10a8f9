/*
 * Provides a kept static trace hook for activity methods whose body is empty.
 */
package com.bytedance.apm.agent.v2.instrumentation;

import androidx.annotation.Keep;

@Keep
public class ActivityAgent {

    @Keep
    public static void onTrace(String activityName, String methodName, boolean isStart) {
    }
}
