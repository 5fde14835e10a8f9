/*
 * Routes audio to the phone's earpiece by turning off speakerphone, wired-headset and Bluetooth
 * SCO routing on the AudioManager.
 */
package com.bytedance.bae.router.device.impl;

import android.media.AudioManager;

import com.bytedance.bae.router.IAudioRouterCallback;
import com.bytedance.bae.router.device.IAudioRouteDevice;

public class BuiltInEarpieceDevice extends IAudioRouteDevice {
    public BuiltInEarpieceDevice(IAudioRouterCallback callback) {
        super(callback);
    }

    @Override
    public void activeDevice() {
        AudioManager audioManager = getAudioManager();
        // With no AudioManager available the call does nothing and leaves the current route
        // unchanged.
        if (audioManager == null) {
            return;
        }
        audioManager.setSpeakerphoneOn(false);
        audioManager.setWiredHeadsetOn(false);
        audioManager.setBluetoothScoOn(false);
        // Stopping SCO, as well as clearing the SCO flag, ends any running Bluetooth audio link.
        audioManager.stopBluetoothSco();
    }

    @Override
    public String getDeviceName() {
        return "built-in earpiece";
    }
}
