/*
 * Gives the monitor host an empty set of common parameters and no session ID.
 */
package app.deeplink.monitor;

import lib.monitor.apm.sdk.host.SdkMonitorHost;

import java.util.HashMap;
import java.util.Map;

public final class MonitorCommonParams implements SdkMonitorHost.CommonParamsProvider {
    @Override
    public Map<String, String> getCommonParams() {
        // Returns a new empty map on each call.
        return new HashMap();
    }

    @Override
    public String getSessionId() {
        return null;
    }
}
