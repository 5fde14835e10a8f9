/*
 * Receives the downloaded icon into the builder's largeIconBitmap field and builds the
 * notification once the shared countdown reaches zero. A missing icon ends the process at once
 * with a null result.
 */
package app.push.notification;

import android.graphics.Bitmap;

import j.g.j0.imageapi.BitmapCallback;
import j.g.j0.imageapi.ImageListener;
import j.g.j0.util.PushLog;

import java.util.concurrent.atomic.AtomicInteger;

public class SmallIconCallback implements BitmapCallback {
    public final PushNotification.Builder builder;
    public final ImageListener readyCallback;
    public final AtomicInteger pendingCount;

    public SmallIconCallback(PushNotification.Builder builder, ImageListener readyCallback,
                      AtomicInteger pendingCount) {
        this.builder = builder;
        this.readyCallback = readyCallback;
        this.pendingCount = pendingCount;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        PushLog.log("buildPushNotification", "finish icon download");
        this.builder.largeIconBitmap = bitmap;
        // On null the counter is not decremented, so with two pending downloads the other
        // callback's decrement stops at 1, and only this null result is delivered.
        if (bitmap == null) {
            this.readyCallback.onNotificationReady(null);
            return;
        }

        if (this.pendingCount.decrementAndGet() == 0) {
            this.readyCallback.onNotificationReady(this.builder.buildPushNotification());
        }
    }
}
