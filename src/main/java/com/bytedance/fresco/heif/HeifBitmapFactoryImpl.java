/*
 * Decodes HEIF data from a stream into a Bitmap. In bounds-only mode it reads just the width and
 * height into the options. Otherwise it buffers the whole stream in memory and converts it with
 * Heif.toRgba, applying inSampleSize and an optional region. It returns null in bounds mode, on
 * empty input or on any decode failure.
 */
package com.bytedance.fresco.heif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import com.ixigua.image.heif.Heif;
import com.ixigua.image.heif.HeifData;

import lib.image.common.config.Constants;
import lib.image.common.decode.BitmapDecoder;
import lib.image.common.internal.IoUtils;
import lib.image.common.internal.Keep;
import lib.image.utils.ImageSizes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

@Keep
public class HeifBitmapFactoryImpl implements BitmapDecoder {

    @Override
    public Bitmap decode(InputStream inputStream, Rect r, BitmapFactory.Options opt) {
        Bitmap bm = null;

        // In bounds-only mode no bitmap is built. If the size is unreadable, outWidth and
        // outHeight stay unchanged.
        if (opt.inJustDecodeBounds) {
            try {
                int[] ints = ImageSizes.readSize(inputStream);
                if (ints != null) {
                    opt.outWidth = ints[0];
                    opt.outHeight = ints[1];
                }
            } catch (IOException e) {
                // NOOP
            }
        } else {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            Rect rect;
            if (r != null) {
                rect = r;
            } else {
                // With no region given, an empty Rect passes zero offsets and zero size.
                rect = new Rect();
            }
            try {
                byte[] buf = new byte[8192];
                int c;
                // The total length is unknown, so the stream is copied in 8 KB chunks until read
                // returns -1.
                while ((c = inputStream.read(buf)) != -1) {
                    bos.write(buf, 0, c);
                }
                byte[] bytes = bos.toByteArray();
                if (bytes.length <= 0) {
                    return bm;
                }
                // Note that the argument order passes height before width.
                HeifData data = Heif.toRgba(bytes, bytes.length, true, opt.inSampleSize, rect.left, rect.top, rect.height(), rect.width());
                if (data != null) {
                    bm = data.newBitmap(null);
                }
            } catch (Throwable t) {
                Log.e("HeifBitmapFactoryImpl", "decode failed", t);
                int logLevel = Constants.LOG_LEVEL;
            } finally {
                try {
                    // Only the buffer is closed here; inputStream is left open for the caller.
                    IoUtils.closeQuietly(bos, true);
                } catch (IOException e) {
                    // NOOP
                }
            }

        }
        return bm;
    }
}
