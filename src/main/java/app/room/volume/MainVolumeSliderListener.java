package app.room.volume;

import com.google.android.material.slider.Slider;

import app.im.event.IMLog;

import kotlin.jvm.internal.Intrinsics;

public final class MainVolumeSliderListener implements Slider.OnChangeListener {

    public final VolumePopupWindow owner;

    public MainVolumeSliderListener(VolumePopupWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onValueChange(Slider obj, float value, boolean fromUser) {
        VolumePopupWindow popupWindow = this.owner;
        Slider slider = obj;
        Intrinsics.checkNotNullParameter(popupWindow, "this$0");
        Intrinsics.checkNotNullParameter(slider, "slider");
        // Only user changes are handled, so the snap-back setValue below, which reports fromUser
        // false, does not recurse.
        if (fromUser) {
            IMLog.logDebug("VolumePopupWindow", Intrinsics.stringPlus("main volume ", Float.valueOf(value)));
            // values below the minimum level snap back to it
            if (value >= ((Number) popupWindow.getMinVolumeLevel()).floatValue()) {
                // Drops any pending MSG_UPDATE before reposting it 5 ms later, so rapid drags
                // collapse into one pending update.
                popupWindow.handler.removeMessages(VolumePopupHandlerKt.MSG_UPDATE);
                popupWindow.handler.sendEmptyMessageDelayed(VolumePopupHandlerKt.MSG_UPDATE, 5);
                return;
            }
            slider.setValue(((Number) popupWindow.getMinVolumeLevel()).floatValue());
        }
    }
}
