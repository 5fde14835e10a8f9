/*
 * Updates a dialog's background on each animation frame during the exit transition. The animated
 * value is used as an alpha on a color resource resolved through the first view's context, and the
 * result is painted onto the second view.
 */
package app.im.avatar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.bytedance.android.pi.R;

import kotlin.jvm.internal.Intrinsics;

public final class AlphaExitUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final void onAnimationUpdate(ValueAnimator animator) {
        Intrinsics.checkNotNullParameter(view, "$this_dialogBackgroundAlphaExit");
        Intrinsics.checkNotNullParameter(dialogView, "$view");
        // Falls back to a half-transparent alpha when the animator gives no value
        Object value;
        // The fallback of 128 applies both when no animator is passed and when it has no current
        // value.
        if (animator != null) {
            value = animator.getAnimatedValue();
            if (value == null) {
                value = 128;
            }
        } else {
            value = 128;
        }


        // The animated value must be an Integer, meaning an int-based ValueAnimator; any other
        // type fails at this cast.
        int alpha = ((Integer) value).intValue();
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        // Only the alpha changes between frames; e.g. values falling from 128 to 0 fade the same
        // color from half to fully transparent.
        dialogView.setBackgroundColor(ColorUtils.setAlphaComponent(PopupUtils.getColorCompat(context, R.color.C11_50), alpha));
    }

    public AlphaExitUpdateListener(View view, View dialogView) {
        this.view = view;
        this.dialogView = dialogView;
    }

    public final View view;

    public final View dialogView;
}
