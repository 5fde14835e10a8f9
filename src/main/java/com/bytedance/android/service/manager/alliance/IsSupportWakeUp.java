package com.bytedance.android.service.manager.alliance;

/**
 * Whether this device and app may wake up partner apps, and why not.
 */
public class IsSupportWakeUp {
    public final boolean isSupport;
    public final String reason;

    public IsSupportWakeUp(boolean isSupport, String reason) {
        this.isSupport = isSupport;
        this.reason = reason;
    }
}
