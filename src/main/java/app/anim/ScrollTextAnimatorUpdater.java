/*
 * Drives a ScrollTextView's scroll on each animation frame by copying the animator's current value
 * into its offset and asking for a redraw; the Float cast needs a float-valued animator.
 */
package app.anim;

import android.animation.ValueAnimator;

import com.ss.android.bytedcert.view.ScrollTextView;

public class ScrollTextAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final ScrollTextView scrollView;

    public ScrollTextAnimatorUpdater(ScrollTextView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // 得到当前执行动画的进度
        this.scrollView.scrollOffset = (Float) animation.getAnimatedValue();
        this.scrollView.invalidate();
    }
}
