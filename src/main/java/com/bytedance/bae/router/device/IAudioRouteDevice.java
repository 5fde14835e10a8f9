/*
 * Helpers shared by audio route devices: getContext supplies the application context,
 * getAudioManager builds on it, and searchConnectedDevice queries that manager for a device of a
 * given type. Subclasses must name the device and activate it, and they receive routing events
 * through the callback until release clears it.
 */
package com.bytedance.bae.router.device;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import com.bytedance.bae.base.BaeLogging;
import com.bytedance.bae.base.ContextUtils;
import com.bytedance.bae.router.IAudioRouterCallback;

import java.lang.ref.WeakReference;

public abstract class IAudioRouteDevice {

    /**
     * Set by the constructor and nulled by release, so code that uses it after release must check
     * for null.
     */
    public IAudioRouterCallback mCallback;

    public IAudioRouteDevice(IAudioRouterCallback callback) {
        mCallback = callback;
    }

    /**
     * Returns null, after logging which step failed, when either the context or the audio service
     * is unavailable. Callers must check the result.
     */
    public static AudioManager getAudioManager() {
        Context context = getContext();
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                return audioManager;
            } else {
                BaeLogging.e("IAudioRouterDevice", "getAudioManager failed. return null.");
            }
        } else {
            BaeLogging.e("IAudioRouterDevice", "getAudioManager failed. reason: Context is null obj. return null");
        }
        return null;
    }

    /**
     * Returns the application context from ContextUtils, or null with an error log when none is
     * set.
     */
    public static Context getContext() {
        WeakReference<Context> contextWeakReference = new WeakReference<>(ContextUtils.getApplicationContext());
        if (contextWeakReference.get() != null) {
            return contextWeakReference.get();
        } else {
            BaeLogging.e("IAudioRouterDevice", "getContext failed. return null.");
        }
        return null;
    }

    /**
     * After this, mCallback is null. Subclasses that override this should call it last, once their
     * own cleanup no longer needs the callback.
     */
    public void release() {
        if (mCallback != null) {
            mCallback = null;
        }
    }

    /**
     * Checks inputs and outputs alike and returns the first device whose type matches, or null.
     * Below API 23 (M) it always returns null, because getDevices does not exist there.
     */
    public AudioDeviceInfo searchConnectedDevice(int deviceType) {
        AudioManager audioManager = getAudioManager();
        if (audioManager == null) return null;
        AudioDeviceInfo[] deviceInfos;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            deviceInfos = audioManager.getDevices(AudioManager.GET_DEVICES_ALL);

            for (AudioDeviceInfo device : deviceInfos) {
                if (deviceType == device.getType()) {
                    return device;
                }
            }
        }
        return null;
    }

    abstract public String getDeviceName();

    abstract public void activeDevice();

    /**
     * Any value outside the four listed modes maps to "MODE_INVALID".
     */
    public static String modeToString(int mode) {
        switch (mode) {
            case AudioManager.MODE_NORMAL:
                return "MODE_NORMAL";
            case AudioManager.MODE_RINGTONE:
                return "MODE_RINGTONE";
            case AudioManager.MODE_IN_COMMUNICATION:
                return "MODE_IN_COMMUNICATION";
            case AudioManager.MODE_IN_CALL:
                return "MODE_IN_CALL";
            default:
                return "MODE_INVALID";
        }
    }

    public @interface RoutingDeviceType {
    }
}
