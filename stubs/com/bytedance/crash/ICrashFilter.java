// Stand-in for the maker's crash-reporting SDK (com.bytedance.crash, not served by any registry):
// the host's filter of Java crashes.
package com.bytedance.crash;

public interface ICrashFilter {
    /** False keeps the crash from being reported. */
    boolean onJavaCrashFilter(Throwable throwable, Thread thread);
}
