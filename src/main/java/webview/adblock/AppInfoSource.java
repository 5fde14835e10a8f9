/*
 * Declares two getters, one for a primary and one for a secondary AppInfo.
 */
package webview.adblock;

import com.bytedance.lynx.webview.internal.AppInfo;

public interface AppInfoSource {
    AppInfo getAppInfo();

    AppInfo getSecondaryAppInfo();
}
