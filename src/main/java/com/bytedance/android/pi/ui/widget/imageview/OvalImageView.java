/*
 * Draws the view's image clipped to a circle, optionally inside a solid ring. onDraw turns the
 * current drawable into a Bitmap, taken directly from a BitmapDrawable or painted from a
 * ColorDrawable's color. It wraps that bitmap in a BitmapShader, which is reused while the same
 * bitmap comes back, and stretches it to a square whose side is the smaller view dimension. It
 * then paints a circle anchored at the top-left corner. strokeColor and strokeWidth decide whether
 * a ring is drawn, and any other drawable falls back to normal ImageView drawing.
 */
package com.bytedance.android.pi.ui.widget.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class OvalImageView extends AppCompatImageView {
    public Paint paint;
    public Matrix matrix;
    public BitmapShader shader;
    /**
     * Bitmap the cached shader was built from; onDraw compares each new bitmap against it to
     * decide whether the shader must be rebuilt.
     */
    public Bitmap sourceBitmap;
    public int strokeColor;
    /**
     * Ring thickness in pixels; 0 means no ring is drawn.
     */
    public float strokeWidth;

    public void setStrokeColot(int strokeColot) {
        this.strokeColor = strokeColot;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public OvalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        matrix = new Matrix();
        strokeColor = Color.WHITE;
        strokeWidth = 0f;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        Bitmap bitmap = null;

        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof ColorDrawable) {
            // A ColorDrawable has no pixels, so a new bitmap the size of its bounds is filled with
            // its color on every draw.
            Rect bounds = drawable.getBounds();
            int width = bounds.right - bounds.left; // 宽
            int height = bounds.bottom - bounds.top; // 高
            int alp = ((ColorDrawable) drawable).getColor();
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(bitmap);
            canvas1.drawARGB(Color.alpha(alp), Color.red(alp), Color.green(alp),
                    Color.blue(alp));
        }
        if (bitmap != null) {
            // Min to keep the bitmap in the circle
            float dstSize = Math.min(getWidth(), getHeight());


            if (shader == null || !bitmap.equals(sourceBitmap)) {
                // Update shader only when bitmap updated
                sourceBitmap = bitmap;
                shader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            }
            // Each axis is scaled separately, so the image is stretched to a dstSize square: a
            // 400x300 bitmap in a 200x100 view gives dstSize 100 and scales of 0.25 and about
            // 0.333.
            matrix.setScale(dstSize / bitmap.getWidth(), dstSize / bitmap.getHeight());
            shader.setLocalMatrix(matrix);

            paint.setShader(shader);
            float radius = dstSize / 2.0f;

            // The full circle is filled with strokeColor first, then the image circle is painted
            // over it with a radius smaller by strokeWidth; radius 50 and width 4 leave a 4-pixel
            // ring around a 46-radius image.
            if (strokeWidth != 0) {
                Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                circlePaint.setColor(this.strokeColor);
                canvas.drawCircle(radius, radius, radius, circlePaint);
                canvas.drawCircle(radius, radius, radius - this.strokeWidth, paint);
            } else {
                canvas.drawCircle(radius, radius, radius, paint);
            }
        } else {
            super.onDraw(canvas);
        }
    }
}
