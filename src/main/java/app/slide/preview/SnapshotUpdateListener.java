package app.slide.preview;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Feeds each frame of a float ValueAnimator into the layout's slide offset and redraws the
 * snapshot view so it follows. The animated value must be a Float, or the cast throws.
 */
public final class SnapshotUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final SlideBackLayout slideLayout;
    public final View snapshot;

    public SnapshotUpdateListener(SlideBackLayout slideLayout, View snapshot) {
        this.slideLayout = slideLayout;
        this.snapshot = snapshot;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        Float offset = (Float) animator.getAnimatedValue();

        slideLayout.setSlideOffset(offset);
        snapshot.invalidate();
    }
}
