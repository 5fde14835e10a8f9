/*
 * Keeps one downloaded and unpacked package for each download name. It fetches a zip, checks its
 * MD5 and unpacks it, then hands the result to the store's saveUseInfo as the active "use" record,
 * which getDecompressInfo reads back. getInstance hands out one manager per name, and each manager
 * owns a DownloadStateStore holding both the in-progress download state and the use record.
 * doDownload runs three stages in order: download, decompress, promote. It skips any stage the
 * store already records as done, so a repeated call resumes where an earlier one stopped. LOCK
 * orders promotion against getDecompressInfo's reads, and cleanOldDirs removes unpack directories
 * that no recorded MD5 begins with.
 */
package app.download.state;

import android.os.Bundle;

import webview.adblock.BridgeLog;
import webview.adblock.EventReporter;
import webview.adblock.SettingsManager;
import webview.adblock.WebViewLoadContext;
import app.net.probe.PluginInstallUtils;
import app.net.probe.TaskState;
import app.net.probe.WebViewLogger;

import com.bytedance.lynx.webview.TTWebSdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class DownloadManager {
    /**
     * Map from download name to its manager. It is created lazily and only touched inside the
     * synchronized getInstance.
     */
    public static HashMap<String, DownloadManager> mInstance = null;
    public final Object LOCK = new Object();
    public final String downloadName;
    public final DownloadStateStore prefs;
    /**
     * Volatile so that a record set under LOCK by one thread is visible to getDecompressInfo's
     * unlocked null check in another. Once set, it is returned as is.
     */
    public volatile DecompressInfo cachedInfo;

    public DownloadManager(String downloadName) {
        this.downloadName = downloadName;
        this.prefs = new DownloadStateStore(downloadName);
    }

    /**
     * Static and synchronized, so concurrent callers asking for the same name get the same manager
     * and therefore share one LOCK and one store.
     */
    public synchronized static DownloadManager getInstance(String downloadName) {
        if (mInstance == null) {
            mInstance = new HashMap<>();
        }
        if (mInstance.get(downloadName) == null) {
            mInstance.put(downloadName, new DownloadManager(downloadName));
        }
        return mInstance.get(downloadName);
    }

    /**
     * A directory survives if it is a prefix of the in-use MD5, the downloading MD5 or the
     * unpacked MD5. For example, "a1b2c3d" is kept while the in-use MD5 begins with it.
     */
    public void cleanOldDirs() {
        final String rootDir = PluginInstallUtils.ensurePluginDir(downloadName);
        File dir = new File(rootDir);
        if (dir.exists() && dir.isDirectory()) {
            final String useMd5 = prefs.getUseMd5();
            final String md5 = prefs.getMd5();
            // When no valid use record exists, this is the empty record, whose empty MD5 starts
            // with no non-empty name and so protects nothing.
            final String decompressMd5 = getDecompressInfo().md5;

            String[] dirs = dir.list();
            for (int i = 0; i < dirs.length; i++) {
                if (useMd5 != null && useMd5.startsWith(dirs[i])) {
                    continue;
                }
                if (md5 != null && md5.startsWith(dirs[i])) {
                    continue;
                }
                if (decompressMd5 != null && decompressMd5.startsWith(dirs[i])) {
                    continue;
                }
                // Only names of seven or more ASCII letters or digits are deleted. For example,
                // "zz99aa11" goes, while "tmp" and "old-dir" are left alone.
                if (dirs[i].length() >= 7 && dirs[i].matches("^[A-Za-z0-9]{7,}$")) {
                    deleteFile(rootDir + dirs[i]);
                    WebViewLogger.logDebug("DownloadManager", "clean dir: " + rootDir + dirs[i]);
                }
            }
        }
    }

    /**
     * Returns true only when the requested MD5 is already in use or when this call ends with a
     * promotion. statusMap for actionName moves from downloading to downloadSuccess, then
     * decompressSuccess, then updateSuccess as each stage passes.
     */
    public boolean doDownload(String url, String md5, String zipFile, String version, String abi, int threadCount, String actionName, DownloadListener2 callback) {
        EventReporter.statusMap.put(actionName, "downloading");

        final String useMd5 = prefs.getUseMd5();

        // Same content is already active, so nothing is fetched or unpacked. Only the use_version
        // and use_abi entries are rewritten.
        if (useMd5.equals(md5)) {
            WebViewLogger.logDebug("No need download. Only update version and abi. DownloadName: " + downloadName);
            prefs.prefs.edit().putString("use_version", version).apply();
            prefs.prefs.edit().putString("use_abi", abi).apply();
            EventReporter.statusMap.put(actionName, "updateSuccess");
            return true;
        }

        // The fetch stage is skipped when the store's pending MD5 matches the request and its
        // finish flag is set from an earlier call.
        boolean downloadFinish = prefs.getMd5().equals(md5) && prefs.isFinish();

        if (!downloadFinish) {
            EventReporter.report(BridgeLog.ADBLOCK_ENGINE_DOWNLOAD_START, true);

            WebViewLogger.logDebug("DownloadManager", "doDownload. DownloadName: " + downloadName + " url: " + url + " path: " + zipFile);
            boolean useAppHandler = SettingsManager.getInstance().getBoolean("sdk_use_app_download_handler", false);
            TTWebSdk.f_2 handler = WebViewLoadContext.getStatusListener();
            // The app's handler is used only when the setting is on and a status listener is
            // registered; otherwise the built-in segmented download runs.
            if (handler != null && useAppHandler) {
                final String type = prefs.prefs.getString("download_handler_type", "");
                // Switching between handlers clears the download state, so progress recorded by
                // one handler is never resumed by the other.
                if (!"app_handler".equals(type)) {
                    prefs.clearDownloadState();
                    prefs.prefs.edit().putString("download_handler_type", "app_handler").apply();
                }
                int downloadHandlerType = SettingsManager.getInstance().getInt("sdk_download_handler_type", 0);
                Bundle bundle = new Bundle();
                bundle.putInt("sdk_download_handler_type", downloadHandlerType);
                // With handler type 0, any existing file at zipFile is removed before the
                // handler's OooO00o call writes it.
                if (downloadHandlerType == 0) {
                    deleteFile(zipFile);
                }
                downloadFinish = handler.OooO00o(url, zipFile, bundle);
                if (downloadFinish)
                    WebViewLogger.logDebug("DownloadManager", "downloadByAppHandler download success. DownloadName: " + downloadName + " url: " + url + " path: " + zipFile);
                else
                    WebViewLogger.logDebug("DownloadManager", "downloadByAppHandler download fail. DownloadName: " + downloadName + " url: " + url + " path: " + zipFile);
            } else {
                final String type = prefs.prefs.getString("download_handler_type", "");
                if (!"sdk_handler".equals(type)) {
                    prefs.clearDownloadState();
                    prefs.prefs.edit().putString("download_handler_type", "sdk_handler").apply();
                }
                // The task shares this store, so its constructor may reuse or record the segment
                // count there.
                DownloadTask downloadTask = new DownloadTask(url, zipFile, threadCount, prefs);
                String cachedUrl = prefs.prefs.getString("url", "");
                String cachedPath = downloadTask.cache.getPath();
                long cachedSize = downloadTask.cache.getSize();
                int cachedSegNum = downloadTask.cache.getSegNum();
                DownloadTask.DownloadStatus status;
                // Resuming requires the same URL and path as stored, a size above zero and a
                // segment count above zero. A changed URL, for example, always falls to a new
                // download.
                if (cachedUrl.equals(url) && cachedPath.equals(zipFile) && cachedSize > 0L && cachedSegNum > 0) {
                    if (downloadTask.cache.isFinish()) {
                        status = DownloadTask.DownloadStatus.DOWNLOAD_FINISH;
                    } else {
                        status = DownloadTask.DownloadStatus.DOWNLOAD_PART;
                    }
                } else {
                    status = DownloadTask.DownloadStatus.DOWNLOAD_NEW;
                }
                if (status == DownloadTask.DownloadStatus.DOWNLOAD_FINISH) {
                    WebViewLogger.logDebug("download url: " + downloadTask.url + " status: download finish");
                    downloadFinish = true;
                } else if (status == DownloadTask.DownloadStatus.DOWNLOAD_PART) {
                    WebViewLogger.logDebug("download url: " + downloadTask.url + " status: continue");
                    downloadFinish = downloadTask.retryDownload();
                } else if (status == DownloadTask.DownloadStatus.DOWNLOAD_NEW) {
                    WebViewLogger.logDebug("download url: " + downloadTask.url + " status: new download");
                    // A length of zero or less means the length fetch or the file creation failed,
                    // and the download ends as a failure below.
                    downloadTask.totalLength = TaskState.fetchLengthAndCreateFile(downloadTask.url, downloadTask.destPath);
                    WebViewLogger.logDebug("initDownload url: " + downloadTask.url + " length: " + downloadTask.totalLength);
                    if (downloadTask.totalLength > 0L) {
                        // The old path is read before clearDownloadState wipes it, so the earlier
                        // partial file can still be deleted.
                        String oldPath = downloadTask.cache.getPath();
                        if (!oldPath.isEmpty()) {
                            PluginInstallUtils.deleteRecursive(new File(oldPath), true);
                        }
                        downloadTask.cache.clearDownloadState();
                        // URL, path, size and segment count are written before retryDownload,
                        // because retryDownload reloads totalLength from the stored size.
                        downloadTask.cache.prefs.edit().putString("url", downloadTask.url).apply();
                        downloadTask.cache.prefs.edit().putString("path", downloadTask.destPath).apply();
                        downloadTask.cache.prefs.edit().putLong("size", downloadTask.totalLength).apply();
                        downloadTask.cache.setSegNum(downloadTask.threadCount);
                        downloadFinish = downloadTask.retryDownload();
                    } else {
                        WebViewLogger.logInfo("DownloadUtil", "getLength or create random access file error. url: " + downloadTask.url + " dest: " + downloadTask.destPath);
                        downloadFinish = false;
                    }
                } else {
                    downloadFinish = false;
                }
                // The finish flag is stored for both outcomes, so a failed run is never taken as
                // finished on the next call.
                downloadTask.cache.prefs.edit().putBoolean("finish", downloadFinish).apply();
                if (!downloadFinish) {
                    WebViewLogger.logDebug("download url: " + downloadTask.url + " fail");
                }
                if (downloadFinish)
                    WebViewLogger.logDebug("DownloadManager", "downloadBySDK download success. DownloadName: " + downloadName + " url: " + url + " path: " + zipFile);
                else
                    WebViewLogger.logDebug("DownloadManager", "downloadBySDK download fail. DownloadName: " + downloadName + " url: " + url + " path: " + zipFile);

            }
            // Records the whole request with finish set. This makes the check above pass on a
            // later call, and it lets the decompress stage's isFinish test succeed.
            if (downloadFinish) {
                prefs.prefs.edit().putString("url", url).apply();
                prefs.prefs.edit().putString("path", zipFile).apply();
                prefs.prefs.edit().putString("version", version).apply();
                prefs.prefs.edit().putString("abi", abi).apply();
                prefs.prefs.edit().putString("md5", md5).apply();
                prefs.prefs.edit().putBoolean("finish", true).apply();
            }
            EventReporter.report(BridgeLog.ADBLOCK_ENGINE_DOWNLOAD_RESULT, downloadFinish);
        }

        if (downloadFinish) {
            EventReporter.statusMap.put(actionName, "downloadSuccess");

            // A non-empty decompress_path means an earlier call already unpacked this download, so
            // control goes straight to promotion.
            boolean decompressSuccess = !prefs.prefs.getString("decompress_path", "").isEmpty();
            if (!decompressSuccess) {
                // The unpack directory is named from the requested MD5, which is what cleanOldDirs
                // later matches against.
                final String decompressPath = PluginInstallUtils.ensureSubDir(downloadName, md5);
                final String file = prefs.getPath();
                final boolean isFinish = prefs.isFinish();
                if (!file.isEmpty() && isFinish) {
                    final String prefsMd5 = prefs.getMd5();
                    final String realMd5 = PluginInstallUtils.getFileMd5(file);
                    // Unpacking proceeds only if the file's computed MD5 equals the stored one. A
                    // mismatch fails this stage without touching the failure count.
                    if (prefsMd5.equals(realMd5)) {
                        try {
                            File zip = new File(file);
                            // ZipInputStream walks the entries in stream order, while ZipFile
                            // supplies each entry's bytes by name.
                            try (ZipFile archive = new ZipFile(zip);
                                 ZipInputStream inZip = new ZipInputStream(new FileInputStream(zip))) {
                            ZipEntry zipEntry;
                            String szName = "";
                            // The trailing separator stops a sibling such as "abc2" from passing
                            // the prefix test meant for "abc".
                            final String basePath = new File(decompressPath).getCanonicalPath() + File.separator;
                            while ((zipEntry = inZip.getNextEntry()) != null) {
                                szName = zipEntry.getName();
                                File temp = new File(decompressPath + File.separator + szName);
                                // Any entry that resolves outside the target directory throws,
                                // which aborts the whole unpack and is handled as a failure below.
                                if (!temp.getCanonicalPath().startsWith(basePath)) {
                                    throw new IOException("zip entry outside target dir: " + szName);
                                }
                                if (zipEntry.isDirectory()) {
                                    temp.mkdirs();
                                    continue;
                                }
                                if (!temp.getParentFile().exists()) {
                                    temp.getParentFile().mkdirs();
                                }
                                // An existing file is deleted and recreated, so the copy starts
                                // from an empty file.
                                if (temp.exists()) {
                                    temp.delete();
                                }
                                if (!temp.exists()) {
                                    temp.createNewFile();
                                }
                                try (InputStream in = archive.getInputStream(zipEntry);
                                     OutputStream out = new FileOutputStream(temp)) {
                                    byte[] by = new byte[4096];
                                    int c;
                                    while ((c = in.read(by)) != -1) {
                                        out.write(by, 0, c);
                                    }
                                }
                            }
                            }
                            // Reached only if every entry was copied without an exception.
                            decompressSuccess = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            decompressSuccess = false;
                        }
                        // On success, the path is recorded and the zip deleted. On failure, the
                        // count is raised and the partly filled directory removed, so the next
                        // attempt starts empty.
                        if (decompressSuccess) {
                            prefs.prefs.edit().putString("decompress_path", decompressPath).apply();
                            deleteFile(file);
                            WebViewLogger.logDebug("DownloadManager", "decompress success. file: " + file + " decompressPath: " + decompressPath);
                        } else {
                            int fail_count = prefs.prefs.getInt("decompress_fail_count", 0);
                            prefs.prefs.edit().putInt("decompress_fail_count", fail_count + 1).apply();
                            deleteFile(decompressPath);
                            WebViewLogger.logDebug("DownloadManager", "decompress fail: unzip error. file: " + file + " decompressPath: " + decompressPath);
                        }
                    } else {
                        WebViewLogger.logDebug("DownloadManager", "decompress fail. md5 error. md5: " + prefsMd5 + " realMd5: " + realMd5);
                        decompressSuccess = false;
                    }
                } else {
                    WebViewLogger.logDebug("DownloadManager", "decompress fail: not download finish. file: " + file + " decompressPath: " + decompressPath);
                    decompressSuccess = false;
                }
                EventReporter.report(BridgeLog.ADBLOCK_ENGINE_DECOMPRESS_RESULT, decompressSuccess);
            }

            if (decompressSuccess) {
                EventReporter.statusMap.put(actionName, "decompressSuccess");
                // Promotion reads everything back from the store rather than from the arguments,
                // so a resumed call promotes what was actually downloaded.
                String url2 = prefs.prefs.getString("url", "");
                String md5_2 = prefs.getMd5();
                String path = prefs.getPath();
                String version2 = prefs.prefs.getString("version", "");
                String abi2 = prefs.prefs.getString("abi", "");
                String decompressPath = prefs.prefs.getString("decompress_path", "");
                long size = prefs.getSize();

                boolean updateSuccess = false;

                if (decompressPath.isEmpty()) {
                    WebViewLogger.logDebug("DownloadManager", "update fail. Reason: decompress. DownloadName: " + downloadName + " url: " + url2);
                } else {
                    // Taken so the write cannot interleave with getDecompressInfo, which reads the
                    // use entries under the same lock.
                    synchronized (LOCK) {
                        prefs.saveUseInfo(url2, md5_2, path, decompressPath, version2, abi2, size);
                    }
                    // Cleared after promotion so the next request starts with no pending state.
                    prefs.clearDownloadState();
                    updateSuccess = true;

                    WebViewLogger.logDebug("DownloadManager", "update success. DownloadName: " + downloadName + " url: " + url2);
                }
                if (updateSuccess) {
                    EventReporter.statusMap.put(actionName, "updateSuccess");
                }
                return updateSuccess;
            }
        }
        // Reached on any failed stage. Once the count exceeds 5 (the sixth failed unpack reads 6),
        // the zip and its state are dropped, forcing a fresh download next time.
        int fail_count = prefs.prefs.getInt("decompress_fail_count", 0);
        if (fail_count > 5) {
            deleteFile(prefs.getPath());
            prefs.clearDownloadState();
        }
        return false;
    }

    /**
     * Returns the memoized record when present. Otherwise it reads the use entries under LOCK and
     * accepts them only when path and MD5 are non-empty and the ABI equals the host ABI. Rejected
     * reads return a new empty record that is not cached, so a later call reads the store again.
     */
    public DecompressInfo getDecompressInfo() {
        if (cachedInfo != null) {
            return cachedInfo;
        }
        String decompressPath, md5, version, abi;
        synchronized (LOCK) {
            decompressPath = prefs.prefs.getString("use_decompress_path", "");
            md5 = prefs.getUseMd5();
            version = prefs.prefs.getString("use_version", "");
            abi = prefs.prefs.getString("use_abi", "");
            final boolean infoValid = !decompressPath.isEmpty() && !md5.isEmpty() && abi.equals(WebViewLoadContext.getHostAbi());
            if (infoValid) {
                cachedInfo = new DecompressInfo(decompressPath, md5, version, abi);
                return cachedInfo;
            }
        }
        return new DecompressInfo("", "", "", "");
    }

    /**
     * An empty path is ignored, and a missing file is a no-op; anything else is deleted
     * recursively.
     */
    public final void deleteFile(String path) {
        if (path.isEmpty()) return;
        File file = new File(path);
        if (file.exists()) {
            PluginInstallUtils.deleteRecursive(file, true);
        }
    }

    public interface DownloadListener2 {
    }

    /**
     * Snapshot of an active unpacked package. getDecompressInfo compares the ABI with the host ABI
     * before building one, and the ABI itself is not kept.
     */
    public static class DecompressInfo {
        public final String decompressPath;
        public final String md5;
        public final String version;

        public DecompressInfo(String decompressPath, String md5, String version, String abi) {
            this.decompressPath = decompressPath;
            this.md5 = md5;
            this.version = version;
        }
    }
}
