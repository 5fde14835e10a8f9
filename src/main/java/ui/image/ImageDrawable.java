/*
 * Drawable that fits a wrapped drawable into a fixed width by height box, using ImageView2's
 * matrix math for the chosen scaleType.
 */
package ui.image;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class ImageDrawable extends Drawable {

    public int width;
    public int height;
    public Drawable drawable;
    public Matrix matrix;
    public String scaleType;

    public ImageDrawable(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Border and padding are both the zero rect, so the whole box is the container; draw reuses
     * the stored matrix, so call this again after changing drawable, size or scaleType.
     */
    public final void updateMatrix() {
        if (drawable != null) {
            RectF contentRect = new RectF(0, 0, 0, 0);
            matrix = ImageView2.computeMatrix(drawable, width, height, contentRect, contentRect, scaleType);
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            // No save or restore here, so the matrix stays applied to the canvas after draw
            // returns.
            canvas.concat(matrix);
            drawable.draw(canvas);
        }
    }

    /**
     * Alpha and color filter are ignored.
     */
    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
