/*
 * Makes a FrameLayout's background a rounded rectangle in the shadow color, with a blurred, offset
 * shadow outside edit mode. The constructor turns XML attributes into per-corner radii and shadow
 * settings and pads the content by the shadow margin. onSizeChanged then draws the shape into a
 * bitmap of the view's size and sets it as the background, reusing rect, path and paint.
 */
package com.bytedance.android.pi.push.innerpush.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bytedance.android.pi.R;

/**
 * Can set rounds and shadows
 */
public class RoundShadowLayout extends FrameLayout {

  public float[] radii; // top-left, top-right, bottom-right, bottom-left
  public float shadowDx;
  public float shadowDy;
  public float shadowRadius;
  public int shadowColor;
  public RectF rect;
  public Path path;
  public Paint paint;

  public RoundShadowLayout(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    float topLeftRadius = 0;
    float topRightRadius = 0;
    float bottomLeftRadius = 0;
    float bottomRightRadius = 0;
    if (attrs != null) {
      // attribute indices: 0 bottomLeftRadius, 1 bottomRightRadius, 2 radius, 3 shadowColor,
      // 4 shadowRadius, 5 shadow_x, 6 shadow_y, 7 topLeftRadius, 8 topRightRadius
      TypedArray typedArray = context.obtainStyledAttributes(attrs,
          new int[]{R.attr.bottomLeftRadius, R.attr.bottomRightRadius, R.attr.radius, R.attr.shadowColor,
              R.attr.shadowRadius, R.attr.shadow_x, R.attr.shadow_y, R.attr.topLeftRadius, R.attr.topRightRadius});
      // Each corner falls back to radius when its own attribute is absent; e.g. radius 8 and
      // topLeftRadius 12 give corners 12, 8, 8, 8.
      float radius = typedArray.getDimension(2, 0);
      topLeftRadius = typedArray.getDimension(7, radius);
      topRightRadius = typedArray.getDimension(8, radius);
      bottomLeftRadius = typedArray.getDimension(0, radius);
      bottomRightRadius = typedArray.getDimension(1, radius);
      shadowRadius = typedArray.getDimensionPixelSize(4, 0);
      // With attrs null this default is never applied, and shadowColor stays 0, as do the shadow
      // sizes.
      shadowColor = typedArray.getColor(3, 0x88757575);
      shadowDx = typedArray.getDimension(5, 0);
      shadowDy = typedArray.getDimension(6, 0);
      typedArray.recycle();
    }
    radii = new float[8]; // top-left, top-right, bottom-right, bottom-left
    // Each corner takes an x and a y radius, both set to the same value, giving circular corners.
    radii[0] = topLeftRadius;
    radii[1] = topLeftRadius;
    radii[2] = topRightRadius;
    radii[3] = topRightRadius;
    radii[4] = bottomRightRadius;
    radii[5] = bottomRightRadius;
    radii[6] = bottomLeftRadius;
    radii[7] = bottomLeftRadius;
    rect = new RectF();
    path = new Path();
    paint = new Paint();
    // Pads each side by the blur plus the absolute offset on that axis; shadowRadius 10, shadowDx
    // -4, shadowDy 6 give 14 left and right and 16 top and bottom.
    setPadding((int) (shadowRadius + Math.abs(shadowDx)), (int) (shadowRadius + Math.abs(shadowDy)), (int) (shadowRadius + Math.abs(shadowDx)), (int) (shadowRadius + Math.abs(shadowDy)));
  }

  public float getShadowDx() {
    return shadowDx;
  }

  public float getShadowDy() {
    return shadowDy;
  }

  public float getShadowRadius() {
    return shadowRadius;
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // With no blur radius no background is built, so the view keeps whatever background it already
    // had.
    if (w <= 0 || h <= 0 || shadowRadius <= 0) {
      return;
    }
    Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);
    rect.set(shadowRadius, shadowRadius, w - shadowRadius, h - shadowRadius);
    // The inset by the absolute shadowDy is the same for either sign, keeping the shape centered;
    // e.g. w 200, h 100, shadowRadius 10, shadowDx 4, shadowDy -6 give rect 14, 16, 186, 84, the
    // same edges as the padding.
    if (shadowDy > 0) {
      rect.top = rect.top + shadowDy;
      rect.bottom = rect.bottom - shadowDy;
    } else if (shadowDy < 0) {
      rect.top = rect.top + Math.abs(shadowDy);
      rect.bottom = rect.bottom - Math.abs(shadowDy);
    }
    if (shadowDx > 0) {
      rect.left = rect.left + shadowDx;
      rect.right = rect.right - shadowDx;
    } else if (shadowDx < 0) {
      rect.left = rect.left + Math.abs(shadowDx);
      rect.right = rect.right - Math.abs(shadowDx);
    }
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(shadowColor);
    if (!isInEditMode()) {
      paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }
    path.reset();
    path.addRoundRect(rect, radii, Path.Direction.CW);
    canvas.drawPath(path, paint);
    setBackground(new BitmapDrawable(getResources(), output));
  }
}
