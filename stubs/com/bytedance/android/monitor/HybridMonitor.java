// Stand-in for the maker's hybrid (web and Lynx) monitor SDK (com.bytedance.android.monitor.HybridMonitor):
// the process-wide monitor and the activities whose touches it traces.
package com.bytedance.android.monitor;

import android.app.Activity;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class HybridMonitor {
    private static final HybridMonitor INSTANCE = new HybridMonitor();

    /** Activities whose touch trace is on; weakly held so a finished activity can go. */
    private final Map<Activity, Boolean> tracedActivities = Collections.synchronizedMap(new WeakHashMap<Activity, Boolean>());

    public static HybridMonitor getInstance() {
        return INSTANCE;
    }

    /** Turns the touch trace on for the activity, once; a null activity is skipped. */
    public void wrapTouchTraceCallback(Activity activity) {
        if (activity != null) {
            tracedActivities.put(activity, Boolean.TRUE);
        }
    }

    /** Debug data is kept in debuggable builds. */
    public static boolean isDebuggable() {
        return app.config.DebugConfig.isDebug();
    }

    /** The SDK's setting manager; the Lynx side keeps its monitor config in it. */
    public synchronized app.hybrid.monitor.lynx.LynxMonitorSupport getSettingManager() {
        if (app.hybrid.monitor.lynx.LynxMonitorHolder.instance == null) {
            app.hybrid.monitor.lynx.LynxMonitorHolder.instance = new app.hybrid.monitor.lynx.LynxMonitorHolder();
        }
        return app.hybrid.monitor.lynx.LynxMonitorHolder.instance;
    }

    /** The monitor that custom reports go to when the caller names none. */
    private final app.monitor.webview.WebViewMonitor customReportMonitor = new app.monitor.webview.DefaultWebViewMonitor();

    public app.monitor.webview.WebViewMonitor getCustomReportMonitor() {
        return customReportMonitor;
    }
}
