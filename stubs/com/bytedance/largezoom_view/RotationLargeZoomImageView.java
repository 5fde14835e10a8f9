// Stand-in for the maker's large-image zoom view library: it shows the image its stream or its
// image loader gives, fitted to the view, without the library's tiled zoom and rotate gestures,
// so it always stands at its initial scale.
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
