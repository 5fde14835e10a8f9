package com.bytedance.android.service.manager.push.notification;

import android.graphics.Bitmap;

import app.image.loader.ImageDownloader;
import app.image.loader.ImageRequest;

/**
 * The interface of aysnc image downloader
 */
public interface AsyncImageDownloader extends ImageDownloader{

    /**
     * Async download image.
     *
     * @param request
     *            The request to download image.
     * @param imageCall
     *            The callback of downloading image.
     */
    void asyncDownloadImage(ImageRequest request, ImageDownloadCallback imageCall);

    /**
     * Redeclared from ImageDownloader. It returns the bitmap directly, whereas the async variant
     * reports through the callback.
     */
    @Override
    Bitmap downloadImage(ImageRequest request);

}
