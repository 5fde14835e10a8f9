package com.bytedance.push;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import app.image.loader.ImageDownloader;
import app.image.loader.ImageRequest;

/**
 * Fetches a push's picture from its URL and decodes it; null when it can't be fetched or decoded.
 */
public class PushImageDownloader implements ImageDownloader {
    @Override
    public Bitmap downloadImage(ImageRequest request) {
        try (InputStream in = new URL(request.uri.toString()).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
