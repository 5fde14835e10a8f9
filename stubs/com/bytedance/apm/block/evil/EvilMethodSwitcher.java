// Stand-in for the maker's APM SDK slow-method switches (com.bytedance.apm.block.evil.EvilMethodSwitcher,
// not served by any registry): only the threshold and depth-limit switches the app reads.
package com.bytedance.apm.block.evil;

public final class EvilMethodSwitcher {
    private static volatile long evilThresholdMs = 1000L;
    private static volatile boolean limitEvilMethodDepth;

    private EvilMethodSwitcher() {
    }

    public static long getEvilThresholdMs() {
        return evilThresholdMs;
    }

    public static void setEvilThresholdMs(long thresholdMs) {
        evilThresholdMs = thresholdMs;
    }

    public static boolean isLimitEvilMethodDepth() {
        return limitEvilMethodDepth;
    }

    public static void setLimitEvilMethodDepth(boolean limit) {
        limitEvilMethodDepth = limit;
    }
}
