/*
 * When the load context is ready and deferred IPC is still pending, it clears that flag
 * atomically, so the notice is sent at most once, and tells the SDK bridge the app-info getter
 * exists.
 */
package webview.adblock;

import app.net.probe.WebViewLogger;

public final class AppInfoGetterNotifier implements Runnable {

  @Override
  public void run() {
    try {
      if (WebViewLoadContext.isReady()) {
        if (SettingsManager.DEFER_IPC_ENABLED.get() &&
            SettingsManager.DEFER_IPC_ENABLED.compareAndSet(true, false)) {
          WebViewLogger.logDebug("tt_webview", "notifyAppInfoGetterAvailable in setAppInfoGetter.");

          WebViewLoadContext.getInstance().loader.sdkBridge.notifyAppInfoGetterAvailable();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
