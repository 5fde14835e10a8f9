// Stand-in for the maker's crash-reporting SDK (com.bytedance.crash "Npth", not served by any
// registry): the callback the SDK calls when it catches a crash.
package com.bytedance.crash;

public interface ICrashCallback {
    void onCrash(CrashType crashType, String log, Thread thread);
}
