/*
 * Caches a boolean flag per download id and resolves status either from the service returned by
 * ServiceHolder or from that cache. getStatus gives -1 without a provider, the service's answer
 * when the service is not idle and isPaused is true, and otherwise the cached 1, 0 or -1.
 * updateDownloadState caches first, mirrors the flag to the service under the same conditions,
 * then may start DownloadHandleService.
 */
package download.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.impls.DownloadHandleService;

import download.aidl.ConnectionListener;
import download.service.impl.ServiceHolder;
import app.download.ipc.CodecUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载状态处理类
 */
public class DownloadStateManager {
    public static volatile DownloadStateManager instance = null;
    public volatile SparseArray<Boolean> statusCache = new SparseArray<>();
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public volatile List<ConnectionListener> listeners = new ArrayList<>();

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check skip the lock
     * once the instance exists.
     */
    public static DownloadStateManager getInstance() {
        if (instance == null) {
            synchronized (DownloadStateManager.class) {
                if (instance == null) {
                    instance = new DownloadStateManager();
                }
            }
        }
        return instance;
    }

    public DownloadController2 getDownloadPolicy(int id) {
        // Example: a status of 1 with a non-idle service passes true; a status of 0 or -1, or an
        // idle service, passes false.
        boolean isAllowDownloading = getStatus(id) == 1 && !DownloadManager.isServiceIdle();
        final DownloadController2 downloadController = ServiceHolder.getService(isAllowDownloading);
        return downloadController;
    }

    public int getStatus(int downloaderID) {
        if (!DownloadManager.hasProvider()) {
            return -1;
        }
        if (!DownloadManager.isServiceIdle()&&ServiceHolder.getService(true).isPaused()) {
            return ServiceHolder.getService(true).getNotificationId(downloaderID);
        } else {
            return getCachedStatus(downloaderID);
        }
    }

    public synchronized int getCachedStatus(int id) {
        // Maps a missing entry to -1, true to 1 and false to 0, under the same lock as
        // putCachedStatus.
        return statusCache.get(id) == null ? -1 : statusCache.get(id).booleanValue() ? 1 : 0;
    }

    public void updateDownloadState(int id, boolean successful) {
        putCachedStatus(id, successful);
        if (DownloadManager.hasProvider()&&!DownloadManager.isServiceIdle()&&ServiceHolder.getService(true).isPaused()) {
            ServiceHolder.getService(true).setTaskWifiRequired(id, successful);
        }
        boolean service;
        synchronized (DownloadManager.class) {
            service = DownloadManager.started;
        }
        // The intent carrying the id is sent only outside the main process, while not started and
        // not idle; any failure to start the service is ignored.
        if (!service&&!DownloadManager.isServiceIdle()&&!CodecUtils.isMainProcess()) {
            try {
                Intent intent = new Intent(DownloadManager.getContext(), DownloadHandleService.class);
                intent.setAction("com.ss.android.downloader.action.PROCESS_NOTIFY");
                intent.putExtra("extra_download_id", id);
                DownloadManager.getContext().startService(intent);
            } catch (Throwable ignore) {
            }
        }
    }

    public synchronized void putCachedStatus(int id, boolean successful) {
        statusCache.put(id, successful ? true : false);
    }
}
