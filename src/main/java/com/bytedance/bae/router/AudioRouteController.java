/*
 * Bridges Java audio-route events to a native controller that is identified by a long pointer. The
 * constructor creates an AudioRouteDeviceManager with this object as its callback, so device
 * changes arrive through the IAudioRouterCallback methods. Each event is logged and then forwarded
 * to the matching native method while the pointer is nonzero. Errors are only logged, never
 * forwarded. The private helpers pass name, session and routing requests to the manager, and
 * release() clears the pointer and drops the manager, so later events are only logged.
 */
package com.bytedance.bae.router;

import com.bytedance.bae.base.BaeLogging;
import com.bytedance.bae.router.device.AudioRouteDeviceManager;

public class AudioRouteController implements IAudioRouterCallback {
    private static final String TAG = "AudioRouteController";

    /**
     * Zero marks the controller as released; each event forwarder and release() test it before
     * acting.
     */
    private long mNativeAudioRouteControllerPtr;
    private AudioRouteDeviceManager mAudioRouteDeviceManager;

    public AudioRouteController(final long nativeAudioRouteControllerPtr) {
        mNativeAudioRouteControllerPtr = nativeAudioRouteControllerPtr;
        // Passing this lets the manager's device objects report events back through the callback
        // methods below.
        mAudioRouteDeviceManager = new AudioRouteDeviceManager(this);
    }

    @Override
    public void onBluetoothHeadsetOffline() {
        BaeLogging.d(TAG, "onBluetoothHeadsetOffline, nativePtr: " + mNativeAudioRouteControllerPtr);
        // An event that arrives while the pointer is zero is logged but not forwarded; the same
        // guard is repeated in each handler below.
        if (mNativeAudioRouteControllerPtr != 0) {
            onBluetoothHeadsetOffline(mNativeAudioRouteControllerPtr);
        }
    }

    @Override
    public void onBluetoothHeadsetOnline() {
        BaeLogging.d(TAG, "onBluetoothHeadsetOnline, nativePtr: " + mNativeAudioRouteControllerPtr);
        if (mNativeAudioRouteControllerPtr != 0) {
            onBluetoothHeadsetOnline(mNativeAudioRouteControllerPtr);
        }
    }

    @Override
    public void onBluetoothScoConnected() {
        BaeLogging.d(TAG, "onBluetoothScoConnected, nativePtr: " + mNativeAudioRouteControllerPtr);
        if (mNativeAudioRouteControllerPtr != 0) {
            onBluetoothScoConnected(mNativeAudioRouteControllerPtr);
        }
    }

    @Override
    public void onBluetoothScoDisconnected() {
        BaeLogging.d(TAG, "onBluetoothScoDisconnected, nativePtr: " + mNativeAudioRouteControllerPtr);
        if (mNativeAudioRouteControllerPtr != 0) {
            onBluetoothScoDisconnected(mNativeAudioRouteControllerPtr);
        }
    }

    @Override
    public void onError(@RouteCallbackErrorCode int errorCode, String message) {
        if (message != null) {
            BaeLogging.e(TAG, String.format("code: %d, msg: %s", errorCode, message));
        } else {
            BaeLogging.e(TAG, String.format("code: %d", errorCode));
        }
    }

    @Override
    public void onUsbHeadsetOffline() {
        BaeLogging.d(TAG, "onUsbHeadsetOffline, nativePtr: " + mNativeAudioRouteControllerPtr);
        if (mNativeAudioRouteControllerPtr != 0) {
            onUsbHeadsetOffline(mNativeAudioRouteControllerPtr);
        }
    }

    @Override
    public void onUsbHeadsetOnline() {
        BaeLogging.d(TAG, "onUsbHeadsetOnline, nativePtr: " + mNativeAudioRouteControllerPtr);
        if (mNativeAudioRouteControllerPtr != 0) {
            onUsbHeadsetOnline(mNativeAudioRouteControllerPtr);
        }
    }

    @Override
    public void onWiredHeadsetOffline() {
        BaeLogging.d(TAG, "onWiredHeadsetOffline, nativePtr: " + mNativeAudioRouteControllerPtr);
        if (mNativeAudioRouteControllerPtr != 0) {
            onWiredHeadsetOffline(mNativeAudioRouteControllerPtr);
        }
    }

    @Override
    public void onWiredHeadsetOnline() {
        BaeLogging.d(TAG, "onWiredHeadsetOnline, nativePtr: " + mNativeAudioRouteControllerPtr);
        if (mNativeAudioRouteControllerPtr != 0) {
            onWiredHeadsetOnline(mNativeAudioRouteControllerPtr);
        }
    }

    //
    // private methods
    //
    private String getCaptureDeviceName() {
        // These helpers pass straight to the manager, which release() sets to null, so they belong
        // before release().
        return mAudioRouteDeviceManager.getCaptureDeviceName();
    }

    private String getRenderDeviceName() {
        return mAudioRouteDeviceManager.getRenderDeviceName();
    }

    private String getSessionInfo() {
        return mAudioRouteDeviceManager.getSessionInfo();
    }

    private int release() {
        // only the first call releases the device manager
        if (mNativeAudioRouteControllerPtr != 0) {
            // Clearing the pointer before the manager is torn down also stops the event handlers
            // from forwarding anything raised during or after teardown.
            mNativeAudioRouteControllerPtr = 0;
            BaeLogging.d(TAG, "release(Java)");
            // The result is the manager's release status, which for AudioRouteDeviceManager is
            // always 0.
            int ret = mAudioRouteDeviceManager.release();
            mAudioRouteDeviceManager = null;
            BaeLogging.d(TAG, "release(Java) finished");
            return ret;
        } else {
            BaeLogging.d(TAG, "already released.");
            return 0;
        }
    }

    private int setAudioRouting(int audioRouting, boolean isMediaMode) {
        // Returns the manager's status: 0 on success, -1 or -2 from its checks, or -7 for an
        // unknown routing value.
        return mAudioRouteDeviceManager.setAudioRouting(audioRouting, isMediaMode);
    }

    //
    // native methods
    //
    private native void onBluetoothHeadsetOffline(long nativePtr);
    /**
     * Native entry points; each takes the stored pointer and is reached only through the nonzero
     * checks above.
     */
    private native void onBluetoothHeadsetOnline(long nativePtr);
    private native void onBluetoothScoDisconnected(long nativePtr);
    private native void onBluetoothScoConnected(long nativePtr);
    private native void onUsbHeadsetOffline(long nativePtr);
    private native void onUsbHeadsetOnline(long nativePtr);
    private native void onWiredHeadsetOffline(long nativePtr);
    private native void onWiredHeadsetOnline(long nativePtr);
}
