package app.room.crop;

import android.view.MotionEvent;
import android.view.View;

import l.x.c.j_2;

/**
 * Sends touch events on the crop view to the presenter's gesture detector.
 */
public final class CropTouchListener implements View.OnTouchListener {
    public final RoomIconCropPresenter presenter;

    public CropTouchListener(RoomIconCropPresenter roomIconCropPresenter) {
        this.presenter = roomIconCropPresenter;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        RoomIconCropPresenter roomIconCropPresenter = this.presenter;
        j_2.OooO0o0(roomIconCropPresenter, "this$0");
        // The detector's result is returned, so the touch is consumed only when the detector
        // handles it.
        return ((g.h.i.e_2.b) roomIconCropPresenter.gestureDetector.OooO00o).OooO00o.onTouchEvent(motionEvent);
    }
}
