/*
 * Puts the hardware earback interface on top of an HWEarBackDeviceSupport built from the given
 * WebRtcAudioEarBack, and passes on each call's status. release() turns karaoke off before it
 * destroys the support object.
 */
package com.bytedance.bae.hwearback;

import com.bytedance.bae.router.device.HWEarBackDeviceSupport;
import com.bytedance.bae.webrtc.WebRtcAudioEarBack;

public class HuaweiEarback implements IHardWareEarback {
    private HWEarBackDeviceSupport hwEarback;

    public HuaweiEarback(WebRtcAudioEarBack webRtcAudioEarBack) {
        this.hwEarback = new HWEarBackDeviceSupport(webRtcAudioEarBack);
    }

    @Override
    public int close() {
        return hwEarback.HWEnableKaraoke(false);
    }

    @Override
    public int init() {
        // init ignores any result of HWEarBack_init and always reports 0.
        hwEarback.HWEarBack_init();
        return 0;
    }

    @Override
    public boolean isSupport() {
        return hwEarback.HWGetKaraokeSupport();
    }

    @Override
    public int open() {
        return hwEarback.HWEnableKaraoke(true);
    }

    @Override
    public int release() {
        // Karaoke is disabled before destruction, but the status from close() is discarded, so
        // release always returns 0.
        close();
        hwEarback.HWDestroy();
        return 0;
    }

    @Override
    public int setEffect(int effect) {
        return hwEarback.HWSetEffectMode(effect);
    }

    @Override
    public int setEqualizer(int equalizer) {
        return hwEarback.HWSetEqualizerMode(equalizer);
    }

    @Override
    public int setVolume(int volume) {
        return hwEarback.setVolume(volume);
    }
}
