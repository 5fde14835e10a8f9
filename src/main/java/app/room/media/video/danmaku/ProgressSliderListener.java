package app.room.media.video.danmaku;

import com.google.android.material.slider.Slider;

import app.room.media.MediaManager;

import l.x.c.Intrinsics;

public final class ProgressSliderListener implements j.i.a.b.v.BaseOnChangeListener {
    public final /* synthetic */ VideoControl this$0;

    public ProgressSliderListener(VideoControl videoControl) {
        this.this$0 = videoControl;
    }

    @Override // j.i.a.b.v.BaseOnChangeListener
    public final void onValueChange(Object source, float value, boolean fromUser) {
        VideoControl videoControl = this.this$0;
        Slider slider = (Slider) source;
        Intrinsics.checkNotNullParameter(videoControl, "this$0");
        Intrinsics.checkNotNullParameter(slider, "$noName_0");
        // Only user changes seek; changes made in code never do. The target is positionMs times
        // value, truncated to long: 120000 at 0.25 seeks to 30000. A positionMs of 0 or less never
        // seeks.
        if (fromUser && videoControl.positionMs > 0) {
            MediaManager mediaManager = videoControl.mediaManager;
            if (mediaManager != null) {
                mediaManager.seekTo((long) (((float) videoControl.positionMs) * value), false);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mediaManager");
                throw null;
            }
        }
    }
}
