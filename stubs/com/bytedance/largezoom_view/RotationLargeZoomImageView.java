// Stand-in for the maker's large-image zoom view library: it shows the image its stream or its
// image loader gives, fitted to the view, without the library's tiled zoom and rotate gestures,
// so it always stands at its initial scale. Like the library's view, it starts its request
// controller as it is attached to its window and stops it as it is detached.
package com.bytedance.largezoom_view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.io.source.InputStreamSource;
import ui.imageloader.ImageRequestController;

public class RotationLargeZoomImageView extends ImageView {
    public ImageRequestController requestController;

    public RotationLargeZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (requestController != null) {
            requestController.onStart();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (requestController != null) {
            requestController.onStop();
        }
    }

    public void setImageFactory(InputStreamSource source) {
        setImageBitmap(BitmapFactory.decodeStream(source.stream));
    }

    public void setFitToWidth(boolean fit) {
        setScaleType(fit ? ScaleType.FIT_START : ScaleType.FIT_CENTER);
    }

    public void setFitToScreen(boolean fit) {
        setScaleType(ScaleType.FIT_CENTER);
    }

    public RectF getBitmapRect() {
        RectF rect = new RectF();
        if (getDrawable() != null) {
            rect.set(getDrawable().getBounds());
            getImageMatrix().mapRect(rect);
        }
        return rect;
    }

    public boolean isAtInitialScale() {
        return true;
    }

    public boolean canPanUp() {
        return false;
    }

    public boolean canPanDown() {
        return false;
    }

    public boolean canDragDown() {
        return isAtInitialScale() && !canPanUp();
    }

    public boolean isScaling() {
        return false;
    }

    public boolean isRotating() {
        return false;
    }
}
