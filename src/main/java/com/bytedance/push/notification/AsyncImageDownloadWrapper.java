/*
 * Wraps an ImageDownloader so a download runs on ThreadPools.DEFAULT_EXECUTOR and its result is
 * handed back on the main thread. The callback gets onSuccess with a usable bitmap, or onFailed
 * when the download threw, returned null or returned a recycled bitmap. downloadImage is the plain
 * synchronous path.
 */
package com.bytedance.push.notification;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.android.service.manager.push.notification.AsyncImageDownloader;
import com.bytedance.android.service.manager.push.notification.ImageDownloadCallback;

import j.g.n.g.executor.ThreadPools;
import app.image.loader.ImageDownloader;
import app.image.loader.ImageRequest;

public class AsyncImageDownloadWrapper implements AsyncImageDownloader, Handler.Callback {
    public final ImageDownloader mImageDownloader;
    /**
     * Created on the first asynchronous call and then reused for every later call.
     */
    public Handler mHandler;


    public AsyncImageDownloadWrapper(ImageDownloader imageDownloader) {

        mImageDownloader = imageDownloader;
    }


    @Override
    public void asyncDownloadImage(final ImageRequest imageRequest, final ImageDownloadCallback callback) {
        if (mHandler == null) {
            // Bound to the main looper, so callbacks run on the main thread whichever thread
            // called this method.
            mHandler = new Handler(Looper.getMainLooper(), this);
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // Any Throwable from the downloader is swallowed and leaves bitmap null, which
                // turns into onFailed.
                try {
                    bitmap = mImageDownloader.downloadImage(imageRequest);
                } catch (Throwable throwable) {

                }

                final Bitmap bitmap1 = bitmap;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A recycled bitmap can no longer be drawn, so it counts as a failure just
                        // like null.
                        if (bitmap1 == null || bitmap1.isRecycled()) {
                            callback.onFailed();
                        } else {

                            callback.onSuccess(bitmap1);
                        }
                    }
                });
            }
        };

        ThreadPools.DEFAULT_EXECUTOR.submit(runnable);
    }

    @Override
    public Bitmap downloadImage(ImageRequest request) {
        // Runs on the caller's thread with no catch, so exceptions from the downloader reach the
        // caller.
        return mImageDownloader.downloadImage(request);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The handler is used only to post runnables, so no message is handled here.
        return false;
    }
}
