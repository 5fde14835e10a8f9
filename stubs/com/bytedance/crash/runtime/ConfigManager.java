// Stand-in for the maker's crash-reporting SDK (com.bytedance.crash, not served by any registry):
// its runtime config, the debug switch and the addresses its requests go to.
package com.bytedance.crash.runtime;

public class ConfigManager {
    /** Where the crash settings are fetched from: the monitor's settings service. */
    public String apmConfigUrl = "https://mon.snssdk.com/monitor/appmonitor/v4/settings";

    /** Where the reports of each kind are posted, and where the upload quota is asked. */
    public String javaUploadUrl = "https://log.snssdk.com/monitor/collect/c/exception";
    public String launchUploadUrl = "https://log.snssdk.com/monitor/collect/c/exception";
    public String nativeUploadUrl = "https://log.snssdk.com/monitor/collect/c/native_crash";
    public String exceptionUploadUrl = "https://log.snssdk.com/monitor/collect/c/exception";
    public String eventUploadUrl = "https://log.snssdk.com/monitor/collect/c/event";
    public String alogUploadUrl = "https://log.snssdk.com/monitor/collect/c/logcollect";
    public String quotaStateUrl = "https://log.snssdk.com/monitor/collect/quota_status";

    public String getExceptionUploadUrl() {
        return exceptionUploadUrl;
    }

    public String getEventUploadUrl() {
        return eventUploadUrl;
    }

    public String getAlogUploadUrl() {
        return alogUploadUrl;
    }

    public String getQuotaStateUrl() {
        return quotaStateUrl;
    }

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
