/*
 * Draws a scaled copy of a host view, or of the pane's custom preview drawable, with edge bands
 * and a darkening overlay that fades as the slide offset grows. Each pass reads its inputs from
 * the shared PreviewSlidingPane: slideOffset, enableTouch, forceDrawPreview,
 * activityTransitionScaleProportion and customPreviewDrawable. On API 21 to 23, drawing sets the
 * host's TextureViews that have no surface texture to GONE, and restoreTextureViews must later put
 * back their recorded visibility. The host is held weakly and is dropped when drawing stops or
 * this view is detached.
 */
package app.slide.preview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import app.util.CommonUtils;
import net.ViewUtils;

/**
 * 按滑动进度缩放绘制宿主 view（或预览图），并在其上叠加阴影。
 */
public class ShadowView extends View {
    /**
     * 被阴影包含的view
     */
    public WeakReference<View> hostViewRef = new WeakReference<>(null);
    public Paint shadowPaint = new Paint();
    public Paint strokePaint = new Paint();
    // 是否启用阴影颜色的变化
    public boolean shadowEnabled = true;
    // 当前隐藏的所有Textureview
    public WeakHashMap<View, Integer> hiddenViews = new WeakHashMap<>();
    // 为 true 时阴影透明度较低
    public boolean darkMode = false;
    // 滑动布局
    public PreviewSlidingPane slideState;

    public ShadowView(Context context, PreviewSlidingPane slideState, boolean darkMode) {
        super(context);
        this.slideState = slideState;
        this.darkMode = darkMode;
    }

    /**
     * Strokes three bands near the top, bottom and left edges. The top and bottom bands are
     * activityTransitionScaleProportion times the height thick, and the left band is that
     * proportion times the width. Example: a proportion of 0.05 on a 1000x2000 view gives 100px
     * top and bottom bands and a 50px left band.
     */
    public final void drawEdgeShadow(Canvas canvas, int color) {
        float edge = slideState.activityTransitionScaleProportion * getHeight();
        float leftAndRightWidth = slideState.activityTransitionScaleProportion * getWidth();

        // 画阴影
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(edge);
        canvas.drawLine(0f, 0f, getWidth(), edge, strokePaint);
        canvas.drawLine(0f, getHeight() - edge, getWidth(), getHeight(), strokePaint);
        strokePaint.setStrokeWidth(leftAndRightWidth);
        canvas.drawLine(0f, 0f, leftAndRightWidth, getHeight(), strokePaint);
    }

    /**
     * Alpha grows linearly with opacity up to 136, or up to 26 in darkMode, and is 0 when
     * shadowEnabled is off. Example: opacity 0.75 gives (int)(0.75*136) = 102, or 19 in darkMode.
     */
    public final int getShadowColor(float opacity) {
        int opacityValue = shadowEnabled ? (int) (opacity * (darkMode ? 26.0f : 136.0f)) : 0;

        return Color.argb(opacityValue, 0, 0, 0);
    }

    /**
     * Hides the TextureViews that have no surface texture yet, on API 21 to 23.
     */
    public void hideTextureViews(View view) {
        // Returns at once outside API 21 to 23 or for a null view; the recursion reaches nested
        // ViewGroups at any depth.
        if (!needsTextureWorkaround() || view == null) {
            return;
        }
        if (view instanceof TextureView) {
            if (view.getVisibility() != View.GONE && ((TextureView) view).getSurfaceTexture() == null) {
                // The visibility is recorded before hiding so that restoreTextureViews can put it
                // back; views that are already GONE or already have a surface are neither hidden
                // nor recorded.
                hiddenViews.put(view, view.getVisibility());
                ViewUtils.setVisibilityIfChanged(view, View.GONE);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                hideTextureViews(group.getChildAt(i));
            }
        }
    }

    public void restoreTextureViews() {
        if (!needsTextureWorkaround()) {
            return;
        }
        // Only views that are still GONE are reset, so a view whose visibility changed elsewhere
        // in the meantime keeps that change; the null check guards entries whose key was
        // collected.
        for (Map.Entry<View, Integer> entry : hiddenViews.entrySet()) {
            View view = entry.getKey();
            if (view != null && view.getVisibility() == View.GONE) {
                ViewUtils.setVisibilityIfChanged(view, entry.getValue().intValue());
            }
        }
        hiddenViews.clear();
    }

    public boolean needsTextureWorkaround() {
        int sdk = Build.VERSION.SDK_INT;
        return sdk == Build.VERSION_CODES.LOLLIPOP || sdk == Build.VERSION_CODES.LOLLIPOP_MR1
                || sdk == Build.VERSION_CODES.M;
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn while the pane has not moved or touch is off, unless a preview is
        // forced. The host reference is dropped as well, so later passes have no host until
        // setHostView is called again.
        if ((slideState.slideOffset <= 0f || !slideState.enableTouch) && !slideState.forceDrawPreview) {
            if (hostViewRef.get() != null) {
                hostViewRef.clear();
            }
            return;
        }
        // Any Throwable raised while drawing is swallowed, which leaves the frame partly drawn.
        try {
            // 有宿主 view 时绘制宿主 view，否则绘制预览图
            View view = hostViewRef.get();
            if (view != null) {
                super.draw(canvas);
                hideTextureViews(view);
                // A forced preview fills the view black and draws the host scaled about the
                // center, with no edge bands or overlay, and then returns.
                if (slideState.forceDrawPreview) {
                    // 强制展示预览图
                    canvas.drawColor(Color.BLACK);
                    float scale = CommonUtils.subMulAdd(1f, slideState.activityTransitionScaleProportion, 0f,
                            slideState.activityTransitionScaleProportion);
                    int width = getWidth();
                    int height = getHeight();
                    float d = 1 - scale;
                    canvas.scale(scale, scale);
                    canvas.translate(width * d / 2, d * height / 2);
                    view.draw(canvas);
                    return;
                }
                // 展示滑动的过程中
                float scale = CommonUtils.subMulAdd(1f, slideState.activityTransitionScaleProportion,
                        slideState.slideOffset, slideState.activityTransitionScaleProportion);
                int width = getWidth();
                int height = getHeight();

                drawEdgeShadow(canvas, Color.BLACK);

                canvas.save();
                // Offsets that center the scaled content. Example: scale 0.9 on a 1080-wide view
                // gives dw = 54.
                float dw = (1 - scale) * width / 2;
                float dh = (1 - scale) * height / 2;
                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();
                if (viewWidth != width || viewHeight != height) {
                    float ratio = (float) height / width;
                    // 宿主 view 的宽高比与自身相差不到 2% 时，按宽度比例修正缩放
                    if (Math.abs(((float) viewHeight / viewWidth - ratio) / ratio) < 0.02) {
                        scale *= (float) width / viewWidth;
                    }
                }
                canvas.scale(scale, scale);
                canvas.translate(dw, dh);
                view.draw(canvas);
                canvas.restore();
                // The overlay is darkest when slideOffset is 0 and reaches alpha 0 when
                // slideOffset is 1.
                int shadowColor = getShadowColor(1f - slideState.slideOffset);
                shadowPaint.setColor(shadowColor);
                canvas.drawRect(new Rect(0, 0, width, height), shadowPaint);
            } else if (slideState.customPreviewDrawable != null && !slideState.forceDrawPreview) {
                float scale = CommonUtils.subMulAdd(1f, slideState.activityTransitionScaleProportion,
                        slideState.slideOffset, slideState.activityTransitionScaleProportion);
                int width = getWidth();
                int height = getHeight();

                drawEdgeShadow(canvas, Color.BLACK);
                canvas.save();
                float dw = (1 - scale) * width / 2;
                float dh = (1 - scale) * height / 2;
                canvas.scale(scale, scale);
                canvas.translate(dw, dh);
                slideState.customPreviewDrawable.setBounds(0, 0, width, height);
                slideState.customPreviewDrawable.draw(canvas);
                canvas.restore();
                int shadowColor = getShadowColor(1f - slideState.slideOffset);
                shadowPaint.setColor(shadowColor);
                canvas.drawRect(new Rect(0, 0, width, height), shadowPaint);
            }
        } catch (Throwable ignored) {
        }
    }

    public View getHostView() {
        return hostViewRef.get();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (hostViewRef.get() != null) {
            hostViewRef.clear();
        }
    }

    /**
     * Passing the current view does nothing. Otherwise the old reference is cleared and replaced,
     * and passing null leaves no host.
     */
    public void setHostView(View view) {
        if (hostViewRef.get() == view) {
            return;
        }
        hostViewRef.clear();
        hostViewRef = new WeakReference<>(view);
    }

    /**
     * Turning this off makes getShadowColor return alpha 0, so the overlay is transparent while
     * the edge bands are still drawn.
     */
    public void setShadowColorAlpha(boolean enabled) {
        shadowEnabled = enabled;
    }
}
