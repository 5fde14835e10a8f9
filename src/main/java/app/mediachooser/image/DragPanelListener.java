/*
 * Handles swipe-to-dismiss on the image preview. Directions 0 and 1 are never intercepted, and
 * every other direction defers to the panel's canSwipeTo. During a drag the pager follows the
 * vertical offset and the root background takes the given alpha; on release the panel either
 * springs back or slides off screen. Move and release events do nothing once the activity is
 * finishing.
 */
package app.mediachooser.image;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import app.media.base.SwipeBackListener;

import java.util.Objects;

public class DragPanelListener extends SwipeBackListener {
    public final ImagePreviewFragment panel;

    public DragPanelListener(ImagePreviewFragment panel) {
        this.panel = panel;
    }

    @Override
    public boolean shouldInterceptTouch(MotionEvent event, int direction) {
        if ((direction == 0) || (direction == 1)) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int top = (int) event.getY();
            return panel.canSwipeTo(direction);
        }

        int top = (int) event.getY();
        return panel.canSwipeTo(direction);
    }

    @Override
    public void onSwipeMove(int direction, int dragYOffset, int alpha, MotionEvent event) {
        if (panel.isActivityFinishing()) {
            return;
        }
        float scale;
        if (panel.rootView.getHeight() <= 0) {
            scale = 1f;
        } else {
            scale = Math.abs(dragYOffset) * 10f / panel.rootView.getHeight();
        }

        scale = Math.max(1f - scale, 0f);
        panel.viewPager.setTranslationY(dragYOffset);
        Objects.requireNonNull(panel.tracker);
        View view = panel.rootView;
        if (view != null) {
            Drawable background = view.getBackground();
            if (background != null) {
                background.setAlpha(alpha);
            }
        }
    }

    @Override
    public void onSwipeEnd(int direction, int dragYOffset, int alpha, MotionEvent event) {
        if (panel.isActivityFinishing()) {
            return;
        }
        // Springs back when the drag is under a sixth of the root height: with height 1200, a 150
        // px drag gives 900 < 1200 and restores alpha 255, while a 250 px drag gives 1500 and
        // dismisses.
        if ((Math.abs(dragYOffset) * 6) < panel.rootView.getHeight()) {
            panel.animateDismiss(0, alpha, 255, false);
        } else {
            // The exit target keeps the drag's sign, so an upward drag leaves through the top.
            int target = (dragYOffset < 0) ? (-panel.rootView.getHeight()) : panel.rootView.getHeight();
            panel.animateDismiss(target, alpha, 0, true);
        }
    }

}
