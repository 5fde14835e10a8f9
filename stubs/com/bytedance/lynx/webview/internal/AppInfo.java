// Stand-in for the app identity object of the maker's TTWebView SDK (com.bytedance.lynx.webview;
// not served by any registry): the host app's id, channel, update version code and device id that
// the web kernel reports with. It holds what it is built with.
package com.bytedance.lynx.webview.internal;

public class AppInfo {
    private final String appId;
    private final String channel;
    private final String updateVersionCode;
    private final String deviceId;

    public AppInfo(String appId, String channel, String updateVersionCode, String deviceId) {
        this.appId = appId;
        this.channel = channel;
        this.updateVersionCode = updateVersionCode;
        this.deviceId = deviceId;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public String getUpdateVersionCode() {
        return updateVersionCode;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
