/*
 * Forwards every touch on the view to the crop presenter's gesture detector and reports the event
 * as consumed exactly when the detector handles it.
 */
package app.room.crop;

import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class CropTouchListener implements View.OnTouchListener {
    public final RoomIconCropPresenter presenter;

    public CropTouchListener(RoomIconCropPresenter roomIconCropPresenter) {
        this.presenter = roomIconCropPresenter;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        RoomIconCropPresenter roomIconCropPresenter = this.presenter;
        Intrinsics.checkNotNullParameter(roomIconCropPresenter, "this$0");
        // The detector is fetched from the presenter on each touch, not kept here.
        return roomIconCropPresenter.getGestureDetector().onTouchEvent(motionEvent);
    }
}
