/*
 * Fades a guide RelativeLayout out when it is touched. Any touch event starts an alpha fade from 1
 * to 0 and passes a RelativeGuideFadeOutListener to that fade call. The listener carries the
 * layout, its binding and the captured action, so the relative-layout guide behaves like the
 * frame-layout guide.
 */
package app.room.game.guide.popup;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.hybrid.monitor.util.CommonUtils;
import app.ui.binding2.LottieRelativeBinding;

import kotlin.jvm.internal.Intrinsics;

public final class FadeRelativeTouchListener implements View.OnTouchListener {
    public final /* synthetic */ kotlin.jvm.functions.Function0<kotlin.Unit> $action;
    public final /* synthetic */ RelativeLayout $this_apply;
    public final /* synthetic */ LottieRelativeBinding $this_with;

    /**
     * The constructor only stores the captured layout, binding and action for later use in
     * onTouch.
     */
    public FadeRelativeTouchListener(RelativeLayout relativeLayout, LottieRelativeBinding lottieRelativeBinding, kotlin.jvm.functions.Function0<kotlin.Unit> function0) {
        this.$this_apply = relativeLayout;
        this.$this_with = lottieRelativeBinding;
        this.$action = function0;
    }

    @Override
    // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        RelativeLayout relativeLayout = this.$this_apply;
        LottieRelativeBinding lottieRelativeBinding = this.$this_with;
        kotlin.jvm.functions.Function0<kotlin.Unit> function0 = this.$action;
        // A null layout or binding throws here, so no fade is started for it.
        Intrinsics.checkNotNullParameter(relativeLayout, "$this_apply");
        Intrinsics.checkNotNullParameter(lottieRelativeBinding, "$this_with");
        CommonUtils.fadeAlpha(relativeLayout, 1.0f, 0.0f, 0L, new RelativeGuideFadeOutListener(lottieRelativeBinding, relativeLayout, function0));
        // The event is not consumed, and no action filter is applied. A down, move and up in one
        // gesture each trigger their own fade.
        return false;
    }
}
