/*
 * Base for audio devices that appear and vanish through broadcasts. The constructor runs
 * prepareForBroadcastReceiver and then registerReceiver, so a subclass must supply its receiver
 * and filter inside that hook. The hook runs before the subclass's own field initializers and
 * constructor body, so any fields it relies on are still unset. The receiver records the attached
 * device by name through setCurrentDevice. release unregisters the receiver, breaks its
 * back-reference, clears the state, and then clears the callback.
 */
package com.bytedance.bae.router.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bytedance.bae.base.BaeLogging;
import com.bytedance.bae.router.IAudioRouterCallback;

public abstract class IAudioRoutePlugDevice extends IAudioRouteDevice {
    /**
     * Null means nothing is plugged in, which devicePlugged and getDeviceName both report.
     */
    private PlugDeviceInfo mCurrentDevice;

    private IntentFilter mIntentFilter;
    private PlugDeviceBroadcastReceiver mBroadcastReceiver;

    /**
     * Stops registerReceiver from registering the same receiver twice. unregisterReceiver and
     * release reset it.
     */
    private boolean registered;

    public IAudioRoutePlugDevice(IAudioRouterCallback callback) {
        super(callback);
        prepareForBroadcastReceiver();
        registerReceiver();
    }

    /**
     * Must call setBroadcastReceiver and setIntentFilter, or registerReceiver logs an error and
     * registers nothing.
     */
    public abstract void prepareForBroadcastReceiver();

    public abstract void onDeviceOnline();

    public abstract void onDeviceOffline();

    /**
     * Returns whether the stored device changed. With "A" stored, "A" returns false and the same
     * object is kept, while "B" replaces it and returns true. A null name always clears the device
     * and returns true, even when none was stored.
     */
    public boolean setCurrentDevice(String name) {
        if (name == null) {
            mCurrentDevice = null;
            return true;
        }

        boolean changed = mCurrentDevice == null || !name.equals(mCurrentDevice.getName());
        if (changed) {
            mCurrentDevice = new PlugDeviceInfo(name);
        }
        return changed;
    }

    public boolean devicePlugged() {
        return mCurrentDevice != null;
    }

    @Override
    public String getDeviceName() {
        if (mCurrentDevice != null) return mCurrentDevice.getName();
        return "None-disconnected";
    }

    public BroadcastReceiver getBroadcastReceiver() {
        return mBroadcastReceiver;
    }

    public abstract IntentFilter getIntentFilter();

    /**
     * Fills the field from the subclass's getIntentFilter; registerReceiver reads only this field.
     */
    public void setIntentFilter() {
        this.mIntentFilter = getIntentFilter();
    }

    public void setBroadcastReceiver(PlugDeviceBroadcastReceiver broadcastReceiver) {
        this.mBroadcastReceiver = broadcastReceiver;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    /**
     * Does nothing while registered or without a context. The Intent returned by registration is
     * the current sticky broadcast matching the filter, or null. afterRegisterReceiver receives it
     * so a subclass can pick up the state that existed before registration.
     */
    public void registerReceiver() {
        if (isRegistered()) {
            return;
        }
        Context context = getContext();
        if (context == null) return;
        if (mBroadcastReceiver == null || mIntentFilter == null) {
            BaeLogging.e("IAudioRoutePlugDevice", "registerReceiver failed. mBroadcastReceiver: " + mBroadcastReceiver + ", mIntentFilter: " + mIntentFilter);
            return;
        }

        Intent intent = context.registerReceiver(mBroadcastReceiver, mIntentFilter);
        setRegistered(true);
        BaeLogging.d("IAudioRoutePlugDevice", "registerReceiver:" + getBroadcastReceiver());
        afterRegisterReceiver(intent);
    }

    public void afterRegisterReceiver(Intent intent) {

    }

    /**
     * Any exception, including one from a null context or receiver, is logged rather than thrown.
     * The finally block marks the receiver unregistered whether or not the call succeeded.
     */
    public void unregisterReceiver() {
        try {
            Context context = getContext();
            BaeLogging.d("IAudioRoutePlugDevice", "unregisterReceiver:" + mBroadcastReceiver);
            context.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver.clearAbortBroadcast();
        } catch (Exception e) {
            BaeLogging.e("IAudioRoutePlugDevice", "unregisterReceiver crash." + e.getMessage());
        } finally {
            setRegistered(false);
        }
    }

    @Override
    public void release() {
        // Unregistering must come before the receiver is released and nulled, because
        // unregisterReceiver works on mBroadcastReceiver.
        if (mBroadcastReceiver != null) {
            unregisterReceiver();

            mBroadcastReceiver.release();
            mBroadcastReceiver = null;
        }

        if (mCurrentDevice != null) {
            mCurrentDevice = null;
        }

        if (mIntentFilter != null) {
            mIntentFilter = null;
        }

        registered = false;

        // Runs last, so the callback stays available during the cleanup above.
        super.release();

    }

    public static class PlugDeviceInfo {
        private String name;

        public PlugDeviceInfo(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Holds a back-reference to its owning device. After release that reference is null, so
     * receiving code must check it.
     */
    public static abstract class PlugDeviceBroadcastReceiver extends BroadcastReceiver {
        public IAudioRoutePlugDevice audioRoutePlugDevice;

        public PlugDeviceBroadcastReceiver(IAudioRoutePlugDevice audioRoutePlugDevice) {
            this.audioRoutePlugDevice = audioRoutePlugDevice;
        }

        public void release() {
            audioRoutePlugDevice = null;
        }
    }

}
