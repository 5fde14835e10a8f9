/*
 * Fades a guide frame out when it is touched. Every touch event starts a fade of the captured
 * FrameLayout from alpha 1 to 0 and passes a GuideFadeOutListener to that fade call. The listener
 * carries the same layout, the binding and the action.
 */
package app.room.game.guide.popup;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.hybrid.monitor.util.CommonUtils;
import app.ui.binding2.LottieFrameBinding;

import kotlin.jvm.internal.Intrinsics;

public final class FadeFrameTouchListener implements View.OnTouchListener {
    public final /* synthetic */ kotlin.jvm.functions.Function0<kotlin.Unit> $action;
    public final /* synthetic */ FrameLayout $this_apply;
    public final /* synthetic */ LottieFrameBinding $this_with;

    /**
     * The three captured values are stored unchanged and read again on each touch.
     */
    public FadeFrameTouchListener(FrameLayout frameLayout, LottieFrameBinding lottieFrameBinding, kotlin.jvm.functions.Function0<kotlin.Unit> function0) {
        this.$this_apply = frameLayout;
        this.$this_with = lottieFrameBinding;
        this.$action = function0;
    }

    @Override
    // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        FrameLayout frameLayout = this.$this_apply;
        LottieFrameBinding lottieFrameBinding = this.$this_with;
        kotlin.jvm.functions.Function0<kotlin.Unit> function0 = this.$action;
        // These checks throw if a captured value is null, before any fade starts.
        Intrinsics.checkNotNullParameter(frameLayout, "$this_apply");
        Intrinsics.checkNotNullParameter(lottieFrameBinding, "$this_with");
        CommonUtils.fadeAlpha(frameLayout, 1.0f, 0.0f, 0L, new GuideFadeOutListener(lottieFrameBinding, frameLayout, function0));
        // Returning false leaves the event unconsumed, so other handlers still receive it. Because
        // the action is never checked, later events in the same gesture each start another fade.
        return false;
    }
}
