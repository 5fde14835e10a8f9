// Stand-in for the native HEIF decoder library: the decoded pixels of one image.
package com.ixigua.image.heif;

import android.graphics.Bitmap;

public class HeifData {
    private final Bitmap bitmap;

    public HeifData(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** A copy in the given config, or the decoded bitmap itself when config is null. */
    public Bitmap newBitmap(Bitmap.Config config) {
        return config == null ? bitmap : bitmap.copy(config, false);
    }
}
