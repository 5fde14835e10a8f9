/*
 * Holds one object for each audio path (earpiece, speaker, wired, USB and Bluetooth SCO headset)
 * and switches between them on request. setAudioRouting validates the shared context and
 * AudioManager, activates the device for a single-bit routing value and records that value in
 * mCurrentRouting, which the name queries then read. Failures are reported to the callback, which
 * is also handed to every device at construction. getSessionInfo formats a snapshot of
 * AudioManager state, and release() frees the devices and drops the callback.
 */
package com.bytedance.bae.router.device;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import com.bytedance.bae.base.BaeLogging;
import com.bytedance.bae.router.IAudioRouterCallback;
import com.bytedance.bae.router.device.impl.BluetoothHeadsetScoDevice;
import com.bytedance.bae.router.device.impl.BuiltInEarpieceDevice;
import com.bytedance.bae.router.device.impl.BuiltInSpeakerDevice;
import com.bytedance.bae.router.device.impl.UsbHeadsetDevice;
import com.bytedance.bae.router.device.impl.WiredHeadsetDevice;

import androidx.core.content.ContextCompat;

public class AudioRouteDeviceManager {
    private static final String TAG = "AudioRouteDeviceManager";

    private BluetoothHeadsetScoDevice mBluetoothHeadsetScoDevice;
    private BuiltInEarpieceDevice mBuiltInEarpieceDevice;
    private BuiltInSpeakerDevice mBuiltInSpeakerDevice;
    private WiredHeadsetDevice mWiredHeadsetDevice;
    private UsbHeadsetDevice mUsbHeadsetDevice;

    /**
     * Holds the last routing that setAudioRouting accepted; it starts at 0, which matches no case,
     * so the name queries return an empty string until a routing succeeds.
     */
    @IAudioRouteDevice.RoutingDeviceType
    private int mCurrentRouting;
    private IAudioRouterCallback mCallback;

    /**
     * Every device gets the same callback, so its connection and SCO events reach the controller
     * directly.
     */
    public AudioRouteDeviceManager(final IAudioRouterCallback callback) {
        mCallback = callback;
        mBluetoothHeadsetScoDevice = new BluetoothHeadsetScoDevice(callback);
        mBuiltInEarpieceDevice = new BuiltInEarpieceDevice(callback);
        mBuiltInSpeakerDevice = new BuiltInSpeakerDevice(callback);
        mWiredHeadsetDevice = new WiredHeadsetDevice(callback);
        mUsbHeadsetDevice = new UsbHeadsetDevice(callback);
    }

    // public methods
    public String getCaptureDeviceName() {
        // mCurrentRouting only ever holds 0 or one of these flag values; for example, after
        // setAudioRouting(8, false) this returns the SCO device's name.
        switch (mCurrentRouting) {
            case 1: // earpiece
                return mBuiltInEarpieceDevice.getDeviceName();
            case 2: // loudspeaker
                return mBuiltInSpeakerDevice.getDeviceName();
            case 4: // wired headset
                return mWiredHeadsetDevice.getDeviceName();
            case 8: // bluetooth headset (SCO)
                return mBluetoothHeadsetScoDevice.getDeviceName();
            case 16: // usb headset
                return mUsbHeadsetDevice.getDeviceName();
        }
        return "";
    }

    /**
     * Capture and render always use the same device, so the render name is the capture name.
     */
    public String getRenderDeviceName() {
        return getCaptureDeviceName();
    }

    public String getSessionInfo() {
        // A failed check has already reported -1 or -2 through the callback; the caller gets only
        // this fixed text.
        if (check() != 0) {
            return "get failed.";
        }

        AudioManager audioManager = IAudioRouteDevice.getAudioManager();
        Context context = IAudioRouteDevice.getContext();
        // This reports whether the device has microphone hardware, not a permission; the record
        // permission is the separate check below.
        boolean appHasMicPermission = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
        boolean appHasRecordPermission = (ContextCompat.checkSelfPermission(context, permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);

        StringBuilder sb = new StringBuilder();
        // Produces one line of key:value pairs inside braces, e.g. "{ Audio State: audio_mode:...,
        // has_mic:true, ... permission:true }".
        sb.append("{ Audio State:")
                .append(" audio_mode:").append(IAudioRouteDevice.modeToString(audioManager.getMode())).append(", ")
                .append("has_mic:").append(appHasMicPermission).append(", ")
                .append("mic_muted:").append(audioManager.isMicrophoneMute()).append(", ")
                .append("music_active:").append(audioManager.isMusicActive()).append(", ")
                .append("speakerphone:").append(audioManager.isSpeakerphoneOn()).append(", ")
                .append("headset:").append(audioManager.isWiredHeadsetOn()).append(", ")
                .append("bt_sco:").append(audioManager.isBluetoothScoOn()).append(", ")
                .append("music_active:").append(audioManager.isMusicActive()).append(", ")
                .append("permission:").append(appHasRecordPermission)
                .append(" }")
        ;
        return sb.toString();
    }

    /**
     * Each device is released once and then nulled, so a second call skips them all; the result is
     * always 0.
     */
    public int release() {
        if (mBluetoothHeadsetScoDevice != null) {
            mBluetoothHeadsetScoDevice.release();
            mBluetoothHeadsetScoDevice = null;
        }

        if (mUsbHeadsetDevice != null) {
            mUsbHeadsetDevice.release();
            mUsbHeadsetDevice = null;
        }

        if (mWiredHeadsetDevice != null) {
            mWiredHeadsetDevice.release();
            mWiredHeadsetDevice = null;
        }

        if (mBuiltInSpeakerDevice != null) {
            mBuiltInSpeakerDevice.release();
            mBuiltInSpeakerDevice = null;
        }

        if (mBuiltInEarpieceDevice != null) {
            mBuiltInEarpieceDevice.release();
            mBuiltInEarpieceDevice = null;
        }

        if (mCallback != null) {
            mCallback = null;
        }
        return 0;
    }

    /**
     * Returns 0 on success, -1 or -2 from check(), -1 if the AudioManager is missing, or -7 for an
     * unknown routing, which is reported through the callback first.
     */
    @SuppressLint({"SwitchIntDef", "WrongConstant"})
    public int setAudioRouting(@IAudioRouteDevice.RoutingDeviceType int routing, boolean isMediaMode) {
        int status = check();
        if (status != 0) {
            return status;
        }

        AudioManager audioManager = IAudioRouteDevice.getAudioManager();
        if (audioManager == null) {
            BaeLogging.e(TAG, "setAudioRouting failed. AudioManager is null");
            return -1;
        }

        BaeLogging.w(TAG, "setAudioRouting, routing: " + routing
                + ", system mode: " + (IAudioRouteDevice.modeToString(audioManager.getMode()))
                + ", is_media_mode: " + isMediaMode);

        switch (routing) {
            case 2: // loudspeaker
                mBuiltInSpeakerDevice.activeDevice();
                break;
            case 1: // earpiece
                mBuiltInEarpieceDevice.activeDevice();
                break;
            case 8: // bluetooth headset (SCO)
                // In media mode SCO is not activated, and any running SCO link is stopped instead;
                // routing 8 is still recorded as current below.
                if (!isMediaMode) {
                    mBluetoothHeadsetScoDevice.activeDevice();
                } else {
                    if (audioManager.isBluetoothScoOn()) {
                        BaeLogging.w(TAG, "stopBluetoothSco because is_media_mode: true");
                        audioManager.stopBluetoothSco();
                        audioManager.setBluetoothScoOn(false);
                    }
                }
                break;
            case 4: // wired headset
                mWiredHeadsetDevice.activeDevice();
                break;
            case 16: // usb headset
                mUsbHeadsetDevice.activeDevice();
                break;
            default:
                // if unknown routing type
                mCallback.onError(-7, "setAudioRouting: " + routing);
                return -7;
        }
        mCurrentRouting = routing;
        BaeLogging.w(TAG, "setAudioRouting, success.");
        return 0;
    }

    // private methods
    @SuppressLint("WrongConstant")
    private int check() {
        // -1: no context, -2: no audio manager
        if (IAudioRouteDevice.getContext() == null) {
            // The context is tested before the AudioManager; each failure is reported once through
            // the callback and then returned, so callers only pass the code on.
            mCallback.onError(-1, null);
            return -1;
        }

        if (IAudioRouteDevice.getAudioManager() == null) {
            mCallback.onError(-2, null);
            return -2;
        }
        return 0;
    }
}
