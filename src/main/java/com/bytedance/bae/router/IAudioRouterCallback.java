/*
 * Declares the headset and Bluetooth SCO connection events that the routing layer reports, plus an
 * error callback that carries a code (such as -1, -2 or -7 from AudioRouteDeviceManager) and an
 * optional message.
 */
package com.bytedance.bae.router;

public interface IAudioRouterCallback {
    @interface RouteCallbackErrorCode {
    }

    // events
    void onBluetoothHeadsetOffline();

    void onBluetoothHeadsetOnline();

    void onBluetoothScoConnected();

    void onBluetoothScoDisconnected();

    void onUsbHeadsetOffline();

    void onUsbHeadsetOnline();

    void onWiredHeadsetOffline();

    void onWiredHeadsetOnline();

    // error
    void onError(@RouteCallbackErrorCode int errorCode, String message);
}
