/*
 * Timing curve for animations that starts at 0 for input 0, climbs steeply and eases into 1 at
 * input 1.
 */
package app.media.base.anim;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {

    public ElasticInterpolator(float period) {
    }

    // 以 1 为中心、振幅按指数衰减的正弦振荡
    @Override
    public float getInterpolation(float input) {
        // Example: input 0.5 gives 1 - 0.707 × 2^-5, which is about 0.978.
        return (float) (Math.sin((input - 1f) * (2 * Math.PI) / 4f) * Math.pow(2, -10f * input) + 1);
    }
}
