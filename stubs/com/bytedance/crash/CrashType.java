// Stand-in for the maker's crash-reporting SDK (com.bytedance.crash "Npth", not served by any
// registry): the kinds of crash it reports, each with the name used in logs and reports.
package com.bytedance.crash;

public enum CrashType {
    JAVA("java"),
    LAUNCH("launch"),
    NATIVE("native"),
    ANR("anr"),
    DART("dart"),
    GAME("game"),
    CUSTOM_JAVA("custom_java"),
    CUSTOM_NATIVE("custom_native"),
    ENSURE("ensure"),
    EVENT("event");

    private final String name;

    CrashType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
