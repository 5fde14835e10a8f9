package com.bytedance.android.service.manager.push.notification;

import android.graphics.Bitmap;

/**
 * The result of an async image download for a push notification.
 */
public interface ImageDownloadCallback {
    void onSuccess(Bitmap bitmap);

    void onFailed();
}
