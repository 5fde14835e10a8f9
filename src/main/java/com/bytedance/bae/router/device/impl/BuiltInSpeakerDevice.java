/*
 * Routes audio to the built-in loudspeaker by clearing wired-headset and Bluetooth SCO routing and
 * then turning speakerphone on.
 */
package com.bytedance.bae.router.device.impl;

import android.media.AudioManager;

import com.bytedance.bae.router.IAudioRouterCallback;
import com.bytedance.bae.router.device.IAudioRouteDevice;

public class BuiltInSpeakerDevice extends IAudioRouteDevice {
    public BuiltInSpeakerDevice(IAudioRouterCallback callback) {
        super(callback);
    }

    @Override
    public void activeDevice() {
        AudioManager audioManager = getAudioManager();
        if (audioManager == null) {
            return;
        }
        // If speakerphone is already on, the method returns before touching any other flag, so a
        // running SCO link is left as it is.
        if (audioManager.isSpeakerphoneOn()) {
            return;
        }
        audioManager.setWiredHeadsetOn(false);
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();
        // Speakerphone is switched on last, after the other routes have been cleared.
        audioManager.setSpeakerphoneOn(true);
    }

    @Override
    public String getDeviceName() {
        return "built-in speaker";
    }
}
