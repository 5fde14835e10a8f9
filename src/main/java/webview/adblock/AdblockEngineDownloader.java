/*
 * Runs in the background to download the native ad-block engine and start it, with an atomic flag
 * in the owner's hooks that lets only one download run at a time. It reads the URL, md5, version
 * and ABI from settings and stops unless the URL and md5 are present and the ABI matches the
 * device. It then hands them to the "AdblockEngine" download manager. On success it initializes
 * the ad-block manager at most once and cleans old directories; on failure it turns ad blocking
 * off.
 */
package webview.adblock;

import app.lib.webview.sdk.adblock.AdBlockManager;
import app.download.state.DownloadManager;
import app.net.probe.PluginInstallUtils;
import app.net.probe.WebViewLogger;

public class AdblockEngineDownloader implements Runnable {

    public final SettingsManager owner;

    public AdblockEngineDownloader(SettingsManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        WebViewContextHooks listener = this.owner.hooks;
        // The compareAndSet claims the download slot: a second run that starts while the flag is
        // already true skips the whole body and does not touch the flag.
        if (listener.downloading.compareAndSet(false, true)) {
            try {
                if (!WebViewLoadContext.getInstance().config.isDisabled()) {
                    final AdBlockManager adBlockManager = AdBlockManager.Holder.INSTANCE;
                    if (!adBlockManager.isEnabled(false)) {
                        // Returning here still passes through the finally block, so the download
                        // flag is released.
                        return;
                    }
                    EventReporter.report(FriendListAdapter.ADBLOCK_ENGINE_CALC, Boolean.TRUE);

                    final String downloadUrl = SettingsManager.getInstance()
                            .getString("adblock_engine_download_url", "");
                    final String md5 = SettingsManager.getInstance()
                            .getString("adblock_engine_md5", "");

                    // The destination sits in a plugin directory keyed by the md5, so each engine
                    // build gets its own folder.
                    final String downloadDest = PluginInstallUtils.getPluginDir("AdblockEngine", md5)
                            + "download.so";
                    final String version = SettingsManager.getInstance()
                            .getString("adblock_engine_version", "");
                    final String abi = SettingsManager.getInstance()
                            .getString("adblock_engine_abi", "");

                    // Missing settings come back as the "" default, so a missing URL or md5 stops
                    // the download here, as does an ABI that differs from the running CPU.
                    if (downloadUrl.isEmpty() || md5.isEmpty() || !abi
                            .equals(WebViewLoadContext.getCpuAbi())) {
                        WebViewLogger.logDebug("adblock engine download url/md5/abi isn't correct.");
                        return;
                    }
                    WebViewLogger.logDebug(
                            "adblock engine download start. url: " + downloadUrl + " md5: " + md5
                                    + " downloadDest: " + downloadDest + " version: " + version
                                    + " abi: " + abi);

                    final DownloadManager downloadManager = DownloadManager
                            .getInstance("AdblockEngine");
                    final AdBlockManager.DownloadState startState =
                            AdBlockManager.DownloadState.DOWNLOAD_START;
                    // The returned boolean alone decides both branches below; the callback is
                    // given the shared hooks.
                    boolean isDownloadSuccess = downloadManager
                            .doDownload(downloadUrl, md5, downloadDest, version, abi, 5,
                                    "scc_adblock_engine_download",
                                    new RostrumAction(listener));

                    if (isDownloadSuccess) {
                        // 下载成功
                        final AdBlockManager.DownloadState successState =
                                AdBlockManager.DownloadState.DOWNLOAD_SUCCESS;
                    } else {
                        // 下载失败
                        final AdBlockManager.DownloadState failState =
                                AdBlockManager.DownloadState.DOWNLOAD_FAIL;
                        adBlockManager.setEnabled(false);
                    }

                    if (isDownloadSuccess) {
                        WebViewLogger.logDebug("adblock engine download success.");

                        // The compareAndSet on initialized makes init run only if no other path
                        // has set the flag already.
                        final boolean initWhenDownloadDoneSuccess = adBlockManager.initialized.compareAndSet(false, true);
                        if (initWhenDownloadDoneSuccess) {
                            WebViewLogger.logDebug("initWhenDownloadDone");
                            adBlockManager.init();
                        }

                        downloadManager.cleanOldDirs();
                    } else {
                        WebViewLogger.logDebug("adblock engine download fail.");
                    }
                }
            } catch (Throwable t) {
                // Throwable is caught so no error, including an Error, leaves the runnable.
                WebViewLogger.logDebug("downloadAdblockEngine throw error: " + t.toString());
            } finally {
                // The flag is cleared on every exit path, so a later run can try again.
                listener.downloading.set(false);
            }
        }
    }


}
