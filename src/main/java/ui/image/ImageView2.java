/*
 * View that draws one Drawable inside border and padding insets, optionally clipped to a rounded
 * rectangle. Every setter, setPadding and layout store their input and call updateDrawableBounds,
 * which derives imageMatrix, clipPath and contentRect from the current size, insets, radius and
 * scaleType; onDraw only replays those through drawDrawable. The static helpers take all inputs as
 * arguments, which lets ImageDrawable reuse the fitting math.
 */
package ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zenlafen.tasm.base.TraceEvent;

import app.hybrid.monitor.util.CommonUtils;

import app.render.core.ui.drawing.style.BorderRadius;

public class ImageView2 extends View {
    public Drawable drawable;

    public BorderRadius borderRadius;

    /**
     * Per-side border widths used as insets ahead of padding; as plain fields, changes apply only
     * at the next updateDrawableBounds.
     */
    public float top, right, bottom, left;

    public Path clipPath;

    public Matrix imageMatrix;

    public String scaleType = "scaleToFill";

    public RectF contentRect;

    public ImageView2(Context context) {
        super(context);
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;

        // The view is the drawable's callback, so invalidateSelf lands in invalidateDrawable below
        // and repaints.
        if (drawable != null) {
            // important! to invoke drawable.invalidateSelf
            drawable.setCallback(this);
        }

        updateDrawableBounds();
    }

    public void setBorderRadius(BorderRadius borderRadius) {
        this.borderRadius = borderRadius;

        updateDrawableBounds();
    }

    public void setScaleType(String scaleType) {
        this.scaleType = scaleType;

        updateDrawableBounds();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);

        updateDrawableBounds();
    }

    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            setDrawable(null);
        } else {
            Drawable drawable = new BitmapDrawable(bitmap);
            // Bounds match the intrinsic size because computeMatrix scales from intrinsic
            // dimensions.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            setDrawable(drawable);
        }
    }

    public final void updateDrawableBounds() {
        // On this and the next early return the previous imageMatrix, clipPath and contentRect
        // stay; before the first full pass contentRect is null and onDraw draws nothing.
        if(null == drawable) {
            invalidate();
            return;
        }

        int imageHeight = drawable.getIntrinsicHeight();
        int imageWidth = drawable.getIntrinsicWidth();
        // Intrinsic size is -1 for drawables such as ColorDrawable, and view size is 0 before
        // layout.
        if (imageHeight <= 0 || imageWidth <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            invalidate();
            return;
        }

        RectF border = new RectF(left, top, right, bottom);
        RectF padding = new RectF(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        imageMatrix = computeMatrix(drawable, getWidth(), getHeight(), border, padding, scaleType);
        clipPath = buildRoundRectPath(borderRadius, border, getWidth(), getHeight());
        contentRect = computeContentRect(getWidth(), getHeight(), border, padding);

        invalidate();
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // View repaints only drawables its verifyDrawable recognizes, like the background, so this
        // field's drawable needs the explicit invalidate.
        super.invalidateDrawable(drawable);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (contentRect == null) {
            return;
        }

        TraceEvent.OooO00o(0, "UIImageView.onDraw");

        drawDrawable(canvas, contentRect, clipPath, drawable, imageMatrix, null);

        TraceEvent.OooO0OO(0, "UIImageView.onDraw");
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);

        updateDrawableBounds();
    }

    /**
     * Example: a 100 by 80 view with border 2 and padding 5 on every side gives (7, 7, 93, 73).
     */
    public static RectF computeContentRect(int viewWidth, int viewHeight, RectF border, RectF padding) {
        return new RectF(
                border.left + padding.left,
                border.top + padding.top,
                viewWidth - padding.right - border.right,
                viewHeight - padding.bottom - border.bottom);
    }

    /**
     * preTranslate then preScale means points are scaled first, then shifted into the content
     * area; an identity matrix comes back when either the drawable or the view has no size.
     */
    public static Matrix computeMatrix(Drawable drawable, int viewWidth, int viewHeight, RectF border, RectF padding, String scaleType) {
        Matrix imageMatrix = new Matrix();

        if (drawable == null || drawable.getIntrinsicHeight() <= 0 || drawable.getIntrinsicWidth() <= 0) {
            return imageMatrix;
        }

        if (viewWidth <= 0 || viewHeight <= 0) {
            // invalidate size
            return imageMatrix;
        }

        int originDrawableWidth = drawable.getIntrinsicWidth();
        int originDrawableHeight = drawable.getIntrinsicHeight();
        float containerWith = viewWidth - border.left - padding.left - border.right - padding.right;
        float containerHeight = viewHeight - border.top - padding.top - border.bottom - padding.bottom;
        float dx = border.left + padding.left;
        float dy = border.top + padding.top;
        // scaleToFill[default]/aspectFit/aspectFill
        if ("center".equals(scaleType)) {
            // The scale is CommonUtils.dpToPx(1.0f), and the image is centred: a 40 by 40 image at
            // scale 2 in a 100 by 100 area with no insets is shifted by (10, 10).
            float scale = CommonUtils.dpToPx(1.0f);
            imageMatrix.preTranslate(
                    dx - (originDrawableWidth * scale - containerWith) / 2f,
                    dy - (originDrawableHeight * scale - containerHeight) / 2f
            );
            imageMatrix.preScale(scale, scale);
        } else if ("aspectFill".equals(scaleType)) {
            // Example: a 200 by 100 image in a 100 by 100 area gets scale 1 and shift (-50, 0);
            // drawDrawable's clip cuts the overflow.
            float scale = Math.max(containerWith / originDrawableWidth, containerHeight / originDrawableHeight);
            float newWith = scale * originDrawableWidth;
            float newHeight = scale * originDrawableHeight;

            imageMatrix.preTranslate(
                    dx + (containerWith - newWith) / 2,
                    dy + (containerHeight - newHeight) / 2
            );
            imageMatrix.preScale(scale, scale);
        } else if("aspectFit".equals(scaleType)) {
            // The same image gets scale 0.5, size 100 by 50 and shift (0, 25).
            float scale = Math.min(containerWith / originDrawableWidth, containerHeight / originDrawableHeight);
            float newWith = scale * originDrawableWidth;
            float newHeight = scale * originDrawableHeight;

            imageMatrix.preTranslate(
                    dx + (containerWith - newWith) / 2,
                    dy + (containerHeight - newHeight) / 2
            );
            imageMatrix.preScale(scale, scale);
        } else {
            // Any other scaleType, including the default, stretches each axis separately: that
            // image gets scales 0.5 and 1.
            imageMatrix.preTranslate(dx, dy);
            imageMatrix.preScale(containerWith / originDrawableWidth, containerHeight / originDrawableHeight);
        }

        return imageMatrix;
    }

    public static void drawDrawable(Canvas canvas, RectF contentRect, Path clipPath, Drawable drawable, Matrix matrix, Paint cover) {
        int saveCount = canvas.save();

        canvas.clipRect(contentRect);

        if (clipPath != null) {
            // This clip intersects the content rectangle, so the rounded outline can only narrow
            // the drawn area.
            canvas.clipPath(clipPath);
        }

        if (drawable != null) {
            canvas.concat(matrix);

            // drawPaint fills the whole current clip before the drawable draws, so the cover sits
            // beneath the image.
            if (cover != null) {
                canvas.drawPaint(cover);
            }
            drawable.draw(canvas);
        }

        canvas.restoreToCount(saveCount);
    }

    public static void drawBitmap(Canvas canvas, RectF contentRect, Path clipPath, Bitmap bitmap, Matrix matrix, Paint cover) {
        Drawable drawable = new BitmapDrawable(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawDrawable(canvas, contentRect, clipPath, drawable, matrix, cover);
    }

    public static Path buildRoundRectPath(BorderRadius leaves, RectF borderWidth, int viewWidth, int viewHeight) {
        // Without a BorderRadius no path is built, and only contentRect clips.
        if (leaves != null) {
            Path path = new Path();
            // The view size goes to updateSize before getRadii is read; the eight values are x,y
            // pairs for top-left, top-right, bottom-right and bottom-left, the order addRoundRect
            // takes.
            leaves.updateSize(viewWidth, viewHeight);
            float[] leavesRadius = leaves.getRadii();

            // Inner radius is outer radius minus the adjoining border width, floored at 0: radius
            // 10 with left border 4 and top border 2 gives a top-left of (6, 8).
            float topLeftX = leavesRadius[0] - borderWidth.left;
            float topLeftY = leavesRadius[1] - borderWidth.top;

            float topRightX = leavesRadius[2] - borderWidth.right;
            float topRightY = leavesRadius[3] - borderWidth.top;

            float bottomRightX = leavesRadius[4] - borderWidth.right;
            float bottomRightY = leavesRadius[5] - borderWidth.bottom;

            float bottomLeftX = leavesRadius[6] - borderWidth.left;
            float bottomLeftY = leavesRadius[7] - borderWidth.bottom;

            float[] radii = {
                    Math.max(topLeftX, 0), Math.max(topLeftY, 0),
                    Math.max(topRightX, 0), Math.max(topRightY, 0),
                    Math.max(bottomRightX, 0), Math.max(bottomRightY, 0),
                    Math.max(bottomLeftX, 0), Math.max(bottomLeftY, 0)
            };

            // Padding is not subtracted, so this outline can extend past contentRect.
            RectF content = new RectF(
                    borderWidth.left,
                    borderWidth.top,
                    viewWidth - borderWidth.right,
                    viewHeight - borderWidth.bottom
            );

            path.addRoundRect(content, radii, Path.Direction.CW);
            return path;
        }

        return null;
    }
}
