// Stand-in for the Lynx engine's native bitmap blur (not served by any registry; the engine does
// it in native code). Here it is a plain Java box blur, run three times (close to a Gaussian).
package com.bytedance.lynx.tasm.ui.imageloader;

import android.graphics.Bitmap;

public final class BitmapBlur {
    private BitmapBlur() {
    }

    /**
     * Blurs the mutable bitmap in place with the given radius in pixels; a radius below 1 or an
     * immutable or recycled bitmap is left unchanged.
     */
    public static void nativeBlur(Bitmap bitmap, int radius) {
        if (bitmap == null || radius < 1 || bitmap.isRecycled() || !bitmap.isMutable()) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, radius, true);
            boxBlur(tmp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    // One box pass along rows (horizontal) or columns, from src into dst.
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long a = 0, red = 0, g = 0, b = 0;
            int count = 0;
            for (int i = -r; i <= r; i++) {
                int p = clamp(i, len);
                int c = src[index(line, p, w, horizontal)];
                a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                count++;
            }
            for (int i = 0; i < len; i++) {
                dst[index(line, i, w, horizontal)] = (int) (((a / count) << 24) | ((red / count) << 16)
                        | ((g / count) << 8) | (b / count));
                int out = src[index(line, clamp(i - r, len), w, horizontal)];
                int in = src[index(line, clamp(i + r + 1, len), w, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }

    private static int index(int line, int pos, int w, boolean horizontal) {
        return horizontal ? line * w + pos : pos * w + line;
    }
}
