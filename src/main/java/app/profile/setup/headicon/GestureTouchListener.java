/*
 * Routes every touch on the attached view to the presenter's gesture detector. The detector's
 * return value is reported as whether the event was consumed. The listener holds no state beyond
 * the presenter reference.
 */
package app.profile.setup.headicon;

import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class GestureTouchListener implements View.OnTouchListener {
    public final CropBgPresenter holder;

    public GestureTouchListener(CropBgPresenter cropBgPresenter) {
        this.holder = cropBgPresenter;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        CropBgPresenter cropBgPresenter = this.holder;
        Intrinsics.checkNotNullParameter(cropBgPresenter, "this$0");
        return cropBgPresenter.getGestureDetector().onTouchEvent(motionEvent);
    }
}
