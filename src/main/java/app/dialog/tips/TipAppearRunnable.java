/*
 * Plays the appear animation of a tip: it makes the host's target view visible and then starts a
 * set holding a fresh 200 ms scale-up plus the alpha animation passed in. The supplied listener is
 * attached to the set, so it hears the set's start and end events.
 */
package app.dialog.tips;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import kotlin.jvm.internal.Intrinsics;

public final class TipAppearRunnable implements Runnable {

    public final void run() {
        Intrinsics.checkNotNullParameter(host, "this$0");
        Intrinsics.checkNotNullParameter(appearAnimationSet, "$appearAnimationSet");
        Intrinsics.checkNotNullParameter(alphaAnimation, "$alphaAnimation");
        Intrinsics.checkNotNullParameter(listener, "$listener");
        // The view must be visible before startAnimation, otherwise the animation runs on a view
        // the user cannot see.
        host.targetView.setVisibility(View.VISIBLE);
        // Scale up from the pivot, relative to the view itself
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 1, host.pivotX, 1, host.pivotY);
        scaleAnimation.setDuration(200L);
        // The scale is added to the passed-in set, so that set must not already be running when
        // this executes.
        appearAnimationSet.addAnimation(scaleAnimation);
        appearAnimationSet.addAnimation(alphaAnimation);
        // The listener goes on the set, not on either child animation, so its callbacks cover the
        // combined animation.
        appearAnimationSet.setAnimationListener(listener);
        host.targetView.startAnimation(appearAnimationSet);
    }

    public TipAppearRunnable(AnimationPlayer host, AnimationSet appearAnimationSet, AlphaAnimation alphaAnimation, AnimationPlayer.SimpleAnimationListener listener) {
        this.host = host;
        this.appearAnimationSet = appearAnimationSet;
        this.alphaAnimation = alphaAnimation;
        this.listener = listener;
    }

    public final AnimationPlayer host;

    public final AnimationSet appearAnimationSet;

    public final AlphaAnimation alphaAnimation;

    public final AnimationPlayer.SimpleAnimationListener listener;
}
