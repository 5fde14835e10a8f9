// Stand-in for the maker's RTC engine (com.bytedance.realx, not served by any registry): the native
// side that the cellular helper tells about the cellular network. With no engine it keeps the last
// state told for each receiver handle.
package com.bytedance.realx;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class NativeCellularFunctions {
    /** Per receiver handle: "available:if", "blocked:if", "unblocked:if", "lost:if" or "unavailable". */
    static final Map<Long, String> states = new ConcurrentHashMap<>();

    private NativeCellularFunctions() {
    }

    static void nativeOnNetworkAvailable(String ifName, long callback) {
        states.put(callback, "available:" + ifName);
    }

    static void nativeOnBlockedStatusChanged(String ifName, boolean blocked, long callback) {
        states.put(callback, (blocked ? "blocked:" : "unblocked:") + ifName);
    }

    static void nativeOnNetworkLost(String ifName, long callback) {
        states.put(callback, "lost:" + ifName);
    }

    static void nativeOnNetworkUnavailable(long callback) {
        states.put(callback, "unavailable");
    }
}
