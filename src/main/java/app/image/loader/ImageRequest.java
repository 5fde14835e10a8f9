/*
 * Wraps the source URI of an image download request in a public final field.
 */
package app.image.loader;

import android.graphics.Bitmap;
import android.net.Uri;

public class ImageRequest {
    public final Uri uri;

    public ImageRequest(Uri uri, int maxW, int maxH, Bitmap.Config config) {
        this.uri = uri;
    }
}
