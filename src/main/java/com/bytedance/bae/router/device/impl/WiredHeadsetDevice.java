/*
 * Represents an analog wired headset as a plug-in audio route. The nested receiver listens for
 * headset plug broadcasts and drops those that describe a USB port. It maps state 1 to
 * onDeviceOnline and state 0 to onDeviceOffline, which record or clear a fixed current-device name
 * and notify the callback. activeDevice switches routing to the headset only while a device is
 * recorded.
 */
package com.bytedance.bae.router.device.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.bytedance.bae.base.BaeLogging;
import com.bytedance.bae.router.IAudioRouterCallback;
import com.bytedance.bae.router.device.IAudioRoutePlugDevice;

public class WiredHeadsetDevice extends IAudioRoutePlugDevice {
    public WiredHeadsetDevice(IAudioRouterCallback callback) {
        super(callback);
        BaeLogging.d("WiredHeadsetDevice", "WiredHeadsetDevice ctor");
    }

    @SuppressLint("WrongConstant")
    @Override
    public void activeDevice() {
        // With no headset recorded, reports error -4 to the callback instead of rerouting.
        if (!devicePlugged()) {
            mCallback.onError(-4, null);
            return;
        }
        AudioManager audioManager = getAudioManager();
        if (audioManager == null) {
            return;
        }
        audioManager.setSpeakerphoneOn(false);
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();
        // Wired routing is switched on last, after speakerphone and Bluetooth SCO are off.
        audioManager.setWiredHeadsetOn(true);
    }

    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        return filter;
    }

    @Override
    public void onDeviceOffline() {
        // The check means repeated unplug events produce only one offline callback.
        if (devicePlugged()) {
            setCurrentDevice(null);
            mCallback.onWiredHeadsetOffline();
        }
    }

    public void onDeviceOnline(boolean hasMic) {
        // The fixed name "wired-headset" stands for any analog headset; each plug-in event sets
        // the same value and notifies the callback again, even when a headset is already recorded.
        setCurrentDevice("wired-headset");
        onDeviceOnline();
    }

    @Override
    public void prepareForBroadcastReceiver() {
        setBroadcastReceiver(new WiredHeadsetBroadcastReceiver(this));
        setIntentFilter();
    }

    @Override
    public void release() {
        setCurrentDevice(null);
        super.release();
        BaeLogging.d("WiredHeadsetDevice", "release finished.");
    }

    @Override
    public void onDeviceOnline() {
        mCallback.onWiredHeadsetOnline();
    }

    public static class WiredHeadsetBroadcastReceiver extends PlugDeviceBroadcastReceiver {
        public WiredHeadsetBroadcastReceiver(WiredHeadsetDevice wiredHeadsetDevice) {
            super(wiredHeadsetDevice);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // Broadcasts without a state extra are ignored entirely.
                if (intent.hasExtra("state")) {
                    String address = intent.getStringExtra("address");
                    String portName = intent.getStringExtra("portName");
                    // A non-empty address together with a portName starting with "USB" or "usb"
                    // marks a USB headset, which is left to the USB route; for example, portName
                    // "usb headset" with a non-empty address is dropped, while a null portName
                    // always passes through.
                    if (!"".equals(address)
                            && !"".equals(portName)
                            && portName != null
                            && (portName.startsWith("USB") || portName.startsWith("usb"))) {
                        BaeLogging.w(
                                "WiredHeadsetDevice",
                                "this device is a non analog headset. will be drop it, perhaps will be in usb device logged.");
                        return;
                    }

                    // State values other than 1 or 0 are only logged.
                    int state = intent.getIntExtra("state", -1);

                    if (state == 1) {
                        // The microphone extra is passed on as true only when it equals 1; a
                        // missing extra reads as -1 and gives false.
                        int hasMic = intent.getIntExtra("microphone", -1);
                        ((WiredHeadsetDevice) audioRoutePlugDevice).onDeviceOnline(hasMic == 1);
                    } else if (state == 0) {
                        BaeLogging.d("WiredHeadsetDevice", "Headset wired disconnected");
                        ((WiredHeadsetDevice) audioRoutePlugDevice).onDeviceOffline();
                    } else {
                        BaeLogging.w("WiredHeadsetDevice", "Headset unknown event detected, state=" + state);
                    }
                }
            }
        }
    }
}
