/*
 * Draws a scanning frame: a rounded window cut into a filled background, plus a white outline
 * trimmed down to four corner brackets. onDraw first fills the view with byted_transparent and
 * erases a rounded rectangle inset 3dp using a zero-alpha SRC_IN paint. Inside an offscreen layer,
 * it then strokes the white border 0.8dp further in and erases the middle of each side with 3dp
 * CLEAR strokes. onMeasure keeps the view square, which matters because the trim distance is taken
 * from the width alone.
 */
package com.ss.android.bytedcert.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.bytedance.android.pi.R;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.device.AppUtils;

public class RectInsideBgView extends AppCompatImageView {
    public RectInsideBgView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        this.context = context;
        initPaints();
    }

    public int centerX;
    public int centerY;
    public Rect drawingRect;
    public RectF roundRect;

    public Paint maskPaint = new Paint();
    public Paint bgPaint = new Paint();
    public Paint borderPaint = new Paint();
    public Paint clearPaint = new Paint();
    public RectF bandRect = new RectF();
    public RectF insetRect = new RectF();

    public Context context;

    public final void initPaints() {
        drawingRect = new Rect();

        maskPaint.setAntiAlias(true);
        // Alpha is set to 0 in onDraw, so this paint writes transparent pixels wherever it covers
        // the fill.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        bgPaint.setAntiAlias(true);
        bgPaint.setColor(getResources().getColor(R.color.byted_transparent));

        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(AppUtils.dpToPx(context, 2));
        borderPaint.setStyle(Paint.Style.STROKE);

        // This stroke is wider than the 2dp border, so a CLEAR stroke along a border edge erases
        // that edge completely.
        clearPaint.setStrokeWidth(AppUtils.dpToPx(context, 3));
        clearPaint.setStyle(Paint.Style.STROKE);
        clearPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

    }

    @Override
    public void onDraw(Canvas canvas) {
        getDrawingRect(drawingRect);
        // draw bg
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(drawingRect, bgPaint);

        centerX = drawingRect.centerX();
        centerY = drawingRect.centerY();
        // clear bg
        float left = centerX - getWidth() / 2f + AppUtils.dpToPx(context, 3);
        float top = centerY - getHeight() / 2f + AppUtils.dpToPx(context, 3);
        float right = centerX + getWidth() / 2f - AppUtils.dpToPx(context, 3);
        float bottom = centerY + getHeight() / 2f - AppUtils.dpToPx(context, 3);

        // draw mask
        roundRect = new RectF(left, top, right, bottom);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setAlpha(0);
        canvas.drawRoundRect(roundRect, AppUtils.dpToPx(context, 16), AppUtils.dpToPx(context, 16), maskPaint);

        // The border and its CLEAR trims live in a separate layer, so the erasing strokes remove
        // only border pixels and not the fill drawn before.
        int cnt = canvas.saveLayer(0F, 0F, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        // draw border
        insetRect.left = roundRect.left + AppUtils.dpToPx(context, 0.8f);
        insetRect.right = roundRect.right - AppUtils.dpToPx(context, 0.8f);
        insetRect.top = roundRect.top + AppUtils.dpToPx(context, 0.8f);
        insetRect.bottom = roundRect.bottom - AppUtils.dpToPx(context, 0.8f);
        canvas.drawRoundRect(insetRect, AppUtils.dpToPx(context, 16), AppUtils.dpToPx(context, 16), borderPaint);
        // Each bracket arm is a sixth of the border's width. In a 600px view at 3x density, the
        // border spans 11.4 to 588.6, so each arm is about 96px.
        float distance = (insetRect.right - insetRect.left) / 6f;
        bandRect.bottom = insetRect.bottom - distance;
        bandRect.top = insetRect.top + distance;
        bandRect.left = insetRect.left;
        bandRect.right = insetRect.right;
        // This band's left and right edges lie on the border's vertical sides, so they are erased
        // except within distance of the top and bottom. The band's horizontal edges cross only
        // empty layer pixels.
        canvas.drawRect(bandRect, clearPaint);
        bandRect.bottom = insetRect.bottom;
        bandRect.top = insetRect.top;
        bandRect.left = insetRect.left + distance;
        bandRect.right = insetRect.right - distance;
        // The swapped band erases the middle of the top and bottom sides in the same way.
        canvas.drawRect(bandRect, clearPaint);

        canvas.restoreToCount(cnt);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        if (width > height) {
            height = width;
        } else if (width < height) {
            width = height;
        }
        setMeasuredDimension(width, height);
    }
}
