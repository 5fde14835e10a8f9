/*
 * Draws a pull-to-refresh loading glyph on a square view: a rounded-square outline, a small filled
 * rectangle at the upper left, three short thick lines to its right and three long thick lines
 * near the bottom. onSizeChanged derives all geometry from the width, and setPullProgress passes a
 * clamped 0–1 value to each part's setProgress, which rebuilds that part's Path: the outline over
 * the whole range, the rectangle up to 0.25, the short lines over 0.25–0.5 and the long lines over
 * 0.5–1. onDraw only strokes or fills those paths. startAnimation runs an endless PullAnimation
 * that keeps every part complete, slides the rectangle around the four corners and swaps the two
 * line groups, writing into the same Path objects and the rectangle's translate fields that onDraw
 * reads. The attach and detach callbacks keep an unfinished animation in pendingAnimation so it
 * resumes when the view returns.
 */
package com.bytedance.android.pi.ui.widget.recyclerview.loading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.bytedance.android.pi.R;

public class PullLoadingView extends AppCompatImageView {
    /**
     * The size and geometry fields here are set by onSizeChanged and stay zero until a square size
     * has been laid out.
     */
    public int viewWidth;
    public int viewHeight;
    public float strokeWidth;
    public float thickStrokeWidth;
    /**
     * Last value given to setPullProgress, clamped to 0–1; it is stored even before layout so that
     * onSizeChanged can apply it.
     */
    public float pullProgress;
    /**
     * Gap between neighbouring thick lines: the 0.272·w band minus one thick stroke, halved, so
     * three lines fill the band; with w = 96 it is (26.112 − 4) / 2 = 11.056.
     */
    public float lineSpacing;
    public float leftX;
    public float topY;
    public float innerMargin;
    public int lineColor;

    public Paint strokePaint;
    public Paint thickPaint;
    public RingPath ringPart;
    public CenterLines centerLines;
    public LeftLines leftLines;
    public CornerPart cornerPart;

    /**
     * Animation that was still running when the view left the window, restarted on the next
     * attach.
     */
    public Animation pendingAnimation;
    public Context context;
    public boolean darkTheme;
    /**
     * Floor for the thin stroke, so small views still draw a 1 px line.
     */
    public float minStrokeWidth;

    public PullLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be stored before the parts below are built, because CornerPart's
        // constructor reads it for its fill color.
        this.context = context;
        lineColor = context.getResources().getColor(R.color.ssxinxian1_disable);
        minStrokeWidth = 1f;
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(lineColor);

        // Copies the flags, style and color of the thin paint; only its width differs, and
        // onSizeChanged sets that.
        thickPaint = new Paint(strokePaint);
        ringPart = new RingPath();
        centerLines = new CenterLines();
        leftLines = new LeftLines();
        cornerPart = new CornerPart();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        final Animation ani = pendingAnimation;
        if (ani != null && !ani.hasEnded() && isShown()) {
            startAnimation(pendingAnimation);
        }
        pendingAnimation = null;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        final Animation ani = getAnimation();
        if (ani != null && !ani.hasEnded()) {
            pendingAnimation = ani;
        } else {
            pendingAnimation = null;
        }
    }

    @Override
    public void clearAnimation() {
        if (getAnimation() == null) {
            return;
        }
        super.clearAnimation();
        cornerPart.translateX = 0;
        cornerPart.translateY = 0;
        pendingAnimation = null;
    }

    /**
     * The image setters do nothing, so the view shows only what onDraw paints.
     */
    @Override
    public void setImageResource(@DrawableRes int resId) {

    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {

    }

    @Override
    public void setImageBitmap(Bitmap bm) {

    }

    @Override
    public void setImageURI(@Nullable Uri uri) {

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0 || w != h) {
            return;
        }
        viewWidth = w;
        viewHeight = h;
        strokeWidth = Math.max(w / 48f, minStrokeWidth);
        thickStrokeWidth = strokeWidth * 2;
        lineSpacing = (w * 0.272f - thickStrokeWidth) / 2;
        leftX = w * 0.15f;
        innerMargin = w * 0.08f;
        topY = w * 0.19f;

        strokePaint.setStrokeWidth(strokeWidth);
        thickPaint.setStrokeWidth(thickStrokeWidth);

        // For w = 96: sideInset 19.2, arc diameter 38.4, each straight side 96 − 38.4 − 2 = 55.6,
        // circumference ≈ 120.64, quarter ≈ 30.16, and total ≈ 343.04, the length that ring
        // progress is scaled against.
        ringPart.sideInset = 0.2f * w;
        ringPart.arcDiameter = ringPart.sideInset * 2;
        ringPart.straightLength = w - ringPart.arcDiameter - strokeWidth;
        ringPart.circumference = (float) (ringPart.arcDiameter * Math.PI);
        ringPart.quarterLength = ringPart.circumference / 4;
        ringPart.totalLength = ringPart.straightLength * 4 + ringPart.circumference;

        // The rectangle is 0.35·w wide and 0.272·w tall from (leftX, topY); for w = 96 it spans
        // 14.4..48 by 18.24..44.352, perimeter 119.424.
        cornerPart.bounds.set(leftX, topY, 0.35f * w + leftX, h * 0.272f + topY);
        cornerPart.perimeter = (cornerPart.bounds.width() + cornerPart.bounds.height()) * 2;

        centerLines.lineLength = 0.26999998f * w;
        // viewWidth / 2 is integer division, so for odd widths the short lines start half a pixel
        // left of center. For w = 96 they start at x = 55.68, y = 20.24, half a thick stroke below
        // topY so the first stroke's top edge lies on topY.
        centerLines.startX = viewWidth / 2 + innerMargin;
        centerLines.lineSpacing = lineSpacing;
        centerLines.startY = topY + thickStrokeWidth / 2f;

        leftLines.lineLength = 0.7f * w;
        leftLines.startX = leftX;
        leftLines.lineSpacing = lineSpacing;
        // Puts the long lines' band so that its bottom edge is topY above the view's bottom, as
        // the rectangle is topY below the top; for w = 96 the first line is at y ≈ 53.648 and each
        // runs from 14.4 to 81.6.
        leftLines.startY = viewHeight - topY - w * 0.272f + thickStrokeWidth / 2f;
        // Rebuilds every path with the stored progress; a part whose stored progress already
        // matches skips the rebuild.
        ringPart.setProgress(pullProgress);
        cornerPart.setProgress(pullProgress);
        centerLines.setProgress(pullProgress);
        leftLines.setProgress(pullProgress);
    }

    public void setTheme(boolean darkTheme) {
        // An unchanged theme returns early; otherwise the colors are read again from the context's
        // resources, and the rectangle's fill is set apart from the two line paints.
        if (this.darkTheme == darkTheme) {
            return;
        }
        this.darkTheme = darkTheme;
        lineColor = context.getResources().getColor(R.color.ssxinxian1_disable);
        strokePaint.setColor(lineColor);
        thickPaint.setColor(lineColor);
        cornerPart.color = ContextCompat.getColor(context, R.color.ssxinmian1);
        cornerPart.paint.setColor(cornerPart.color);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!ringPart.path.isEmpty()) {
            canvas.drawPath(ringPart.path, strokePaint);
        }
        if (!centerLines.path.isEmpty()) {
            canvas.drawPath(centerLines.path, thickPaint);
        }
        if (!leftLines.path.isEmpty()) {
            canvas.drawPath(leftLines.path, thickPaint);
        }
        canvas.translate(cornerPart.translateX, cornerPart.translateY);
        if (!cornerPart.innerPath.isEmpty()) {
            canvas.drawPath(cornerPart.innerPath, cornerPart.paint);
        }
        if (!cornerPart.outerPath.isEmpty()) {
            canvas.drawPath(cornerPart.outerPath, strokePaint);
        }
        canvas.translate(-cornerPart.translateX, -cornerPart.translateY);
    }

    /**
     * Rounded-square outline traced counter-clockwise on screen as four quarter arcs and four
     * straight sides, each added as its own contour.
     */
    public class RingPath {
        public final Path path;
        public float arcDiameter;
        public float circumference;
        public float quarterLength;
        public float straightLength;
        public float totalLength;
        public float progress;
        public float sideInset;
        public final RectF arcRect;

        public RingPath() {
            path = new Path();
            arcRect = new RectF();
        }

        /**
         * Progress scales totalLength; each segment takes the smaller of its own length and what
         * remains, and the method returns at the first segment left with nothing. For w = 96,
         * progress 0.4 gives 137.216: top-right arc 30.16, top side 55.6, top-left arc 30.16, then
         * 21.296 of the left side, and the bottom-left arc gets 0.
         */
        public void setProgress(float progress) {
            if (this.progress == progress) {
                return;
            }
            this.progress = progress;
            path.reset();
            float remain = progress * totalLength;
            // Coordinates are inset by half the stroke so the stroke's outer edge stays inside the
            // view.
            float half = strokeWidth / 2;
            float angle;
            // 第一部分1/4圆弧 0 -> 90度
            float cur = Math.min(quarterLength, remain);
            remain = remain - cur;
            if (cur <= 0) {
                return;
            }
            // Converts arc length to degrees, so a full quarter of 30.16 gives 90. A negative
            // sweep runs counter-clockwise on screen, here from the right side (0°) up to the top
            // (−90°).
            angle = cur * 360 / circumference;
            arcRect.set(viewWidth - arcDiameter - half, half, viewWidth - half,
                    arcDiameter + half);
            path.addArc(arcRect, 0, -angle);

            // 第一部分线段
            cur = Math.min(straightLength, remain);
            remain = remain - cur;
            if (cur <= 0) {
                return;
            }
            // Starts at the first arc's top point, x = w − sideInset − half, and runs left, ending
            // where the top-left arc begins (19.2 + 1 = 20.2 for w = 96).
            path.moveTo(viewWidth - sideInset - half, half);
            path.lineTo(viewWidth - sideInset - half - cur, half);

            // 第二部分1/4圆弧 90 -> 180度
            cur = Math.min(quarterLength, remain);
            remain = remain - cur;
            if (cur <= 0) {
                return;
            }
            angle = cur * 360 / circumference;
            arcRect.set(half, half, half + arcDiameter, arcDiameter + half);
            // Runs from the top (−90°) toward the left side.
            path.addArc(arcRect, -90, -angle);

            // 第二部分线段
            cur = Math.min(straightLength, remain);
            remain = remain - cur;
            if (cur <= 0) {
                return;
            }
            // Runs down the left edge from the lower end of the top-left arc.
            path.moveTo(half, sideInset + half);
            path.lineTo(half, sideInset + cur + half);

            // 第三部分1/4圆弧 180 -> 270度
            cur = Math.min(quarterLength, remain);
            remain = remain - cur;
            if (cur <= 0) {
                return;
            }
            angle = cur * 360 / circumference;
            arcRect.set(half, viewHeight - arcDiameter - half,
                    half + arcDiameter, viewHeight - half);
            // Runs from the left side (−180°) toward the bottom.
            path.addArc(arcRect, -180, -angle);

            // 第三部分线段
            cur = Math.min(straightLength, remain);
            remain = remain - cur;
            if (cur <= 0) {
                return;
            }
            path.moveTo(sideInset + half, viewHeight - half);
            // Runs right along the bottom edge from the lower end of the bottom-left arc.
            path.lineTo(sideInset + cur + half, viewHeight - half);

            // 第四部分1/4圆弧 270 -> 360度
            cur = Math.min(quarterLength, remain);
            remain = remain - cur;
            if (cur <= 0) {
                return;
            }
            angle = cur * 360 / circumference;
            arcRect.set(viewWidth - arcDiameter - half, viewHeight - arcDiameter - half,
                    viewWidth - half, viewHeight - half);
            // −270° is the bottom point; the sweep turns toward the right side.
            path.addArc(arcRect, -270, -angle);

            // 第四部分线段
            cur = Math.min(straightLength, remain);
            if (cur <= 0) {
                return;
            }
            // Climbs the right edge toward the first arc, closing the outline at progress 1.
            path.moveTo(viewWidth - half, viewHeight - sideInset - half);
            path.lineTo(viewWidth - half, viewHeight - sideInset - half - cur);
        }
    }

    /**
     * Three short thick lines right of center, grown during pull progress 0.25–0.5.
     */
    public class CenterLines {
        public final Path path;
        public float startX;
        public float startY;
        public float lineSpacing;
        public float lineLength;
        public float lastProgress;

        public CenterLines() {
            path = new Path();
        }

        /**
         * Up to 0.25 the path stays empty and from 0.5 on it is full; in between the quarter
         * interval maps to the three lines' total length, filled top line first, each growing
         * right from startX. For w = 96 and progress 0.375: (0.125 / 0.25)·25.92·3 = 38.88, so
         * line one is full (25.92), line two gets 12.96 and the loop ends with nothing left.
         */
        public void setProgress(float progress) {
            if (lastProgress == progress) {
                return;
            }
            lastProgress = progress;
            path.reset();
            if (progress <= 0.25f) {
                return;
            }
            float cur = Math.min(progress, 0.5f) - 0.25f;
            float remain = cur / 0.25f * lineLength * 3;
            int i = 0;
            float intersect;
            float x, y;
            do {
                intersect = Math.min(remain, lineLength);
                remain = remain - intersect;
                if (intersect <= 0) {
                    return;
                }
                y = startY + i * lineSpacing;
                x = startX;
                path.moveTo(x, y);
                path.lineTo(x + intersect, y);
                i++;
            } while (intersect > 0 && i < 3);
        }
    }

    /**
     * Three long thick lines near the bottom, grown over the second half of pull progress.
     */
    public class LeftLines {
        public final Path path;
        public float startX;
        public float startY;
        public float lineSpacing;
        public float lineLength;
        public float lastProgress;

        public LeftLines() {
            path = new Path();
        }

        public void setProgress(float progress) {
            if (lastProgress == progress) {
                return;
            }
            lastProgress = progress;
            path.reset();
            if (progress <= 0.5f) {
                return;
            }
            // For w = 96 and progress 0.75: ratio 0.5, remain 0.5·67.2·3 = 100.8, giving one full
            // 67.2 line and a second of 33.6.
            float ratio = (progress - 0.5f) / 0.5f;
            float remain = ratio * lineLength * 3;
            int i = 0;
            float intersect;
            float x, y;
            do {
                intersect = Math.min(remain, lineLength);
                remain = remain - intersect;
                if (intersect <= 0) {
                    return;
                }
                y = startY + i * lineSpacing;
                x = startX;
                path.moveTo(x, y);
                path.lineTo(x + intersect, y);
                i++;
            } while (intersect > 0 && i < 3);
        }
    }

    /**
     * Rectangle at the upper left: outerPath strokes its edges, innerPath is filled with its own
     * paint over the area swept so far, and translateX/translateY shift both while animating.
     */
    public class CornerPart {
        public final Path outerPath;
        public final Path innerPath;
        public final Paint paint;
        public final RectF bounds;
        public float perimeter;
        public float lastProgress;
        public int color;
        public float translateX;
        public float translateY;

        public CornerPart() {
            outerPath = new Path();
            innerPath = new Path();
            paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            // Reads the enclosing view's context field, which therefore has to be set before this
            // object is built.
            color = ContextCompat.getColor(context, R.color.ssxinmian1);
            paint.setColor(color);
            bounds = new RectF();
        }

        public void setProgress(float progress) {
            // Progress is capped at 0.25, so the rectangle is complete from a quarter of the pull
            // on. The perimeter is used top edge right to left, left edge down, bottom edge left
            // to right, right edge up. For w = 96 and progress 0.125: remain 59.712 covers the top
            // (33.6) and left (26.112), the bottom gets 0 and the fill is the triangle top-right,
            // top-left, bottom-left.
            if (lastProgress == progress) {
                return;
            }
            lastProgress = progress;
            outerPath.reset();
            innerPath.reset();
            if (progress > 0.25f) {
                progress = 0.25f;
            }
            float half = strokeWidth / 2;
            float remain = progress / 0.25f * perimeter;
            float intersect;
            float x, y;
            intersect = Math.min(remain, bounds.width());
            remain = remain - intersect;
            if (intersect <= 0) {
                return;
            }
            // Outline segments sit half a stroke inside the bounds so the stroke stays within
            // them, while the fill contour follows the bounds themselves.
            y = bounds.top + half;
            x = bounds.right;
            outerPath.moveTo(x, y);
            outerPath.lineTo(x - intersect, y);
            y = bounds.top;
            x = bounds.right;
            innerPath.moveTo(x, y);
            innerPath.lineTo(x - intersect, y);

            intersect = Math.min(remain, bounds.height());
            remain = remain - intersect;
            if (intersect <= 0) {
                return;
            }
            x = bounds.left + half;
            y = bounds.top;
            outerPath.moveTo(x, y);
            outerPath.lineTo(x, y + intersect);
            x = bounds.left;
            y = bounds.top + intersect;
            // innerPath stays one contour through lineTo, so the fill paint (Paint's default
            // style) closes it back to the top-right start.
            innerPath.lineTo(x, y);

            intersect = Math.min(remain, bounds.width());
            remain = remain - intersect;
            if (intersect <= 0) {
                return;
            }
            x = bounds.left;
            y = bounds.bottom - half;
            outerPath.moveTo(x, y);
            outerPath.lineTo(x + intersect, y);
            x = bounds.left + intersect;
            y = bounds.bottom;
            innerPath.lineTo(x, y);

            intersect = Math.min(remain, bounds.height());
            if (intersect <= 0) {
                return;
            }
            x = bounds.right - half;
            y = bounds.bottom;
            outerPath.moveTo(x, y);
            outerPath.lineTo(x, y - intersect);
            x = bounds.right;
            y = bounds.bottom - intersect;
            innerPath.lineTo(x, y);
        }
    }

    /**
     * Recolors the ring, the lines and the rectangle outline; the rectangle fill keeps its own
     * color, and a later setTheme change reloads the resource color over this one.
     */
    public void setLineColor(@ColorInt int color) {
        lineColor = color;
        strokePaint.setColor(color);
        thickPaint.setColor(lineColor);
    }

    public float getPullProgress() {
        return pullProgress;
    }

    /**
     * Clamps to 0–1 and ignores repeats. Before a size is known it only stores the value for
     * onSizeChanged; otherwise a running animation is cleared so the static drawing replaces it,
     * each part rebuilds and the view redraws.
     */
    public void setPullProgress(float s) {
        if (s > 1f) {
            s = 1f;
        } else if (s < 0f) {
            s = 0f;
        }
        if (this.pullProgress == s) {
            return;
        }
        pullProgress = s;
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;//view的尺寸尚未确定
        }
        clearAnimation();
        ringPart.setProgress(pullProgress);
        cornerPart.setProgress(pullProgress);
        centerLines.setProgress(pullProgress);
        leftLines.setProgress(pullProgress);
        invalidate();
    }

    @Override
    public void startAnimation(Animation animation) {
        clearAnimation();
        if (!(animation instanceof PullAnimation)) {
            animation = new PullAnimation();
            animation.setDuration(2000);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.RESTART);
            animation.setInterpolator(new LinearInterpolator());
        }
        super.startAnimation(animation);
    }

    /**
     * Each frame sets paths and offsets straight from the cycle fraction instead of filling the
     * Transformation, which stays untouched.
     */
    public class PullAnimation extends Animation {

        @Override
        public void applyTransformation(float percent, Transformation t) {
            // 图形保持完整，按动画进度移动方块和各组线段
            ringPart.setProgress(1f);
            cornerPart.setProgress(1f);
            // The full offset mirrors the rectangle's center across the view's center: for w = 96
            // the center (31.2, 31.296) gives 33.6 and 33.408. It holds at the top left, slides
            // right during 0.065–0.115, down during 0.315–0.365, left during 0.565–0.615 and up
            // during 0.815–0.865, so it visits the four corners clockwise each cycle.
            if (percent < 0.065f) {
                cornerPart.translateX = 0;
                cornerPart.translateY = 0;
            } else if (percent < 0.115f) {
                float ratio = (percent - 0.065f) / 0.05f;
                cornerPart.translateX = (viewWidth - 2 * cornerPart.bounds.centerX()) * ratio;
                cornerPart.translateY = 0;
            } else if (percent < 0.315f) {
                cornerPart.translateX = viewWidth - 2 * cornerPart.bounds.centerX();
                cornerPart.translateY = 0;
            } else if (percent < 0.365f) {
                cornerPart.translateX = viewWidth - 2 * cornerPart.bounds.centerX();
                cornerPart.translateY = (viewHeight - 2 * cornerPart.bounds.centerY()) * ((percent - 0.315f) / 0.05f);
            } else if (percent < 0.565f) {
                cornerPart.translateX = viewWidth - 2 * cornerPart.bounds.centerX();
                cornerPart.translateY = viewHeight - 2 * cornerPart.bounds.centerY();
            } else if (percent < 0.615f) {
                float ratio = 1 - (percent - 0.565f) / 0.05f;
                cornerPart.translateX = (viewWidth - 2 * cornerPart.bounds.centerX()) * ratio;
                cornerPart.translateY = viewHeight - 2 * cornerPart.bounds.centerY();
            } else if (percent < 0.815f) {
                cornerPart.translateX = 0;
                cornerPart.translateY = viewHeight - 2 * cornerPart.bounds.centerY();
            } else if (percent < 0.865f) {
                float ratio = 1 - (percent - 0.815f) / 0.05f;
                cornerPart.translateX = 0;
                cornerPart.translateY = (viewHeight - 2 * cornerPart.bounds.centerY()) * ratio;
            } else {
                cornerPart.translateX = 0;
                cornerPart.translateY = 0;
            }

            // The short lines slide left and down onto the long lines' row during 0.075–0.195, the
            // ratio being clamped to 0 before 0.075; their end shrinks to w/2 − innerMargin during
            // 0.325–0.395, they lengthen and rise back during 0.575–0.695, span from leftX until
            // 0.825 and their start returns by 0.895. At 0.135 with w = 96: ratio 0.5, startX =
            // 55.68 − 41.28·0.5 = 35.04, y ≈ 36.944.
            centerLines.setProgress(1f);
            float startX = centerLines.startX;
            float endX = startX + centerLines.lineLength;
            float y = centerLines.startY;
            if (percent < 0.195f) {
                float ratio = Math.max(0f, (percent - 0.075f) / 0.12f);
                startX -= (startX - leftX) * ratio;
                y = (leftLines.startY - y) * ratio + y;
            } else if (percent < 0.325f) {
                startX = leftX;
                y = leftLines.startY;
            } else if (percent < 0.395f) {
                float endX2 = viewWidth / 2f - innerMargin;
                startX = leftX;
                endX -= (endX - endX2) * ((percent - 0.325f) / 0.07f);
                y = leftLines.startY;
            } else if (percent < 0.575f) {
                startX = leftX;
                endX = viewWidth / 2f - innerMargin;
                y = leftLines.startY;
            } else if (percent < 0.695f) {
                float ratio = (percent - 0.575f) / 0.12f;
                float endX2 = viewWidth / 2f - innerMargin;
                startX = leftX;
                endX = (endX - endX2) * ratio + endX2;
                float leftY = leftLines.startY;
                y = leftY - (leftY - y) * ratio;
            } else if (percent < 0.825f) {
                startX = leftX;
            } else if (percent < 0.895f) {
                float ratio = (percent - 0.825f) / 0.07f;
                startX = (startX - leftX) * ratio + leftX;
            }

            float yPointer;
            // The reset is needed because setProgress(1f) skips once lastProgress is 1, which
            // would leave the previous frame's lines in the path.
            centerLines.path.reset();
            int i = 0;
            do {
                yPointer = y + i * centerLines.lineSpacing;
                centerLines.path.moveTo(startX, yPointer);
                centerLines.path.lineTo(endX, yPointer);
                i++;
            } while (i < 3);

            // The long lines mirror that: by 0.145 they end at w/2 − innerMargin on the short
            // lines' row, during 0.325–0.445 they regain full length there, during 0.575–0.645
            // they drop back while their start moves to the short lines' startX, and during
            // 0.825–0.945 the start returns to leftX.
            leftLines.setProgress(1f);
            float leftStartX = leftLines.startX;
            float leftEndX = leftStartX + leftLines.lineLength;
            float leftY = leftLines.startY;
            if (percent < 0.145f) {
                float ratio = Math.max(0f, (percent - 0.075f) / 0.07f);
                leftEndX -= (leftEndX - (viewWidth / 2f - innerMargin)) * ratio;
                leftY -= (leftY - centerLines.startY) * ratio;
            } else if (percent < 0.325f) {
                leftEndX = viewWidth / 2f - innerMargin;
                leftY = centerLines.startY;
            } else if (percent < 0.445f) {
                float endX3 = viewWidth / 2f - innerMargin;
                leftEndX = (leftEndX - endX3) * ((percent - 0.325f) / 0.12f) + endX3;
                leftY = centerLines.startY;
            } else if (percent < 0.575f) {
                leftY = centerLines.startY;
            } else if (percent < 0.645f) {
                float ratio = (percent - 0.575f) / 0.07f;
                leftStartX = (centerLines.startX - leftStartX) * ratio + leftStartX;
                float centerY = centerLines.startY;
                leftY = (leftY - centerY) * ratio + centerY;
            } else if (percent < 0.825f) {
                leftStartX = centerLines.startX;
            } else if (percent < 0.945f) {
                float centerStartX = centerLines.startX;
                leftStartX = centerStartX - (centerStartX - leftStartX) * ((percent - 0.825f) / 0.12f);
            }

            leftLines.path.reset();
            int j = 0;
            do {
                float yPoint = leftY + j * leftLines.lineSpacing;
                leftLines.path.moveTo(leftStartX, yPoint);
                leftLines.path.lineTo(leftEndX, yPoint);
                j++;
            } while (j < 3);
            // pullProgress is not changed by the animation.
            invalidate();
        }
    }

}
