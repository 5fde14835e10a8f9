/*
 * Applies the media slider value to the RTC engine's global mixing volume and to the dais room
 * volume, then saves both resulting volumes in ImRoomSpStore under rtc_media_volume and
 * rtc_rostrum_volume. fromUser is not checked, so changes made in code are applied and saved as
 * well.
 */
package app.room.volume;

import com.google.android.material.slider.Slider;

import app.cache.BaseSpCache;
import app.im.event.ImRoomSpStore;
import app.im.service.PiRtcService;

import kotlin.jvm.internal.Intrinsics;

import rtc.RtcManager;
import rtc.RtcRoom;

public final class MediaVolumeSliderListener implements Slider.OnChangeListener {

    public final VolumePopupWindow owner;

    public MediaVolumeSliderListener(VolumePopupWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onValueChange(Slider obj, float value, boolean fromUser) {
        VolumePopupWindow popupWindow = this.owner;
        Slider slider = obj;
        Intrinsics.checkNotNullParameter(popupWindow, "this$0");
        Intrinsics.checkNotNullParameter(slider, "slider");
        RtcManager rtcEngine = PiRtcService.rtcManager;
        // Throws NullPointerException if PiRtcService has no engine yet.
        Intrinsics.checkNotNull(rtcEngine);
        // below 50 the mixing volume is scaled down, above it grows faster
        rtcEngine.setGlobalAudioMixingVolume((int) (value < 50.0f ? ((double) value) * 0.6d : (((double) value) * 1.4d) - ((double) 40)));
        int voiceSliderValue = popupWindow.toSliderValue(value);
        RtcRoom daisRoom = PiRtcService.daisRtcRoom;
        if (daisRoom != null) {
            daisRoom.setVolume(voiceSliderValue);
        }
        BaseSpCache spCache = ImRoomSpStore.INSTANCE;
        RtcManager currentEngine = PiRtcService.rtcManager;
        Intrinsics.checkNotNull(currentEngine);
        // Saves the volume the engine reports back, not the computed one.
        spCache.putInt("rtc_media_volume", currentEngine.getGlobalAudioMixingVolume());
        RtcRoom currentDaisRoom = PiRtcService.daisRtcRoom;
        // With no dais room, 0 is saved as the rostrum volume.
        spCache.putInt("rtc_rostrum_volume", currentDaisRoom == null ? 0 : currentDaisRoom.getVolume());
    }
}
