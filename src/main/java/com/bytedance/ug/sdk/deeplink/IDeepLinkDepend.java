package com.bytedance.ug.sdk.deeplink;

import org.json.JSONObject;

import java.util.List;

/**
 * What the host app provides to the deep-link SDK: its identity, the schemes it opens, logging,
 * event and monitor reporting, and the handling of clipboard links.
 */
public interface IDeepLinkDepend {
    String getAppVersion();

    String getUpdateVersionCode();

    String getAppId();

    /**
     * Uri schemes (and http prefixes) the app opens as deep links.
     */
    List<String> getSchemeList();

    String getDeviceId();

    /**
     * Lets the host consume the custom parameters of a resolved link; true when it did.
     */
    boolean processCustomParameter(JSONObject param);

    List<String> getMonitorConfigUrl();

    List<String> getMonitorReportUrl();

    /**
     * A deep link found in the clipboard; dismiss tells whether the clipboard is cleared
     * afterwards. Returns whether the host handled it.
     */
    boolean dealWithClipboard(boolean dismiss, String clipboard);

    void logI(String tag, String message);

    void logD(String tag, String message);

    void logE(String tag, String message, Throwable t);

    void onEvent(String event, JSONObject params);

    /**
     * Delay in ms before the clipboard is checked once the app comes to the front.
     */
    long delayMillis();

    void monitorStatusAndDuration(String serviceName, int status, JSONObject statusValue, JSONObject dimensions);

    void monitorEvent(String serviceName, JSONObject metricsValue, JSONObject dimensions, JSONObject attachValue);
}
