/*
 * Converts the voice slider value with the popup's toSliderValue, applies it through
 * setVoiceVolume on PiRtcService, then saves the resulting voice room volume in ImRoomSpStore
 * under rtc_voice_volume.
 */
package app.room.volume;

import com.google.android.material.slider.Slider;

import app.cache.BaseSpCache;
import app.im.event.ImRoomSpStore;
import app.im.service.PiRtcService;

import kotlin.jvm.internal.Intrinsics;

import rtc.RtcRoom;

public final class RtcVoiceSliderListener implements Slider.OnChangeListener {

    public final VolumePopupWindow owner;

    public RtcVoiceSliderListener(VolumePopupWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onValueChange(Slider obj, float value, boolean fromUser) {
        VolumePopupWindow popupWindow = this.owner;
        Slider slider = obj;
        Intrinsics.checkNotNullParameter(popupWindow, "this$0");
        Intrinsics.checkNotNullParameter(slider, "slider");
        VolumePopupWindowKt.setVoiceVolume(PiRtcService.INSTANCE, popupWindow.toSliderValue(value));
        BaseSpCache spCache = ImRoomSpStore.INSTANCE;
        RtcRoom voiceRoom = PiRtcService.rtcRoom;
        // The saved value is read back from PiRtcService.rtcRoom, and is 0 when there is no room;
        // fromUser is not checked, so changes made in code are applied and saved too.
        spCache.putInt("rtc_voice_volume", voiceRoom == null ? 0 : voiceRoom.getVolume());
    }
}
