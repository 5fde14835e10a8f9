/*
 * Clears SlideAnimUtils.yAnimating when the vertical spring ends; the canceled flag is not
 * checked, so cancellation clears it too.
 */
package app.slide.preview;

import androidx.dynamicanimation.animation.DynamicAnimation;

public final class YAnimEndListener implements DynamicAnimation.OnAnimationEndListener {
    public final SlideBackLayout slideLayout;

    public YAnimEndListener(SlideBackLayout slideLayout) {
        this.slideLayout = slideLayout;
    }

    @Override
    public void onAnimationEnd(DynamicAnimation dynamicAnimation, boolean canceled, float value, float velocity) {
        SlideAnimUtils.yAnimating = false;

    }
}
