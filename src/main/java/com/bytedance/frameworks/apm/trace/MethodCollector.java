/*
 * Forwards each method entry and exit signature to FrameSampler, always passing 0L as the second
 * argument.
 */
package com.bytedance.frameworks.apm.trace;

import app.fps.monitor.FrameSampler;

public class MethodCollector {
    public static void i(int signature) {
        FrameSampler.onMethodEnter(signature, 0L);
    }
    public static void o(int signature) {
        FrameSampler.onMethodExit(signature, 0L);
    }
}
