/*
 * Runnable that starts the download notification service from the stored context, with an intent
 * carrying the stored action.
 */
package download.service;

import android.content.Context;
import android.content.Intent;

import com.ss.android.socialbase.downloader.downloader.DownloadReceiver;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationService;

public class NotificationServiceStarter implements Runnable {
    public final Context context;
    public final String action;

    public NotificationServiceStarter(DownloadReceiver downloadReceiver, Context context, String action) {
        this.context = context;
        this.action = action;
    }

    @Override
    public void run() {
        // Any Throwable from building the intent or from startService is caught and dropped, so
        // run never throws.
        try {
            Intent service = new Intent(context, DownloadNotificationService.class);
            service.setAction(action);
            context.startService(service);
        } catch (Throwable ignore) {
        }
    }
}
