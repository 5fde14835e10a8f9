/*
 * Holds a FrameLayout root and two Lottie animation views, one named for loading and one for idle,
 * passed in by the caller. The constructor only stores the references, and the binding itself
 * never starts, stops or switches the animations.
 */
package app.ui.layout;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

public final class LottieStateBinding implements ViewBinding {
    @NonNull public final FrameLayout rootView;

    @NonNull public final LottieAnimationView loadingAnimation;
    @NonNull public final LottieAnimationView idleAnimation;

    public LottieStateBinding(@NonNull FrameLayout rootView,
                              @NonNull LottieAnimationView loadingAnimation,
                              @NonNull LottieAnimationView idleAnimation) {

        this.rootView = rootView;
        this.loadingAnimation = loadingAnimation;
        this.idleAnimation = idleAnimation;
    }

    @Override
    @NonNull public View getRoot() {
        return rootView;
    }

}
