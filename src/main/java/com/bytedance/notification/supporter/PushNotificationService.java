/*
 * Hands the caller's AsyncImageDownloader to the notification download service by casting the
 * locator's service to ImageDownloadService and setting its asyncImageDownloader field.
 */
package com.bytedance.notification.supporter;

import com.bytedance.android.service.manager.push.notification.AsyncImageDownloader;
import com.bytedance.android.service.manager.push.notification.IPushNotificationService;

import j.g.j0.imageimpl.NotificationServiceLocator;

public class PushNotificationService implements IPushNotificationService {
    @Override
    public void setAsyncImageDownloader(AsyncImageDownloader asyncImageDownloader) {
        ((ImageDownloadService) NotificationServiceLocator.getInstance().getDownloadService()).asyncImageDownloader = asyncImageDownloader;
    }
}
