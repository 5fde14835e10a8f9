/*
 * Width a drawable needs to keep its intrinsic aspect ratio at the given height.
 */
package j.g.x.emoji;

import android.graphics.drawable.Drawable;

public class ImageUtils {
    public static float getScaledWidth(Drawable d, float height) {
        float scale = (float) d.getIntrinsicWidth() / ((float) d.getIntrinsicHeight() + 0.0F);
        return height * scale;
    }
}
