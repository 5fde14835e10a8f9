/*
 * Runs once a webview load has finished. It reports the engine type and so version, and in the
 * main process it deletes stale dex files, clears the update flag, reports the load result and
 * whether the so update matched, then schedules an md5 upload five seconds later.
 */
package webview.adblock;

import android.text.TextUtils;

import app.net.probe.LoadTraceSupport;
import app.net.probe.ProcessNameUtil;
import app.net.probe.WebViewLogger;

import java.io.File;
import java.util.Objects;

public class WebViewLoadTask implements Runnable {
    public final DownloadConfig.LoadCallback callback;
    public final boolean retryFlag;

    public WebViewLoadTask(DownloadConfig config, DownloadConfig.LoadCallback loadCallback, boolean retry) {
        this.callback = loadCallback;
        this.retryFlag = retry;
    }

    public void run() {
        DownloadConfig.LoadCallback loadCallback = callback;
        String webViewType = DownloadConfig.loadEngine.get();
        String dexKey = DownloadConfig.loadMd5.get();
        String soVersion = DownloadConfig.loadSoVersion.get();
        boolean retry = retryFlag;

        // The callback has to be an UploadCallback; its outer context decides whether this is the
        // main process.
        WebViewLoadContext.UploadCallback uploadCallback = (WebViewLoadContext.UploadCallback) loadCallback;
        Objects.requireNonNull(uploadCallback);
        WebViewLogger.logDebug("call TTWebContext startImpl tryLoadTTWebView => onLoad begain");
        Boolean mainProcess = ProcessNameUtil.isMainProcess(uploadCallback.outer.appContext);

        // Engines other than TTWebView always report this fixed version string.
        if (!webViewType.equals("TTWebView")) {
            soVersion = "0620010001";
        }
        EventReporter.report(BridgeLog.WEBVIEW_TYPE, webViewType);
        EventReporter.report(BridgeLog.LOADED_SO_VERSION, soVersion);
        EventReporter.report(BridgeLog.LOADED_SO_VERSION_EX, soVersion);
        LoadTraceSupport.trace(LoadEvent.OnLoad_Success);

        if (mainProcess) {
            // The cleanup runs only when the setting is on, which is the default, and a dex key is
            // present.
            if (SettingsManager.getInstance().getBoolean("sdk_enable_delete_expired_dex_file", true) && !TextUtils.isEmpty(dexKey)) {
                File dex = WebViewLoadContext.getInstance().appContext.getDir("dex", 0);
                String fileDir = dex.getAbsolutePath();
                File dirFolder = new File(fileDir);

                if (dirFolder.exists()) {
                    File[] files = dirFolder.listFiles();
                    // listFiles returns null when the path cannot be listed, so the loop is
                    // skipped in that case.
                    if (files != null && files.length != 0) {
                        for (File file : files) {
                            // Files whose names contain the current key are kept; for example,
                            // with the key "abc", "abc.dex" stays and "old.dex" is deleted.
                            if (!file.getName().contains(dexKey)) {
                                file.delete();
                            }
                        }
                    }
                }
            }

            SettingsManager.getInstance().setSoUpdateFlag(false);
            boolean soLoaded = SettingsManager.getInstance().isSoLoaded();
            EventReporter.reportWithStatus(BridgeLog.LOAD_RESULT, soVersion, soLoaded);
            String savedSoVersion = SettingsManager.getInstance().getString("sdk_upto_so_versioncode", "");
            // A stored target version different from the loaded one is reported as a failed update
            // under the stored version.
            if (!savedSoVersion.equals(soVersion)) {
                EventReporter.reportWithStatus(BridgeLog.SO_UPDATE_FAILED, savedSoVersion, soLoaded);
            } else {
                WebViewLoadContext instance = WebViewLoadContext.getInstance();
                // A success event is sent only when the shared prefs record an update status for
                // that version.
                if (instance.getSharedPrefs().getSoUpdateStatus(savedSoVersion)) {
                    EventReporter.reportWithStatus(BridgeLog.SO_UPDATE_SUCCESS, savedSoVersion, soLoaded);
                }
            }

            Runnable r = new SoMd5UploadTask(uploadCallback, dexKey, retry);
            // The md5 upload waits 5000 ms on the IO queue and carries the dex key and the retry
            // flag.
            WebViewLoadContext.postDelayedIo(r, 5000L);
        }

        WebViewLogger.logDebug("call TTWebContext startImpl tryLoadTTWebView => onLoad end");
    }
}
