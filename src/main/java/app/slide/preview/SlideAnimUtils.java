/*
 * Plays the collapse of a slid page into a floating target. It checks preconditions and either
 * lets the float take over at once or starts three groups of animations. A 600 ms set drives the
 * slide offset to 1 and the snapshot's translationX to 0. Two critically damped springs move the
 * page toward the float's location. A scale set shrinks the page, or its animators are queued in
 * pendingAnimators when withAnimation is false. Progress is shared through static flags:
 * snapshotAnimating is cleared by the listener on the scale set, and xAnimating and yAnimating by
 * the spring end listeners.
 */
package app.slide.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import net.ViewUtils;
import app.util.ViewMetrics;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

import java.util.ArrayList;
import java.util.List;

public class SlideAnimUtils {
    /**
     * Set true only when withAnimation is true, from the start of the scale set until its end
     * callback has run.
     */
    public static boolean snapshotAnimating = false;

    /**
     * Cubic curve through control points (0.34, 0.69) and (0.1, 1.0), used for both the snapshot
     * and the scale sets.
     */
    public static Interpolator slideInterpolator = new PathInterpolator(0.34f, 0.69f, 0.1f, 1.0f);

    public static boolean xAnimating = false;
    public static boolean yAnimating = false;

    /**
     * Holds the scale animators built when withAnimation is false; this method adds to the list
     * but never starts or clears it.
     */
    public static final List<Animator> pendingAnimators = new ArrayList<Animator>();

    /**
     * Returns 0 when nothing runs, 1 when the float attached itself, and 2 when animations were
     * started. A 0 from the missing-float check comes after select, slide-end and reset have
     * already been applied.
     */
    public static int startSlideAnimation(final SlideBackLayout slideLayout, boolean slideEnd,
                                          boolean canShowFloat, boolean withAnimation, int[] outTargetLoc,
                                          final OnSlideFinished finishCallback) {
        if (slideLayout == null) {
            return 0;
        }
        if (slideLayout.getSlideableView() == null) {
            return 0;
        }
        if (slideLayout.isSliding()) {
            return 0;
        }
        // The float path ends here with selection off, before any layout params are changed.
        if (canShowFloat && slideLayout.getSlideFloat() != null &&
                slideLayout.getSlideFloat().canShowFloat(slideLayout.getContext())) {
            slideLayout.getSlideFloat().onFloatAttached(slideLayout);
            slideLayout.setSelect(false);
            return 1;
        }
        slideLayout.setSelect(true);

        if (slideEnd) {
            slideLayout.onSlideEnd(slideLayout.getSlideableView());
            slideLayout.getPreviousSnapshotView().invalidate();
        }
        // The cast needs the slideable view to carry WeightLayoutParams, or a ClassCastException
        // is thrown; its current left and top are stored before resetSlide runs.
        WeightLayoutParams lp = (WeightLayoutParams) slideLayout.getSlideableView().getLayoutParams();
        lp.isCollapsedStatusByDrag = true;
        slideLayout.invalidate();
        lp.gravity = slideLayout.getSlideableView().getLeft();
        lp.position = slideLayout.getSlideableView().getTop();

        slideLayout.resetSlide();

        if (slideLayout.getSlideFloat() == null) {
            return 0;
        }

        final View snapshotView = slideLayout.getPreviousSnapshotView();
        final View slideView = slideLayout.getSlideableView();

        // dismiss animation
        final AnimatorListenerAdapter snapshotAnimatorAdapter = !withAnimation? null : new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                snapshotAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                slideLayout.setSlideOffset(1.0f);
                slideLayout.onSlideEnd(slideLayout.getSlideableView());
                if (finishCallback != null) {
                    finishCallback.onSlideFinished();
                }
                snapshotAnimating = false;
            }
        };

        // snapshot
        ObjectAnimator slideOutAnim = ObjectAnimator.ofFloat(
                snapshotView, "translationX",
                snapshotView.getTranslationX(), 0);
        // Animates the offset from its current value to 1.0; SnapshotUpdateListener pushes each
        // value into the layout and redraws the snapshot.
        ValueAnimator dismissAnimator = ValueAnimator.ofFloat(
                slideLayout.getSlideOffset(), 1.0f);
        dismissAnimator.addUpdateListener(new SnapshotUpdateListener(slideLayout, snapshotView));
        AnimatorSet snapshotAnimatorSet = new AnimatorSet();
        snapshotAnimatorSet.setInterpolator(slideInterpolator);
        snapshotAnimatorSet.setDuration(600);
        snapshotAnimatorSet.playTogether(slideOutAnim, dismissAnimator);

        snapshotAnimatorSet.start();

        // float
        int randomRange = (int) ViewUtils.dpToPx(snapshotView.getContext(), 54);

        // slide view
        int[] slideViewLoc = new int[2];
        slideView.getLocationOnScreen(slideViewLoc);
        int slideViewTopLocation = slideViewLoc[1];
        int slideXOffset = ViewMetrics.computeViewWidthRatio(slideView, 2, slideViewLoc[0]);
        int slideViewVtcCenter = slideViewTopLocation + (slideView.getHeight() / 2);

        // target location(float)
        slideLayout.getSlideFloat().getFloatLocation(slideViewLoc);
        int floatViewTopLocation = slideViewLoc[1];
        int floatViewLeftLocation = slideViewLoc[0];

        // end pos
        int endXVal = floatViewLeftLocation + randomRange / 2 - slideXOffset;
        int endYVal = floatViewTopLocation + randomRange / 2 - slideViewVtcCenter;

        // init x, y float animation
        SpringAnimation animatorX = new SpringAnimation(
                slideView, DynamicAnimation.TRANSLATION_X, endXVal);
        // A damping ratio of 1.0 is critical damping, so the spring settles without overshooting.
        animatorX.getSpring().setDampingRatio(1.0f);
        animatorX.getSpring().setStiffness(215f);

        SpringAnimation animatorY = new SpringAnimation(
                slideView, DynamicAnimation.TRANSLATION_Y, endYVal);
        animatorY.getSpring().setDampingRatio(1.0f);
        animatorY.getSpring().setStiffness(215f);

        // The negative start velocity makes the page rise before the spring pulls it to endY; e.g.
        // endY 381 gives -(1905 + 50000) = -51905.
        int startTranYVal = -(Math.abs(endYVal * 5) + 50000);
        animatorY.setStartVelocity(startTranYVal);

        // A new listener is made on every call, so addEndListener's contains check only guards against adding
        // this same instance twice.
        XAnimEndListener xAnimEndListener = new XAnimEndListener(slideLayout);
        animatorX.addEndListener(xAnimEndListener);

        YAnimEndListener yAnimEndListener = new YAnimEndListener(slideLayout);
        animatorY.addEndListener(yAnimEndListener);

        // The flags are raised before start so they are already true if either spring ends
        // immediately.
        xAnimating = true;
        yAnimating = true;

        animatorX.start();
        animatorY.start();


        // scale
        DisplayMetrics snapshotMetrics = snapshotView.getContext().getResources().getDisplayMetrics();
        int screenWidth = snapshotMetrics.widthPixels;
        int screenHeight = snapshotMetrics.heightPixels;
        float floatSize = ViewUtils.dpToPx(snapshotView.getContext(), 54f);

        // Final scales shrink the page toward the float size; e.g. 162 px on 1080 x 2400 gives
        // scaleX 162 / 2160 = 0.075 and scaleY 486 / 9600 ≈ 0.051.
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(slideView, "scaleX", 1f, floatSize / (screenWidth * 2f));
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(slideView, "scaleY", 1f, 3f * floatSize / (screenHeight * 4f));

        // Only this branch notifies the float that the slide began and runs the scale with the end
        // listener.
        if (withAnimation) {
            slideLayout.getSlideFloat().onSlideBegin();
            AnimatorSet scaleAnimators = new AnimatorSet();
            scaleAnimators.addListener(snapshotAnimatorAdapter);
            scaleAnimators.setInterpolator(slideInterpolator);
            scaleAnimators.setDuration(600);
            scaleAnimators.playTogether(objectAnimatorX, objectAnimatorY);
            scaleAnimators.start();
        } else {
            pendingAnimators.add(objectAnimatorX);
            pendingAnimators.add(objectAnimatorY);
        }
        return 2;
    }

    public interface OnSlideFinished {
        void onSlideFinished();
    }
}
