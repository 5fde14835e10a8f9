/*
 * Tracks download notification records by id in a single lazily created instance and cancels them
 * on request. cancelNotification first drops the record from the map under a lock on that map,
 * then sends an Intent so DownloadNotificationService removes the notification itself. An id of 0
 * is ignored, and a failure to start the service is swallowed.
 */
package downloader.notification;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.notification.DownloadNotificationService;

import download.service.DownloadManager;

import java.util.HashSet;

public class DownloadNotificationManager {

    /**
     * Double-checked locking: the volatile field lets readers that see a non-null instance skip
     * the lock, and the second null check inside the lock stops two threads from each building
     * one.
     */
    public static DownloadNotificationManager getInstance() {
        if (instance == null) {
            synchronized (DownloadNotificationManager.class) {
                if (instance == null) {
                    instance = new DownloadNotificationManager();
                }
            }
        }
        return instance;
    }

    public static volatile DownloadNotificationManager instance;

    public final SparseArray<NotificationItem2> notificationItems;

    public DownloadNotificationManager() {
        new SparseArray<>();
        new HashSet<>();
        notificationItems = new SparseArray<>();
    }

    public void cancelNotification(int id) {
        if (id != 0) {
            // SparseArray is not thread-safe, so lookups and removals lock on the map itself.
            synchronized (notificationItems) {
                NotificationItem2 item = notificationItems.get(id);
                if (item != null) {
                    notificationItems.remove(id);
                }
            }
        }

        if (id != 0) {
            // The record is removed even when no Context is available, in which case no cancel
            // Intent is sent.
            Context context = DownloadManager.getContext();
            if (context != null && id != 0) {
                try {
                    Intent intent = new Intent(context, DownloadNotificationService.class);
                    intent.setAction("android.ss.intent.action.DOWNLOAD_NOTIFICATION_CANCEL");
                    intent.putExtra("DOWNLOAD_NOTIFICATION_BUNDLE_EXTRA_ID", id);
                    // Any Throwable from building or starting the service is dropped, so callers
                    // never see a failed cancel.
                    context.startService(intent);
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
