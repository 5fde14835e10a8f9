/*
 * Draws a gray cap over the top of a centered circle, and leaves every other pixel of the view
 * transparent. The circle's radius comes from AppUtils.getScaledScreenSize. All drawing happens in
 * an offscreen layer: a green circle is laid down first, then a 40dp band starting at the circle's
 * top is painted with SRC_IN so gray appears only inside the circle, and the rest of the circle's
 * height is erased with CLEAR. onMeasure keeps the view square.
 */
package com.ss.android.bytedcert.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.bytedance.android.pi.R;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.device.AppUtils;

public class CircleInsideBgView extends AppCompatImageView {
    public CircleInsideBgView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        initPaints();
    }

    public int centerX;
    public int centerY;
    public Rect drawingRect;

    public Rect topRect = new Rect();
    public Rect bottomRect = new Rect();
    public Paint greenPaint = new Paint();
    public Paint bgPaint = new Paint();
    public Paint clearPaint = new Paint();

    /**
     * greenPaint only supplies coverage for the SRC_IN step, and clearPaint's color is ignored
     * because CLEAR writes transparent pixels.
     */
    public final void initPaints() {
        drawingRect = new Rect();

        greenPaint.setAntiAlias(true);
        greenPaint.setColor(0xFF00FF00);

        clearPaint.setAntiAlias(true);
        clearPaint.setColor(0xFFFF0000);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        bgPaint.setAntiAlias(true);
        bgPaint.setColor(getResources().getColor(R.color.byted_transparent_gray));
        bgPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    @Override
    public void onDraw(Canvas canvas) {
        getDrawingRect(drawingRect);
        centerX = drawingRect.centerX();
        centerY = drawingRect.centerY();
        // The layer keeps CLEAR and SRC_IN from touching the view's background; restoreToCount
        // composites the finished layer back onto the canvas.
        int cnt = canvas.saveLayer(0F, 0F, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        float radius = AppUtils.getScaledScreenSize(getContext());
        canvas.drawCircle(centerX, centerY, radius, greenPaint);

        // draw bg rect
        // top
        topRect.left = drawingRect.left;
        topRect.right = drawingRect.right;
        // For example, with centerY 200, radius 150 and 40dp = 120px, the gray band spans y 50 to
        // 170 and the cleared part spans 170 to 350, so none of the green circle survives.
        topRect.top = (int) (centerY - radius);
        topRect.bottom = (int) (topRect.top + AppUtils.dpToPx(getContext(), 40));
        canvas.drawRect(topRect, bgPaint);
        // bottom
        bottomRect.left = drawingRect.left;
        bottomRect.right = drawingRect.right;
        bottomRect.top = topRect.bottom;
        bottomRect.bottom = (int) (centerY + radius);
        canvas.drawRect(bottomRect, clearPaint);

        canvas.restoreToCount(cnt);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Squares the view to its larger measured side, so 300x200 becomes 300x300.
        if (width > height) {
            height = width;
        } else if (width < height) {
            width = height;
        }
        setMeasuredDimension(width, height);
    }
}
