/*
 * Decides, after an earlier attempt, whether to start the kernel download again, and runs tasks
 * waiting for a new version. run() claims SettingsManager.downloading so only one run decides at a
 * time, records the attempt and, only when sdk_retry_download_after_failed is on, picks a restart
 * by stage: not downloaded, downloaded but not decompressed, or decompressed but not pending. The
 * flag is released before owner.startDownload is called, either at once or after
 * sdk_delay_for_retry_download seconds. Last, when the version is pending and differs from
 * lastVersion, the tasks in owner.pendingTasks are run.
 */
package webview.adblock;

import android.content.Context;
import android.text.TextUtils;

import app.util.CommonUtils;
import app.sdk.webview.engine.util.EnvUtils;
import app.net.probe.WebViewLogger;

import java.util.Iterator;

public class DownloadRestartTask implements Runnable {
    public final SettingsManager owner;
    public final String downloadUrl;
    public final long startDelay;
    public final String soVersion;
    public final String lastVersion;

    public DownloadRestartTask(SettingsManager settingsManager, String url, String version, long delay, String previousVersion) {
        this.owner = settingsManager;
        this.downloadUrl = url;
        this.soVersion = version;
        this.startDelay = delay;
        this.lastVersion = previousVersion;
    }

    @Override
    public void run() {
        boolean doDownload;
        // A run that loses this compare-and-set logs and neither checks nor downloads, but still
        // reaches the pending-task step below.
        if (SettingsManager.downloading.compareAndSet(false, true)) {
            doDownload = false;
            try {
                this.owner.tracker.recordAttempt(this.downloadUrl, this.soVersion);
                boolean retryAfterFailed = owner.getBoolean("sdk_retry_download_after_failed", false);
                boolean decompressAfterDownload = owner.getBoolean("sdk_decompress_after_download", true);
                boolean dexCompileAfterDecompress = owner.getBoolean("sdk_dexcompile_after_decompress", true);
                if (retryAfterFailed) {
                    WebViewLoadContext.getInstance().getSharedPrefs();
                    if (this.owner.isDownloaded()) {
                        if (DownloadConfig.isDecompressed(this.soVersion)) {
                            if (DownloadConfig.isDownloadPending(this.soVersion)) {
                                // Already decompressed and pending: the load manager is told the
                                // plugin is ready instead of downloading.
                                WebViewLoadContext.getLoadManager().onPluginReady();
                            } else if (dexCompileAfterDecompress) {
                                doDownload = true;
                                WebViewLogger.logInfo("restart for dexcompile failed.");
                            }
                        } else if (decompressAfterDownload) {
                            doDownload = true;
                            WebViewLogger.logInfo("restart for decompress failed.");
                        }
                    } else {
                        Context context = WebViewLoadContext.getInstance().appContext;
                        // A fresh download needs a URL, a version and EnvUtils.hasDownloadEnv; if
                        // any is missing, doDownload stays false.
                        if (TextUtils.isEmpty(this.downloadUrl) || TextUtils.isEmpty(this.soVersion)
                                || !EnvUtils.hasDownloadEnv(context)) {
                            WebViewLogger.logInfo("No download env, do not start download");
                        } else {
                            doDownload = true;
                            WebViewLogger.logInfo("restart for download failed.");
                        }
                    }
                }
            } catch (Throwable th) {
                // Any error in the checks leaves doDownload false, so no download is started.
                WebViewLogger.logInfo("something error for restart donwload task.");
            } finally {
                // Released in finally, so a throw in the checks cannot leave the flag set, and
                // before the download is started below.
                SettingsManager.downloading.set(false);
            }
        } else {
            WebViewLogger.logInfo("Download task is running.");
            doDownload = false;
        }
        if (doDownload) {
            // Seconds: 5 posts the start 5000 ms later; 0 starts it at once on this thread.
            int downloadRetryDelay = SettingsManager.getSettings().getInt("sdk_delay_for_retry_download", 0);
            if (downloadRetryDelay == 0) {
                this.owner.startDownload(this.startDelay);
            } else {
                WebViewLogger.logInfo(CommonUtils.concatInt("Post download task will be delayed: ", downloadRetryDelay));
                WebViewLoadContext.postDelayed2(new Runnable() {
                    @Override
                    public void run() {
                        DownloadRestartTask downloadRestartTask = DownloadRestartTask.this;
                        downloadRestartTask.owner.startDownload(downloadRestartTask.startDelay);
                    }
                }, downloadRetryDelay * 1000);
            }
        }
        // lastVersion must be non-null here, since equals is called on it.
        if (DownloadConfig.isDownloadPending(this.soVersion) && !this.lastVersion.equals(this.soVersion)) {
            WebViewLoadContext.getInstance().getSharedPrefs().prefs.edit().commit();
            synchronized (this) {
                // Non-null tasks are run and stay in the list; only null entries are removed.
                Iterator<Runnable> it = this.owner.pendingTasks.iterator();
                while (it.hasNext()) {
                    Runnable next = it.next();
                    if (next != null) {
                        next.run();
                        continue;
                    }
                    it.remove();
                }
            }
        }
    }
}
