/*
 * Holds an Image.Plane array in a public field, kept by reference, not copied.
 */
package app.logging;

import android.annotation.TargetApi;
import android.media.Image;

@TargetApi(19)
public class ImagePlaneHolder {
    public Image.Plane[] planes;

    public ImagePlaneHolder(Image.Plane[] planes) {
        this.planes = planes;
    }
}
