/*
 * Wraps another drawable and turns it in fixed steps around a pivot, by default its center, to
 * make a stepped loading spinner. On each frame, run adds 360/segmentCount degrees to rotation,
 * wrapping to 0, redraws, and schedules itself again frameDelay milliseconds later through the
 * drawable callback. With the defaults that is 12 steps of 30 degrees every 100 ms. Frames start
 * with start or setVisible(true) and stop with stop or setVisible(false). Sizes, padding, opacity,
 * alpha, color filter, statefulness and bounds all go to the wrapped drawable, and
 * RotateLoadingState holds the settings so getConstantState can hand out clones.
 */
package app.share.ui.progress;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class RotateLoadingDrawable
        extends Drawable
        implements Drawable.Callback, Runnable, Animatable {

    public RotateLoadingState state;
    public boolean mutated;
    public float angleStep;
    /**
     * Current angle in degrees; with 12 segments it runs 0, 30, ..., 330 and then back to 0.
     */
    public float rotation;
    /**
     * Set by start and stop and reported by isRunning; run itself does not read it.
     */
    public boolean running;

    public RotateLoadingDrawable(Drawable drawable) {
        this.state = new RotateLoadingState(null, this, null);

        state.drawable = drawable;
        state.pivotX = 0.5f;
        state.relativeX = true;
        state.pivotY = 0.5f;
        state.relativeY = true;
        state.segmentCount = 12;
        angleStep = 360.0f / state.segmentCount;
        // At 100 ms per step, a full turn with 12 steps takes 1.2 s.
        state.frameDelay = 100;

        updateAngleStep();
    }

    /**
     * Used by RotateLoadingState.newDrawable to build a clone from a shared state.
     */
    private RotateLoadingDrawable(RotateLoadingState state, Resources res) {
        this.state = new RotateLoadingState(state, this, res);

        updateAngleStep();
    }

    public final void updateAngleStep() {
        angleStep = 360.0f / state.segmentCount;
        // Make sure that the drawable is scaled smoothly
        Drawable drawable = state.drawable;
        if (drawable != null) {
            drawable.setFilterBitmap(true);
            if (drawable instanceof BitmapDrawable) {
                final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                bitmapDrawable.setAntiAlias(true);
            }
        }
    }

    /**
     * Unscheduling first keeps at most one frame pending; without a callback neither call has any
     * effect.
     */
    public final void scheduleNextFrame() {
        unscheduleSelf(this);
        scheduleSelf(this, SystemClock.uptimeMillis() + state.frameDelay);
    }

    @Override
    public void draw(Canvas canvas) {
        // Saving and restoring keeps the rotation from leaking into later drawing on the canvas.
        final int restoreCount = canvas.save();

        final RotateLoadingState state = this.state;
        final Drawable drawable = state.drawable;

        final Rect bounds = drawable.getBounds();
        final int width = bounds.right - bounds.left;
        final int height = bounds.bottom - bounds.top;

        // A relative pivot is a fraction of the size and an absolute one is a pixel offset. For
        // example, bounds from x 10 to 58 give 48 * 0.5 = 24, so the turn is around x = 34.
        final float px = state.relativeX ? width * state.pivotX : state.pivotX;
        final float py = state.relativeY ? height * state.pivotY : state.pivotY;

        canvas.rotate(rotation, px + bounds.left, py + bounds.top);
        drawable.draw(canvas);
        canvas.restoreToCount(restoreCount);
    }

    @Override
    public int getChangingConfigurations() {
        return super.getChangingConfigurations()
                | state.changingConfigurations
                | state.drawable.getChangingConfigurations();
    }

    @Override
    public ConstantState getConstantState() {
        // Whether the wrapped drawable can be cloned is checked only once; if it cannot, no state
        // is handed out and null is returned.
        if (!state.hasCheckedConstantState) {
            state.hasConstantState = state.drawable.getConstantState() != null;
            state.hasCheckedConstantState = true;
        }

        if (state.hasConstantState) {
            state.changingConfigurations = getChangingConfigurations();
            return state;
        }

        return null;
    }

    @Override
    public int getIntrinsicHeight() {
        return state.drawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return state.drawable.getIntrinsicWidth();
    }

    @Override
    public int getOpacity() {
        return state.drawable.getOpacity();
    }

    @Override
    public boolean getPadding(Rect padding) {
        return state.drawable.getPadding(padding);
    }

    /**
     * Redraw requests from the wrapped drawable are passed on as this drawable's own.
     */
    @Override
    @SuppressLint("NewApi")
    public void invalidateDrawable(Drawable who) {
        final Callback callback = getCallback();
        if (callback != null) {
            callback.invalidateDrawable(this);
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public boolean isStateful() {
        return state.drawable.isStateful();
    }

    @Override
    public Drawable mutate() {
        // super.mutate returns this, so the wrapped drawable is mutated only once. This keeps
        // later changes from reaching other drawables that share its state.
        if (!mutated && super.mutate() == this) {
            state.drawable.mutate();
            mutated = true;
        }
        return this;
    }

    /**
     * draw reads the wrapped drawable's bounds, so they must track this drawable's bounds.
     */
    @Override
    public void onBoundsChange(Rect bounds) {
        state.drawable.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public void run() {
        float nextAngle = rotation + angleStep;
        // With 30-degree steps, 330 + 30 = 360 is above 330, so the angle goes back to 0.
        if (nextAngle > (360.0f - angleStep)) {
            nextAngle = 0.0f;
        }

        rotation = nextAngle;
        invalidateSelf();
        // Frames keep rescheduling themselves until stop or setVisible(false) removes them.
        scheduleNextFrame();
    }

    @Override
    @SuppressLint("NewApi")
    public void scheduleDrawable(final Drawable who, final Runnable what, final long when) {
        final Callback callback = getCallback();
        if (callback != null) {
            callback.scheduleDrawable(this, what, when);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        state.drawable.setAlpha(alpha);
    }


    @Override
    public void setColorFilter(ColorFilter cf) {
        state.drawable.setColorFilter(cf);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        state.drawable.setVisible(visible, restart);
        final boolean changed = super.setVisible(visible, restart);
        if (visible) {
            // Becoming visible again or restarting resets the angle and schedules frames, even if
            // start was never called.
            if (changed || restart) {
                rotation = 0.0f;
                scheduleNextFrame();
            }
        } else {
            unscheduleSelf(this);
        }
        return changed;
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            scheduleNextFrame();
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    @SuppressLint("NewApi")
    public void unscheduleDrawable(Drawable who, Runnable what) {
        final Callback callback = getCallback();
        if (callback != null) {
            callback.unscheduleDrawable(this, what);
        }
    }

    public static final class RotateLoadingState extends ConstantState {
        public boolean hasCheckedConstantState;
        public boolean hasConstantState;
        public int segmentCount;
        public int frameDelay;
        public Drawable drawable;
        public float pivotX;
        public float pivotY;
        public boolean relativeX;
        public boolean relativeY;
        public int changingConfigurations;

        public RotateLoadingState(RotateLoadingState state, RotateLoadingDrawable owner, Resources res) {
            // When making a copy, the wrapped drawable is rebuilt from the source's constant state
            // and gets the new owner as its callback, so its redraws and schedules go through the
            // owner.
            if (state != null) {
                if (res != null) {
                    drawable = state.drawable.getConstantState().newDrawable(res);
                } else {
                    drawable = state.drawable.getConstantState().newDrawable();
                }

                drawable.setCallback(owner);

                relativeX = state.relativeX;
                pivotX = state.pivotX;
                relativeY = state.relativeY;
                pivotY = state.pivotY;
                segmentCount = state.segmentCount;
                frameDelay = state.frameDelay;

                hasCheckedConstantState = true;
                hasConstantState = true;
            }
        }

        @Override
        public int getChangingConfigurations() {
            return changingConfigurations;
        }

        @Override
        public Drawable newDrawable() {
            return new RotateLoadingDrawable(this, null);
        }

        @Override
        public Drawable newDrawable(Resources res) {
            return new RotateLoadingDrawable(this, res);
        }
    }
}
