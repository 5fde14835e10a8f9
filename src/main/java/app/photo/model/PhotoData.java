/*
 * Pairs a captured bitmap with its EXIF data, which upload tasks read from ClientRegistry under
 * keys such as front and hold.
 */
package app.photo.model;

import android.graphics.Bitmap;
import android.media.ExifInterface;

public class PhotoData {
    public PhotoData(Bitmap bitmap, ExifInterface exif) {
        this.bitmap = bitmap;
        this.exif = exif;
    }

    public PhotoData() {
    }

    public Bitmap bitmap;

    public ExifInterface exif;
}
