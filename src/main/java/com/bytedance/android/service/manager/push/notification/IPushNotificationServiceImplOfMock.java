/*
 * Placeholder implementation; the supplied downloader is ignored and nothing is stored.
 */
package com.bytedance.android.service.manager.push.notification;

public class IPushNotificationServiceImplOfMock implements IPushNotificationService{

    @Override
    public void setAsyncImageDownloader(AsyncImageDownloader asyncDownLoader) {
        // do nothing for mock
    }
}
