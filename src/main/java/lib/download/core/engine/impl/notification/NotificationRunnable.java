package lib.download.core.engine.impl.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ss.android.socialbase.downloader.notification.DownloadNotificationService;

/**
 * One notification request that DownloadNotificationService got by intent, run on its notify
 * thread: ACTION_CANCEL (DownloadNotificationManager.cancelNotification) removes the
 * notification of the id extra, ACTION_NOTIFY shows the Notification extra under that id,
 * spaced by the service's time window.
 */
public class NotificationRunnable implements Runnable {
    public static final String ACTION_NOTIFY = "android.ss.intent.action.DOWNLOAD_NOTIFICATION_NOTIFY";
    public static final String ACTION_CANCEL = "android.ss.intent.action.DOWNLOAD_NOTIFICATION_CANCEL";
    public static final String EXTRA_ID = "DOWNLOAD_NOTIFICATION_BUNDLE_EXTRA_ID";
    public static final String EXTRA_NOTIFICATION = "DOWNLOAD_NOTIFICATION_BUNDLE_EXTRA";

    public final DownloadNotificationService service;
    public final Intent intent;
    public final String action;

    public NotificationRunnable(DownloadNotificationService service, Intent intent, String action) {
        this.service = service;
        this.intent = intent;
        this.action = action;
    }

    @Override
    public void run() {
        NotificationManager manager = (NotificationManager) this.service.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = this.intent.getIntExtra(EXTRA_ID, 0);
        if (manager == null || id == 0) {
            return;
        }
        if (ACTION_CANCEL.equals(this.action)) {
            this.service.cancelNotification(manager, id);
        } else if (ACTION_NOTIFY.equals(this.action)) {
            Notification notification = this.intent.getParcelableExtra(EXTRA_NOTIFICATION);
            if (notification != null) {
                this.service.postNotification(manager, id, notification);
            }
        }
    }
}
