// Stand-in for the maker's AppLog SDK (com.ss.android.common.applog, not served by any registry),
// which registers the device with the maker's servers and hands out the device and install ids.
// No registration happens here, so both ids stay empty ("not registered yet").
package com.ss.android.common.applog;

public final class AppLog {

    private static volatile String serverDeviceId = "";
    private static volatile String installId = "";

    private AppLog() {
    }

    /** The device id the server gave this device; empty until registration succeeds. */
    public static String getServerDeviceId() {
        return serverDeviceId;
    }

    /** The install id the server gave this install; empty until registration succeeds. */
    public static String getInstallId() {
        return installId;
    }

    private static volatile String abSdkVersion = "";

    /** Records the A/B test version list that is sent along with every event. */
    public static void setAbSDKVersion(String version) {
        abSdkVersion = version == null ? "" : version;
    }
}
