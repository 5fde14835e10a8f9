package com.bytedance.notification.supporter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.android.service.manager.push.notification.AsyncImageDownloader;
import com.bytedance.android.service.manager.push.notification.ImageDownloadCallback;

import java.io.File;

import app.image.loader.ImageRequest;
import j.g.j0.imageapi.BitmapCallback;
import j.g.j0.imageapi.DownloadService2;
import j.g.j0.imageimpl.IconFileCache;

/**
 * The locator's default download service. The host's downloader is set through
 * PushNotificationService.setAsyncImageDownloader.
 */
public class ImageDownloadService implements DownloadService2 {
    public volatile AsyncImageDownloader asyncImageDownloader;

    /**
     * Hands the bitmap for imageUrl to the callback, null when there is none. With useCache a copy
     * saved earlier under fileName is used first, and a downloaded bitmap is saved under it.
     */
    public void downloadImage(Context context, String imageUrl, final String fileName, final boolean useCache,
                        final BitmapCallback callback) {
        final IconFileCache cache = new IconFileCache(context);
        if (useCache && !TextUtils.isEmpty(fileName)) {
            File file = new File(cache.cacheDir, cache.fileNameFor(fileName));
            if (file.exists()) {
                Bitmap cached = BitmapFactory.decodeFile(file.getPath());
                if (cached != null) {
                    callback.onBitmapReady(cached);
                    return;
                }
            }
        }
        AsyncImageDownloader downloader = this.asyncImageDownloader;
        if (downloader == null || TextUtils.isEmpty(imageUrl)) {
            callback.onBitmapReady(null);
            return;
        }
        downloader.asyncDownloadImage(new ImageRequest(Uri.parse(imageUrl), 0, 0, null), new ImageDownloadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (useCache && !TextUtils.isEmpty(fileName)) {
                    cache.saveBitmap(fileName, bitmap);
                }
                callback.onBitmapReady(bitmap);
            }

            @Override
            public void onFailed() {
                callback.onBitmapReady(null);
            }
        });
    }
}
