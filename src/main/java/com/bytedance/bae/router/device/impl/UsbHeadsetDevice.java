/*
 * Tracks a USB audio-class device as a plug-in audio route and switches audio routing to it. At
 * construction it scans the devices UsbManager already lists and reports each audio-class one
 * online. After that, the nested receiver handles attach and detach broadcasts, checks the device
 * class and forwards to onDeviceOnline or onDeviceOffline. The current device name is kept both in
 * the base class through setCurrentDevice and in mCurrentUsbDeviceName, so a detach is acted on
 * only for the recorded device. prepareForBroadcastReceiver supplies the base class with this
 * receiver and sets the intent filter.
 */
package com.bytedance.bae.router.device.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;

import com.bytedance.bae.base.BaeLogging;
import com.bytedance.bae.router.IAudioRouterCallback;
import com.bytedance.bae.router.device.IAudioRoutePlugDevice;

import java.util.Map;

public class UsbHeadsetDevice extends IAudioRoutePlugDevice {
    /**
     * Name of the device last reported online; detach events that carry any other device name are
     * ignored.
     */
    private String mCurrentUsbDeviceName;

    public UsbHeadsetDevice(IAudioRouterCallback callback) {
        super(callback);
        initUsbHeadset();
    }

    private void initUsbHeadset() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // If several audio-class devices are attached, each is reported online in iteration order,
        // so the last one visited becomes the current device.
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        Map<String, UsbDevice> devices = manager.getDeviceList();
        for (String key: devices.keySet()) {
            UsbDevice device = devices.get(key);
            if (isUsbHeadsetDevice(device)) {
                onDeviceOnline(device);
            }
        }
        BaeLogging.d("UsbHeadsetDevice", "initUsbHeadset finished.");
    }

    @SuppressLint("WrongConstant")
    @Override
    public void activeDevice() {
        // With no recorded device, reports error -4 with no detail to the callback instead of
        // changing the route.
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
        // Wired-headset routing is enabled last, after speakerphone and Bluetooth SCO are off; USB
        // audio uses the same flag as an analog headset here.
        audioManager.setWiredHeadsetOn(true);
    }

    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        return intentFilter;
    }

    /**
     * Returns true when any interface of any configuration has the USB audio class; for example, a
     * device with one configuration whose second of three interfaces is audio class qualifies,
     * even though its other interfaces belong to other classes. Returns false for a null device or
     * when no Context is available.
     */
    public boolean isUsbHeadsetDevice(UsbDevice device) {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        if (device == null) {
            return false;
        }
        int configurationCount = device.getConfigurationCount();
        boolean isAudioClass = false;
        // find for USB_CLASS_AUDIO interface
        for (int j = 0; j < configurationCount; j++) {
            UsbConfiguration configuration = device.getConfiguration(j);
            int interfaceCount = configuration.getInterfaceCount();
            for (int k = 0; k < interfaceCount; k++) {
                UsbInterface usbInterface = configuration.getInterface(k);
                if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_AUDIO) {
                    isAudioClass = true;
                }
            }
        }
        return isAudioClass;
    }

    @Override
    public void onDeviceOffline() {
        // Reports offline only while a device is current, so repeated detaches give one callback.
        // Detaches of other audio-class devices are filtered out by onDeviceOffline(UsbDevice).
        if (devicePlugged()) {
            setCurrentDevice(null);
            mCallback.onUsbHeadsetOffline();
        }
    }

    /**
     * Records the device name in both places, then notifies the callback; a null device is
     * ignored. A second attach replaces the recorded name without any offline callback.
     */
    public void onDeviceOnline(UsbDevice device) {
        if (device != null) {
            setCurrentDevice(device.getDeviceName());
            mCurrentUsbDeviceName = device.getDeviceName();
            onDeviceOnline();
        }
    }

    private void onDeviceOffline(UsbDevice device) {
        // Only a detach of the recorded device name leads to offline handling.
        if (device != null && device.getDeviceName().equals(mCurrentUsbDeviceName)) {
            onDeviceOffline();
        }
    }

    @Override
    public void prepareForBroadcastReceiver() {
        setBroadcastReceiver(new UsbHeadsetBroadcastReceiver(this));
        setIntentFilter();
    }

    @Override
    public void release() {
        // Clears the recorded device before the base-class release runs.
        setCurrentDevice(null);
        super.release();
        BaeLogging.d("UsbHeadsetDevice", "release finished.");
    }

    private void onDeviceOnline(String device) {
        if (device != null) {
            setCurrentDevice(device);
            mCurrentUsbDeviceName = device;
            onDeviceOnline();
        }
    }

    @Override
    public void onDeviceOnline() {
        // Only notifies the callback; the callers in this class record the current device before
        // calling it.
        mCallback.onUsbHeadsetOnline();
    }

    public static class UsbHeadsetBroadcastReceiver extends PlugDeviceBroadcastReceiver {
        public UsbHeadsetBroadcastReceiver(UsbHeadsetDevice usbHeadsetDevice) {
            super(usbHeadsetDevice);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                // The device comes from the EXTRA_DEVICE extra; if that extra is absent the value
                // is null, and isUsbHeadsetDevice rejects it.
                UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // Devices that are not audio class are only logged, so they never change the
                // current device.
                if (((UsbHeadsetDevice) audioRoutePlugDevice).isUsbHeadsetDevice(usbDevice)) {
                    BaeLogging.d("UsbHeadsetDevice", "Headset usb connected");
                    ((UsbHeadsetDevice) audioRoutePlugDevice).onDeviceOnline(usbDevice);
                } else {
                    BaeLogging.w("UsbHeadsetDevice", "Headset unknown usb device detected attached");
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
                UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // The class check runs on detach too, before the device name is compared.
                if (((UsbHeadsetDevice) audioRoutePlugDevice).isUsbHeadsetDevice(usbDevice)) {
                    BaeLogging.d("UsbHeadsetDevice", "Headset usb disconnected");
                    ((UsbHeadsetDevice) audioRoutePlugDevice).onDeviceOffline(usbDevice);
                } else {
                    BaeLogging.w("UsbHeadsetDevice", "Headset unknown usb device detected datached");
                }
            }
        }
    }
}
