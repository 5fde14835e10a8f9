/*
 * Recolors a TextView's text progressively to show progress. After the normal draw, onDraw clips
 * the canvas to the part of the text that scrollOffset covers, counting pixel widths line by line
 * in order, and draws the layout again in playColor. As lines become fully covered, the view
 * translates itself upward one line height at a time. A linear ValueAnimator from 0 to 1 sends its
 * updates and lifecycle events to the attached listener objects. reset returns the view to the
 * plain, unhighlighted state.
 */
package com.ss.android.bytedcert.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import com.bytedance.android.pi.R;

import app.anim.Marker;
import app.anim.ScrollTextAnimatorListener;
import app.anim.ScrollTextAnimatorUpdater;

public class ScrollTextView extends AppCompatTextView {
    public int normalColor;
    public int playColor;
    public Marker scrollCallback;
    public float scrollOffset;
    public Paint paint;
    public ValueAnimator animator;
    public boolean playing;

    /**
     * Total upward translation in pixels applied so far; it only grows, one line height at a time,
     * and reset sets it back to zero.
     */
    public int lineOffset;
    public Path clipPath;

    public boolean stopped;

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        normalColor = Color.WHITE;
        playColor = getResources().getColor(R.color.byted_yellow);
        scrollOffset = 0;
        playing = false;
        paint = getPaint();
        lineOffset = 0;
        clipPath = new Path();
        stopped = false;

        // The animator produces a fraction from 0 to 1, while onDraw only reads scrollOffset, so
        // turning that fraction into a pixel offset falls to the attached updater.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ScrollTextAnimatorUpdater(this));
        animator.addListener(new ScrollTextAnimatorListener(this));
    }

    /**
     * Cancels any running animation, clears the progress and line counters, then invalidates so
     * the next draw skips the highlight because playing is now false.
     */
    public void reset() {
        playing = false;
        stopped = true;
        this.setTextColor(normalColor);
        animator.cancel();
        scrollOffset = 0;
        lineOffset = 0;
        this.invalidate();
    }

    public int getNormalColor() {
        return normalColor;
    }

    public int getPlayColor() {
        return playColor;
    }

    public Marker getScrollCallback() {
        return scrollCallback;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // paint is the same TextPaint the layout draws with, so setting its color here and again
        // below decides the color of the highlighted second pass.
        paint.setColor(normalColor);

        // Nothing can be measured without a layout, so this asks for another draw, by which time
        // the layout has normally been built.
        if (getLayout() == null) {
            invalidate();
            return;
        }

        if (playing) {
            clipPath.reset();
            float remaining = scrollOffset;

            int lineCount = getLayout().getLineCount();
            String parentText = getText().toString();

            // Clip to the part of the text covered so far and redraw it in the play color
            for (int i = 0; i < lineCount; i++) {
                if (remaining <= 0) {
                    break;
                }

                int lineStart = getLayout().getLineStart(i);
                int lineEnd = getLayout().getLineEnd(i);
                // Widths come from measureText on each line's own substring, so scrollOffset is in
                // the same pixel units as the paint.
                String content = parentText.substring(lineStart, lineEnd);
                float contentWidth = paint.measureText(content);
                // Each fully covered line's width is subtracted from a local copy of scrollOffset,
                // so the field itself keeps the whole progress between draws.
                if (contentWidth <= remaining) {
                    remaining -= contentWidth;
                    clipPath.addRect(getLayout().getLineLeft(i), getLayout().getLineTop(i), getLayout().getLineRight(i), getLayout().getLineBottom(i), Path.Direction.CCW);

                    if (i != lineCount - 1 && i * getLineHeight() > lineOffset) {
                        lineOffset += getLineHeight();
                        setTranslationY(-lineOffset);
                    }
                } else {
                    // Partly covered line: only its first remaining pixels from the left edge
                    // are highlighted.
                    clipPath.addRect(getLayout().getLineLeft(i), getLayout().getLineTop(i), getLayout().getLineLeft(i) + remaining, getLayout().getLineBottom(i), Path.Direction.CCW);
                    break;
                }
            }

            // Clipping before the second draw limits the playColor pass to the covered rectangles,
            // so text outside them keeps the normal-color pixels from super.onDraw.
            canvas.clipPath(clipPath);
            paint.setColor(playColor);
            getLayout().draw(canvas);
        }
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setPlayColor(int playColor) {
        this.playColor = playColor;
    }

    public void setScrollCallback(Marker scrollCallback) {
        this.scrollCallback = scrollCallback;
    }
}
