/*
 * Receives the downloaded large icon and stores it on the notification builder. Through the
 * countdown held in the AtomicInteger, it builds and delivers the notification when the last
 * pending download finishes.
 */
package app.push.notification;

import android.graphics.Bitmap;

import j.g.j0.imageapi.BitmapCallback;
import j.g.j0.imageapi.ImageListener;
import j.g.j0.util.PushLog;

import java.util.concurrent.atomic.AtomicInteger;

public class LargeIconCallback implements BitmapCallback {
    public final PushNotification.Builder builder;
    public final AtomicInteger pendingCount;
    public final ImageListener readyCallback;

    public LargeIconCallback(PushNotification.Builder builder, AtomicInteger pendingCount,
                      ImageListener readyCallback) {
        this.builder = builder;
        this.pendingCount = pendingCount;
        this.readyCallback = readyCallback;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        PushLog.log("buildPushNotification", "finish image download");
        this.builder.largeIcon = bitmap;
        // A null bitmap still counts down: starting from 2, this call leaves 1, and a later
        // decrement to 0 triggers the build.
        if (this.pendingCount.decrementAndGet() == 0) {
            this.readyCallback.onNotificationReady(this.builder.buildPushNotification());
        }
    }
}
