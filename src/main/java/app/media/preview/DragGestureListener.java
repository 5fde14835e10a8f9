/*
 * Links swipe gestures on an image preview to its host fragment. It decides whether a drag should
 * be taken over, moves the pager and fades the background during the drag, and at the end calls
 * the host's animateDismiss with one of two sets of arguments. The state it reads and writes, such
 * as the closing flag, lives on the host.
 */
package app.media.preview;

import android.view.MotionEvent;

import app.media.base.SwipeBackListener;
import app.mediachooser.image.ImagePreviewFragment.PreviewHolder;
import app.mediachooser.image.ImagePreviewFragment.PreviewPagerAdapter;

import com.bytedance.largezoom_view.RotationLargeZoomImageView;

public class DragGestureListener extends SwipeBackListener {
    public final ImagePreviewFragment host;

    public DragGestureListener(ImagePreviewFragment imagePreviewFragment) {
        this.host = imagePreviewFragment;
    }

    @Override
    public boolean shouldInterceptTouch(MotionEvent motionEvent, int direction) {
        boolean intercept = false;

        if (motionEvent == null)
            return false;


        // Every event reaches the host's gesture detector first, including ones that are not
        // intercepted.
        if (this.host.gestureDetector != null) {
            this.host.gestureDetector.onTouchEvent(motionEvent);
        }


        PreviewPagerAdapter pagerAdapter = this.host.pagerAdapter;
        // Direction values 0 and 1 never intercept. For any other value, the current image must be
        // able to drag down and must not be scaling or rotating.
        if (pagerAdapter != null && direction != 0 && direction != 1) {
            PreviewHolder previewHolder = pagerAdapter.currentHolder;
            if (previewHolder != null) {
                RotationLargeZoomImageView imageView = previewHolder.imageView;
                if (imageView != null) {
                    boolean canDragDown = imageView.canDragDown();
                    // an ongoing scale or rotation keeps the touch on the image
                    boolean imageBusy = previewHolder.imageView.isScaling() || previewHolder.imageView.isRotating();
                    if (canDragDown && !imageBusy) {
                        intercept = true;
                    }
                }
            }
        }

        return intercept;
    }

    @Override
    public void onSwipeEnd(int startYOffset, int endYOffset, int target, MotionEvent motionEvent) {
        if (this.host.isActivityGone())
            return;


        // if should dismiss
        if (Math.abs(endYOffset) * 6 < host.backgroundView.getHeight()) {
            host.animateDismiss(0, target, 255, false);
        } else {
            host.animateDismiss(endYOffset < 0 ? -host.backgroundView.getHeight() : host.backgroundView.getHeight(), target, 0, true);
        }
    }

    @Override
    public void onSwipeMove(int startYOffset, int endYOffset, int target, MotionEvent motionEvent) {
        if (host.isActivityGone())
            return;

        if (Math.abs(endYOffset) > 0) {
            // The closing flag makes the tools fade run only on the first event that moves.
            if (!this.host.closing) {
                this.host.closing = true;
                this.host.setToolsAlpha(false);
            }
        }

        float backgroundAlpha = 1;
        if (host.backgroundView.getHeight() > 0) {
            // target is divided by 255, so 128 gives an alpha of about 0.5; a background of zero
            // height stays fully opaque.
            backgroundAlpha = (float) target / 255;
        }

        host.viewPager.setTranslationY(endYOffset);

        if (host.backgroundView != null) {
            host.backgroundView.setAlpha(backgroundAlpha);
        }
    }
}
