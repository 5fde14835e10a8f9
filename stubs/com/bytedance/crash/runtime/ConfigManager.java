// Stand-in for the maker's crash-reporting SDK (com.bytedance.crash, not served by any registry):
// its runtime config, the debug switch and the addresses its requests go to.
package com.bytedance.crash.runtime;

public class ConfigManager {
    /** Where the crash settings are fetched from: the monitor's settings service. */
    public String apmConfigUrl = "https://mon.snssdk.com/monitor/appmonitor/v4/settings";

    /** Where Java crash reports are posted. */
    public String javaUploadUrl = "https://log.snssdk.com/monitor/collect/c/exception";

    public String getJavaUploadUrl() {
        return javaUploadUrl;
    }

    public boolean isDebugMode() {
        return false;
    }

    public String getApmConfigUrl() {
        return apmConfigUrl;
    }
}
