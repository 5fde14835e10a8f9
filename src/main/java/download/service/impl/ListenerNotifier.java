/*
 * Runnable that sends one onDownloadProgress with a fixed DownloadInfo to each non-null listener
 * in a main array and then, when the condition holds, in a notification array; null arrays are
 * skipped.
 */
package download.service.impl;

import download.aidl.DownloadListener2;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import app.download.task.DownloadTask;

public class ListenerNotifier implements Runnable
{
    public final SparseArray<DownloadListener2> mainListeners;
    public final DownloadInfo downloadInfo;
    public final DownloadTask task;
    public final SparseArray<DownloadListener2> notificationListeners;

    /**
     * The manager argument is accepted, but no field is set from it.
     */
    public ListenerNotifier(final DownloadTaskManager manager, final SparseArray<DownloadListener2> mainListeners, final DownloadInfo downloadInfo, final DownloadTask task, final SparseArray<DownloadListener2> notificationListeners) {
        this.mainListeners = mainListeners;
        this.downloadInfo = downloadInfo;
        this.task = task;
        this.notificationListeners = notificationListeners;
    }

    @Override
    public void run() {
        if (this.mainListeners != null) {
            // Each array is locked while it is iterated, so changes made to it under the same lock
            // wait, and every callback runs while that lock is held.
            synchronized (this.mainListeners) {
                for (int i = 0; i < this.mainListeners.size(); ++i) {
                    final int type = this.mainListeners.keyAt(i);
                    final DownloadListener2 listener = this.mainListeners.get(type);
                    if (listener != null) {
                        listener.onDownloadProgress(this.downloadInfo);
                    }
                }
            }
        }
        // Notification listeners are called only when the info is non-null and isNeedsRedownload()
        // is true. Main listeners are called even with a null info.
        if (this.downloadInfo != null && this.downloadInfo.isNeedsRedownload() && this.notificationListeners != null) {
            synchronized (this.notificationListeners) {
                for (int i = 0; i < this.notificationListeners.size(); ++i) {
                    final int type = this.notificationListeners.keyAt(i);
                    final DownloadListener2 listener = this.notificationListeners.get(type);
                    if (listener != null) {
                        listener.onDownloadProgress(this.downloadInfo);
                    }
                }
            }
        }
    }
}
