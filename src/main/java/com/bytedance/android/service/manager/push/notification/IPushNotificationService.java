/*
 * Receives the asynchronous image downloader supplied by callers.
 */
package com.bytedance.android.service.manager.push.notification;

public interface IPushNotificationService {

    void setAsyncImageDownloader(AsyncImageDownloader asyncDownLoader);
}
