/*
 * Carries the context, the int from value and the PushBody to the handler's showNotification once
 * an image download ends, passing the bitmap on success and null on failure.
 */
package com.bytedance.push.notification;

import android.content.Context;
import android.graphics.Bitmap;

import com.bytedance.android.service.manager.push.notification.ImageDownloadCallback;
import com.bytedance.push.PushBody;

import push.notification.PushReceiveHandler;

public class AbsPushReceiveHandler$1 implements ImageDownloadCallback {
    public final /* synthetic */ Context context;
    public final /* synthetic */ int from;
    public final /* synthetic */ PushReceiveHandler handler;
    public final /* synthetic */ PushBody model;

    /**
     * Captures everything showNotification needs so the callback can run later without other
     * state.
     */
    public AbsPushReceiveHandler$1(PushReceiveHandler pushReceiveHandler, Context context, int i, PushBody pushBody) {
        this.handler = pushReceiveHandler;
        this.context = context;
        this.from = i;
        this.model = pushBody;

    }

    @Override
    public void onFailed() {
        // Failure still calls showNotification, just with a null image.
        this.handler.showNotification(this.context, this.from, this.model, null);
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        this.handler.showNotification(this.context, this.from, this.model, bitmap);

    }
}
