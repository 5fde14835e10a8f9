/*
 * Renders a countdown ring around a transparent circular window cut into a filled background.
 * onDraw fills the view with the background color and erases a circle of the screen-scaled radius.
 * It then draws a gray 330-degree track with a 30-degree gap at the bottom, and over it a colored
 * arc whose length is progress divided by maxProgress. setProgress restarts the ring full.
 * ProgressTask lowers progress by 0.01 per run and requests a redraw, and onDraw clamps progress
 * into 0..maxProgress.
 */
package com.ss.android.bytedcert.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.bytedance.android.pi.R;
import com.ss.android.bytedcert.manager.AutoTestManager;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.device.AppUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class CountDownButton extends AppCompatImageView {
    public Context context;

    public CountDownButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        this.context = context;
        // TypedArray indexes follow the order of this attribute array, so index 3 is
        // byted_progressBgColor and index 4 is byted_progressColor.
        TypedArray ta = getContext().obtainStyledAttributes(
                attributeSet, new int[]{R.attr.byted_circleBgColr, R.attr.byted_circleEndColor,
                R.attr.byted_delayTime, R.attr.byted_progressBgColor, R.attr.byted_progressColor, R.attr.byted_progressLineWidth, R.attr.byted_totalTime});
        progressBgColor = ta.getColor(3, 0xFFCCCCCC);
        progressColor = ta.getColor(4, 0xFF2A90D7);
        strokeWidth = AppUtils.dpToPx(this.context, 4);
        ta.getColor(0, 0xFF444444);
        ta.recycle();
        timer = new Timer();
        drawingRect = new Rect();
        new RectF();
        paint = new Paint();
        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setAlpha(0);
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public float maxProgress = 9;
    public float strokeWidth = 2;
    public Paint paint, paint2;
    public volatile float progress = maxProgress;
    public Timer timer;
    public int progressBgColor;
    public int progressColor;
    public Integer bgColor;
    public int centerX;
    public int centerY;

    public int defaultValue = -1;
    public Rect drawingRect;

    public void setProgress(int progress) {
        // Sets both values so the ring starts full; setProgress(5) gives progress = maxProgress =
        // 5 and a full 330-degree arc.
        this.progress = this.maxProgress = progress;
        postInvalidate();
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public int getBgColor() {
        // An unset color yields -1, which as an ARGB int is opaque white (0xFFFFFFFF).
        if (bgColor != null) {
            return bgColor;
        }
        return -1;
    }

    @Override
    public void onDraw(Canvas canvas) {
        getDrawingRect(drawingRect);
        centerX = drawingRect.centerX();
        centerY = drawingRect.centerY();
        if (AutoTestManager.getInstance().isAutoTest()) {
            // In auto-test mode the circle and ring move up to 74% of the center height, for
            // example from y 500 to y 370 in a 1000px-tall view.
            centerY = (int) (drawingRect.centerY() * 0.74);
        }
        paint.setAntiAlias(true);
        paint.setColor(getBgColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        float radius = AppUtils.getScaledScreenSize(getContext());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(drawingRect, paint);

        // paint2 has alpha 0 and SRC_IN, so the circle's pixels become transparent, which opens a
        // window through the fill.
        canvas.drawCircle(centerX, centerY, radius, paint2);

        paint.setAntiAlias(true);
        paint.setColor(progressBgColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        float strokePadding = AppUtils.dpToPx(context, 4);
        // The stroke is centered on the arc path, so adding half its width plus 4dp puts the
        // ring's inner edge 4dp outside the window. At 3x density, a radius of 150 becomes 150 + 6
        // + 12 = 168.
        radius += (strokeWidth / 2 + strokePadding);
        RectF rectF = new RectF(centerX - radius, centerY - radius, centerX
                + radius, centerY + radius);
        // Angles run clockwise from 3 o'clock: -255 equals 105 degrees, and a 330-degree sweep
        // ends at 75, which centers the gap at 6 o'clock.
        canvas.drawArc(rectF, -255, 330, false, paint);
        paint.setColor(progressColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (progress > maxProgress) {
            progress = maxProgress;
        }
        if (progress < 0) {
            progress = 0;
        }
        // The progress arc starts at the track's end and sweeps counterclockwise. With progress
        // 4.5 of 9, the sweep is -165 and the arc ends at 12 o'clock.
        canvas.drawArc(rectF, 75, -(float) ((progress / 1.0) / maxProgress * 330), false, paint);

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

    public static class ProgressTask extends TimerTask {
        /**
         * A weak reference, so a scheduled task does not keep the view reachable.
         */
        public WeakReference<CountDownButton> buttonRef;

        public ProgressTask(CountDownButton holder1) {
            this.buttonRef = new WeakReference<>(holder1);
        }

        @Override
        public void run() {
            CountDownButton button = buttonRef != null ? buttonRef.get() : null;
            if (button != null) {
                button.progress -= 0.01f;
                button.postInvalidate();
            }
        }
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        setBackgroundColor(bgColor);
        postInvalidate();
    }

    public void setProgressBgColor(int progressBgColor) {
        this.progressBgColor = progressBgColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }
}
