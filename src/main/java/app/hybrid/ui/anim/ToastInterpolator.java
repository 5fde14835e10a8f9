package app.hybrid.ui.anim;

import android.view.animation.Interpolator;

/**
 * Spring-like interpolator for the toast pop-in: overshoots 1 and settles back, with
 * {@code factor} setting the length of one swing (smaller swings faster).
 */
public class ToastInterpolator implements Interpolator {

    private final float factor;

    public ToastInterpolator(float factor) {
        this.factor = factor;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) (Math.pow(2, -10 * input)
                * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
    }
}
