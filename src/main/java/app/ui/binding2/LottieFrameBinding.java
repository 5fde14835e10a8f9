/*
 * Holds final references to a FrameLayout root and the LottieAnimationView inside it. getRoot
 * returns the frame.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

public final class LottieFrameBinding implements ViewBinding {
    public final FrameLayout rootFrame;

    public final LottieAnimationView animationView;

    /**
     * Only rootFrame and animationView are kept as fields, so the third argument cannot be reached
     * through this binding.
     */
    public LottieFrameBinding(FrameLayout rootFrame,
            LottieAnimationView animationView, TextView titleText) {
        this.rootFrame = rootFrame;
        this.animationView = animationView;
    }

    @Override
    public View getRoot() {
        return rootFrame;
    }
}
