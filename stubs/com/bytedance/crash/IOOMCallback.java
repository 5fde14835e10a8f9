// Stand-in for the maker's crash-reporting SDK (com.bytedance.crash, not served by any registry):
// the host's callback for out-of-memory crashes.
package com.bytedance.crash;

public interface IOOMCallback {
    void onCrash(CrashType crashType, Throwable throwable, Thread thread, long crashTime);
}
