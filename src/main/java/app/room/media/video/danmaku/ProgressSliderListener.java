/*
 * Turns user drags on the playback slider into seeks. A drag seeks the VideoControl's MediaManager
 * to the slider value multiplied by getPositionMs(). Changes made in code and changes while that
 * position is zero are ignored.
 */
package app.room.media.video.danmaku;

import com.google.android.material.slider.Slider;

import app.room.media.MediaManager;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressSliderListener implements Slider.OnChangeListener {
    public final /* synthetic */ VideoControl this$0;

    public ProgressSliderListener(VideoControl videoControl) {
        this.this$0 = videoControl;
    }

    @Override // com.google.android.material.slider.Slider.OnChangeListener
    public final void onValueChange(Slider source, float value, boolean fromUser) {
        VideoControl videoControl = this.this$0;
        Slider slider = source;
        Intrinsics.checkNotNullParameter(videoControl, "this$0");
        Intrinsics.checkNotNullParameter(slider, "$noName_0");
        // Both conditions are needed. Without fromUser, setting the slider in code would cause a
        // seek, and a position of zero would make every target zero.
        if (fromUser && videoControl.getPositionMs() > 0) {
            MediaManager mediaManager = videoControl.mediaManager;
            if (mediaManager != null) {
                // For example, a position of 60000 ms and a value of 0.25 give a seek to 15000 ms.
                // The cast truncates any fraction.
                mediaManager.seekTo((long) (((float) videoControl.getPositionMs()) * value), false);
            } else {
                // mediaManager is a late-initialised property, and reaching here means it was
                // never set. The call always throws, so the following throw null is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("mediaManager");
                throw null;
            }
        }
    }
}
