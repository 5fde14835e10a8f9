/*
 * Animates a scroll toward a target offset by reposting itself on the view's handler until the
 * duration has passed. Each run eases the offset for the elapsed time and scrolls by the change
 * since the last run, so currentX and currentY carry state between runs and start at zero. After
 * the last frame, a nonzero left or top from the view's bounds is scrolled away once.
 */
package scroll;

import android.graphics.RectF;

public class ScrollAnimator implements Runnable {
    public double currentX;
    public double currentY;
    public final double duration;
    public final LoadCompleteCallback view;
    public final long startTime;
    public final double targetX;
    public final double targetY;

    public ScrollAnimator(LoadCompleteCallback view , double duration, long startTime, double targetX, double targetY) {
        this.view = view;
        this.duration = duration ;
        this.startTime = startTime;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        // Elapsed time is clamped to the duration, so the last frame lands exactly on the target.
        // For example, 450 ms elapsed of 300 gives s = 300, progress 0 and factor 1.
        double s = Math.min(duration, (double)(now - startTime));
        // ease-out cubic from 0 to the target offset
        double progressX = s / this.duration - 1.0;
        // At half time, s = 150 of 300, the progress is -0.5 and its cube is -0.125, so newX is
        // 0.875 of targetX.
        double newX = (progressX * progressX * progressX + 1.0) * this.targetX + 0.0;
        double progressY = s / this.duration - 1.0;
        double newY = (progressY * progressY * progressY + 1.0) * this.targetY + 0.0;
        // The view moves by the change since the previous run, not by the absolute offset.
        view.scrollBy(newX - this.currentX, newY - this.currentY);
        this.currentX = newX;
        this.currentY = newY;
        if (s < duration) {
            view.handler.post(this);
        } else {
            RectF bounds = this.view.getBounds( view.scale, true, true);
            if (bounds.left != 0.0F || bounds.top != 0.0F) {
                this.view.scrollBy(bounds.left, bounds.top);
            }
        }
    }
}
