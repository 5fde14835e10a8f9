/*
 * Holds final references to a RelativeLayout root and the LottieAnimationView inside it. getRoot
 * returns the RelativeLayout.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

public final class LottieRelativeBinding implements ViewBinding {
    public final RelativeLayout rootLayout;

    public final LottieAnimationView animationView;

    /**
     * Only the root and the animation view end up in fields, so the TextView argument cannot be
     * reached through this binding.
     */
    public LottieRelativeBinding(RelativeLayout rootLayout,
            LottieAnimationView animationView, TextView textView) {
        this.rootLayout = rootLayout;
        this.animationView = animationView;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
