/*
 * Counts app starts in the main process, at most once per process, keeping a total in shared
 * preferences under "start_time" and a count for the current version. When the host app's update
 * version code differs from the stored one, the shared updated flag is raised and the per-version
 * count restarts at 1. Any exception is swallowed.
 */
package app.net.probe;

import com.bytedance.lynx.webview.internal.AppInfo;

import webview.adblock.AppInfoSource;
import webview.adblock.DownloadPrefs;
import webview.adblock.WebViewLoadContext;

public final class StartCounter implements Runnable {
    @Override
    public void run() {
        if (ProcessNameUtil.isMainProcess(WebViewLoadContext.getInstance().appContext)) {
            DownloadPrefs downloadPrefs = WebViewLoadContext.getInstance().getSharedPrefs();
            try {
                // The shared started flag is set before any counting, so a later failure still
                // stops a second run in this process.
                if (LoadTraceSupport.started) {
                    return;
                }
                LoadTraceSupport.started = true;
                int i = downloadPrefs.prefs.getInt("start_time", 0);
                // 记录启动次数信息
                AppInfoSource appInfoSource = WebViewLoadContext.getLoadListenerAdapter();
                if(appInfoSource != null) {
                    AppInfo appInfo = appInfoSource.getAppInfo();
                    if(appInfo != null) {
                        String curVc = appInfo.getUpdateVersionCode();
                        // An empty version code skips the change check, leaving updated as it was.
                        if(!curVc.isEmpty() && downloadPrefs.checkAppChanged(curVc)) {
                            LoadTraceSupport.updated = true;
                        }
                    }
                }
                int v = 1;
                // Example: a stored count of 4 with no update becomes 5; after an update, or from
                // 0, it becomes 1.
                if(LoadTraceSupport.updated || downloadPrefs.getStartTimeByVersion() == 0) {
                    downloadPrefs.setStartTimeByVersion(1);
                } else {
                    v = downloadPrefs.getStartTimeByVersion() + 1;
                    downloadPrefs.setStartTimeByVersion(v);
                }
                i += 1;
                // Wraps the total: 99999 plus one gives 100000, which is stored as 1, so the value
                // stays below 100000.
                if (i == 100000) i = 1;
                // apply queues the write without waiting for it to reach disk.
                downloadPrefs.prefs.edit().putInt("start_time", i).apply();
            } catch (Exception e) {
                e.toString();
            }
        }
    }
}
