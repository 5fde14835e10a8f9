// Stand-in for the native HEIF decoder library: it hands the bytes to the platform's decoder,
// which reads HEIF where the system supports it, and crops and samples as asked.
package com.ixigua.image.heif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Heif {
    public static HeifData toRgba(byte[] data, int length, boolean alpha, int sampleSize, int left, int top, int height, int width) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = Math.max(sampleSize, 1);
        opts.inPreferredConfig = alpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length, opts);
        if (bitmap == null) {
            return null;
        }
        if (width > 0 && height > 0) {
            int s = opts.inSampleSize;
            int x = Math.min(left / s, bitmap.getWidth() - 1);
            int y = Math.min(top / s, bitmap.getHeight() - 1);
            bitmap = Bitmap.createBitmap(bitmap, x, y, Math.min(width / s, bitmap.getWidth() - x), Math.min(height / s, bitmap.getHeight() - y));
        }
        return new HeifData(bitmap);
    }
}
