/*
 * Tracks a Bluetooth headset as a pluggable audio route and drives its SCO voice link. The
 * constructor creates a Handler and asks the adapter for a headset profile proxy. When the proxy
 * connects, the receiver is registered, and broadcasts for headset connection, SCO audio state and
 * adapter power are turned into online, offline, SCO-connected and SCO-disconnected callbacks.
 * activeDevice clears the other routes and starts SCO. A delayed checker then restarts SCO until
 * the connected broadcast sets mBluetoothScoConnected or the retry limit is reached. release stops
 * SCO, closes the proxy, cancels pending checks and resets the shared flags.
 */
package com.bytedance.bae.router.device.impl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.bae.base.BaeLogging;
import com.bytedance.bae.router.IAudioRouterCallback;
import com.bytedance.bae.router.device.IAudioRouteDevice;
import com.bytedance.bae.router.device.IAudioRoutePlugDevice;
import com.bytedance.bdauditsdkbase.PrivateApiReportHelper;

import app.util.CommonUtils;

public class BluetoothHeadsetScoDevice extends IAudioRoutePlugDevice {

    /**
     * Runs the delayed SCO connection check; stays null if there is no context or no looper, and
     * then no checks are scheduled.
     */
    private Handler mHandler;
    private BluetoothProfile.ServiceListener mBluetoothServiceListener;
    public BluetoothAdapter mBluetoothAdapter;
    public BluetoothHeadset mBluetoothHeadset;
    /**
     * Set only by onScoConnected and cleared by onScoDisconnected or release; activeDevice refuses
     * to start while it is true.
     */
    private boolean mBluetoothScoConnected;
    /**
     * Number of SCO restarts made since the last start; reset to 0 on success, on timeout and in
     * release.
     */
    private int mBluetoothScoConnectCheckTimes;
    /**
     * Starts true and stays true until the headset profile service connects; while it is true, an
     * SCO disconnect also unregisters the receiver.
     */
    public boolean mPhoneBluetoothClosed = true;
    /**
     * Kept as one Runnable instance so postDelayed and removeCallbacks refer to the same object.
     */
    private final Runnable mBluetoothSCOConnectionCheckerRunnable =
    this::bluetoothSCOConnectionCheck;
    /**
     * Order matters: the Handler must exist before initBluetoothHeadset, because an
     * already-connected headset can be reported during that call.
     */
    public BluetoothHeadsetScoDevice(IAudioRouterCallback callback)
    {
        super(callback);

        initHandler();
        initBluetoothHeadset();
    }
    public static class BluetoothHeadsetBroadcastReceiver extends IAudioRoutePlugDevice
    .PlugDeviceBroadcastReceiver {
        /**
         * Per-receiver flag, so a new receiver instance treats its first SCO disconnected
         * broadcast as the initial state again.
         */
        private boolean firstScoBroadcast = true;

        public BluetoothHeadsetBroadcastReceiver(BluetoothHeadsetScoDevice device)
        {
            super(device);
        }
        @Override
        @SuppressLint("MissingPermission")
        public void onReceive(Context context, Intent intent)
        {
            final String action = intent.getAction();
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                // The -99 default matches no case, so an intent without the extra is ignored.
                final int state =
                intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -99);
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                BaeLogging.d("BluetoothHeadsetDevice", action + ":" + state);
                switch (state) {
                    case BluetoothHeadset.STATE_CONNECTED:
                        ((BluetoothHeadsetScoDevice) audioRoutePlugDevice).onDeviceOnline(device);
                        break;
                    case BluetoothHeadset.STATE_DISCONNECTED:
                        ((BluetoothHeadsetScoDevice) audioRoutePlugDevice).onDeviceOffline();
                        break;
                    default:
                        break;
                }
            }
            else if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
                // -99 here likewise falls into the default branch and does nothing.
                final int audioState =
                intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -99);
                switch (audioState) {
                    case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                        // The adapter is null when initialisation failed or after release, and
                        // then the SCO state cannot be confirmed against the headset profile.
                        if (((BluetoothHeadsetScoDevice) audioRoutePlugDevice).mBluetoothAdapter ==
                        null)
                        {
                            return;
                        }
                        // SCO is reported as connected only if the headset profile also reads
                        // STATE_CONNECTED; when the wrapper is blocked it returns 0, which never
                        // matches, so the event is dropped.
                        if (android_bluetooth_BluetoothAdapter_getProfileConnectionState_knot(com.bytedance.knot.base.Context.createInstance((((BluetoothHeadsetScoDevice) audioRoutePlugDevice)).mBluetoothAdapter, this, "com/bytedance/bae/router/device/impl/BluetoothHeadsetScoDevice$BluetoothHeadsetBroadcastReceiver", "onReceive", ""), BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED)
                        {
                            ((BluetoothHeadsetScoDevice) audioRoutePlugDevice).onScoConnected();}
                        break;
                    case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                        if (((BluetoothHeadsetScoDevice) audioRoutePlugDevice) != null)
                        {
                            // The first disconnected broadcast is the sticky initial state, not a real disconnect
                            if (!firstScoBroadcast) {
                                ((BluetoothHeadsetScoDevice) audioRoutePlugDevice).onScoDisconnected();
                            }
                            firstScoBroadcast = false;
                        }
                        break;
                    default:
                        break;
                }
            }
            else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -99);
                // If the adapter broadcast carries no device, this is null and
                // onDeviceOnline(BluetoothDevice) ignores it.
                final BluetoothDevice bluetoothDevice =
                intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                BaeLogging.d("BluetoothHeadsetDevice", action + ":" + state);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        ((BluetoothHeadsetScoDevice) audioRoutePlugDevice).onDeviceOnline(bluetoothDevice);
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        ((BluetoothHeadsetScoDevice) audioRoutePlugDevice).onDeviceOffline();
                        break;
                    default:
                        break;
                }
            }
        }
        // Queries the profile state only when the privacy agreement allows it; otherwise reports the call and returns 0.
        public static int android_bluetooth_BluetoothAdapter_getProfileConnectionState_knot(com.bytedance.knot.base.Context ctx, int profile) {
            if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
                PrivateApiReportHelper.record("android.bluetooth.BluetoothAdapter.getProfileConnectionState","", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
                return (((BluetoothAdapter) ctx.targetObject).getProfileConnectionState(profile));
            } else {
                CommonUtils.reportPrivateApi(false, "android.bluetooth.BluetoothAdapter.getProfileConnectionState", "PRIVATE_API_CALL", "android.bluetooth.BluetoothAdapter#getProfileConnectionState");
                return 0;
            }
        }
    }
    @Override
    public IntentFilter getIntentFilter() {
        // The action set must cover every branch of BluetoothHeadsetBroadcastReceiver.onReceive;
        // an action left out here is never delivered.
        IntentFilter filter =
        new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return filter;
    }
    /**
     * Raises the online callback only when setCurrentDevice accepts the device's name; a null
     * device is ignored.
     */
    @SuppressLint("MissingPermission")
    public void onDeviceOnline(BluetoothDevice device)
    {
        if (device != null && setCurrentDevice(device.getName())) {
            onDeviceOnline();
        }
    }
    /**
     * Same as the BluetoothDevice overload, but takes a name that is already known, used when a
     * connection is found during initialisation.
     */
    private void onDeviceOnline(String device)
    {
        if (device != null && setCurrentDevice(device)) {
            onDeviceOnline();
        }
    }
    @Override
    public void onDeviceOnline()
    {
        mCallback.onBluetoothHeadsetOnline();
    }
    /**
     * The callback runs before the current device is cleared. An offline event with no device
     * plugged in is only logged, so repeated disconnect and adapter-off broadcasts do not raise
     * the callback twice.
     */
    @Override
    public void onDeviceOffline()
    {
        if (devicePlugged()) {
            mCallback.onBluetoothHeadsetOffline();
            setCurrentDevice(null);
        } else {
            BaeLogging.e("BluetoothHeadsetDevice", "device not plugged.");
        }
    }
    /**
     * An SCO link with no plugged headset is ignored. Setting the flag here makes the next
     * scheduled check stop its retries.
     */
    public void onScoConnected()
    {
        if (!devicePlugged()) {
            return;
        }
        mCallback.onBluetoothScoConnected();
        mBluetoothScoConnected = true;
    }
    /**
     * Pending checks are cancelled before the early return, so no retries continue after a
     * disconnect, even if SCO never reported as connected.
     */
    public void onScoDisconnected()
    {
        if (mHandler != null && mBluetoothSCOConnectionCheckerRunnable != null) {
            mHandler.removeCallbacks(mBluetoothSCOConnectionCheckerRunnable);
        }
        if (!mBluetoothScoConnected) {
            return;
        }
        mCallback.onBluetoothScoDisconnected();
        mBluetoothScoConnected = false;
        // With no live profile service, nothing remains to listen for, so the receiver is dropped.
        if (mPhoneBluetoothClosed) {
            unregisterReceiver();
        }
    }
    /**
     * Fails with -4 when no headset is plugged in or SCO is already up. Otherwise it turns
     * speaker, wired headset and SCO routing off and stops any running SCO session, so
     * startBluetoothSco begins from a clean state.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void activeDevice()
    {
        if (!devicePlugged() || mBluetoothScoConnected) {
            mCallback.onError(-4, null);
            return;
        }
        final AudioManager audioManager = getAudioManager();
        if (audioManager == null) {
            return;
        }
        audioManager.setSpeakerphoneOn(false);
        audioManager.setWiredHeadsetOn(false);
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();
        startBluetoothSco();
    }
    @Override
    public void prepareForBroadcastReceiver()
    {
        setBroadcastReceiver(new BluetoothHeadsetBroadcastReceiver(this));
        setIntentFilter();
    }
    /**
     * An SCO state extra that is missing counts as disconnected, so only an explicit
     * SCO_AUDIO_STATE_CONNECTED marks SCO as up at registration time.
     */
    @Override
    public void afterRegisterReceiver(final Intent intent)
    {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
            final int audioState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE,
            AudioManager.SCO_AUDIO_STATE_DISCONNECTED);
            if (audioState == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                onScoConnected();
            } else {
                BaeLogging.i("BluetoothHeadsetDevice", "init BluetoothDevice sco not connected.");
            }
        }
    }
    @SuppressLint("WrongConstant")
    private void initHandler()
    {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        // Uses the calling thread's looper, so checks run on that thread; a thread without one
        // falls back to the main looper, and error -5 is reported if neither exists.
        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
            if (looper == null) {
                mCallback.onError(-5, null);
                return;
            }
        }
        mHandler = new Handler(looper);
    }
    private BluetoothProfile.ServiceListener createServiceListener()
    {
        return new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(final int profile, final BluetoothProfile proxy)
            {
                // The flag is cleared for any profile, but only HEADSET stores the proxy and
                // registers the receiver.
                mPhoneBluetoothClosed = false;
                BaeLogging.d("BluetoothHeadsetDevice", "createServiceListener: onServiceConnected");
                switch (profile) {
                    case BluetoothProfile.HEADSET:
                        mBluetoothHeadset = (BluetoothHeadset) proxy;
                        registerReceiver();
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void onServiceDisconnected(final int profile)
            {
                // On losing the headset service, SCO is stopped if it is on, so audio is not left
                // routed to a link that can no longer be tracked.
                mPhoneBluetoothClosed = true;
                BaeLogging.d("BluetoothHeadsetDevice", "createServiceListener: onServiceDisconnected");
                switch (profile) {
                    case BluetoothProfile.HEADSET:
                        mBluetoothHeadset = null;
                        final AudioManager audioManager = getAudioManager();
                        if (audioManager == null) {
                            return;
                        }
                        if (audioManager.isBluetoothScoOn()) {
                            audioManager.stopBluetoothSco();
                            audioManager.setBluetoothScoOn(false);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }
    /**
     * Each guard returns early, so a missing context, missing BLUETOOTH permission (error -8),
     * earlier setup or absent adapter leaves no proxy requested. A non-null listener marks setup
     * as already done.
     */
    private void initBluetoothHeadset()
    {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        if (!checkPermission(context)) {
            return;
        }
        if (mBluetoothServiceListener != null) {
            BaeLogging.d("BluetoothHeadsetDevice", "BluetoothServiceListener has already initialized.");
            return;
        }
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            BaeLogging.e("BluetoothHeadsetDevice", "BluetoothAdapter get failed.");
            return;
        }
        mBluetoothServiceListener = createServiceListener();
        // getProfileProxy answers asynchronously through the listener; res only tells whether the
        // request was accepted.
        final boolean res = mBluetoothAdapter.getProfileProxy(context, mBluetoothServiceListener,
        BluetoothProfile.HEADSET);
        // Checks right away, because a headset that connected before this object existed produces
        // no new connection broadcast; a match is reported under the fixed name
        // "bluetooth-headset".
        if (BluetoothProfile.STATE_CONNECTED == android_bluetooth_BluetoothAdapter_getProfileConnectionState_knot(com.bytedance.knot.base.Context.createInstance(mBluetoothAdapter, this, "com/bytedance/bae/router/device/impl/BluetoothHeadsetScoDevice", "initBluetoothHeadset", ""), BluetoothProfile.HEADSET)) {
            onDeviceOnline("bluetooth-headset");
        }
        BaeLogging.d("BluetoothHeadsetDevice", "initBluetoothHeadset finished. res: " + res);
    }
    /**
     * Tears down in reverse of setup: stop SCO, close the proxy, drop the references, cancel
     * checks, then reset counters before the superclass release.
     */
    @Override
    public void release()
    {
        final AudioManager audioManager = getAudioManager();
        if (audioManager != null && audioManager.isBluetoothScoOn()) {
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
        }
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
            mBluetoothAdapter = null;
        }
        if (mBluetoothServiceListener != null) {
            mBluetoothServiceListener = null;
        }
        if (mBluetoothHeadset != null) {
            mBluetoothHeadset = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mBluetoothSCOConnectionCheckerRunnable);
            mHandler = null;
        }
        mBluetoothScoConnectCheckTimes = 0;
        mBluetoothScoConnected = false;
        super.release();
        BaeLogging.d("BluetoothHeadsetDevice", "release finished.");
    }
    @SuppressLint("WrongConstant")
    private boolean checkPermission(final Context context)
    {
        final int res = context.checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH);
        if (res != PackageManager.PERMISSION_GRANTED) {
            mCallback.onError(-8,
            Manifest.permission.BLUETOOTH);
            return false;
        }
        return true;
    }
    private void retryStartBluetoothSco()
    {
        startBluetoothSco();
    }
    /**
     * Runs 4000 ms after each SCO start. If SCO never connects, the checks at 4 s, 8 s and 12 s
     * raise the counter 0→1→2→3 and each restarts SCO. The check at 16 s sees 3, reports error -3
     * and resets, so there are four starts in all.
     */
    @SuppressLint("WrongConstant")
    private void bluetoothSCOConnectionCheck()
    {
        BaeLogging.w("BluetoothHeadsetDevice", "bluetoothSCOConnectionCheck: " + mBluetoothScoConnectCheckTimes);
        if (mBluetoothScoConnected) {
            mHandler.removeCallbacks(mBluetoothSCOConnectionCheckerRunnable);
            mBluetoothScoConnectCheckTimes = 0;
        } else {
            if (mBluetoothScoConnectCheckTimes >=
                3) {
                mCallback.onError(-3,
                "time out for check sco while startBluetoothSco.");
                mBluetoothScoConnectCheckTimes = 0;
            } else {
                ++mBluetoothScoConnectCheckTimes;
                retryStartBluetoothSco();
            }
        }
    }
    /**
     * Each call posts a new check, which links retryStartBluetoothSco and
     * bluetoothSCOConnectionCheck into the retry loop until SCO connects or the limit is reached.
     */
    private void startBluetoothSco()
    {
        final AudioManager audioManager = getAudioManager();
        if (audioManager == null) {
            return;
        }
        audioManager.startBluetoothSco();
        audioManager.setBluetoothScoOn(true);
        if (mHandler != null) {
            // Check later whether SCO actually connected, retrying if not
            mHandler.postDelayed(mBluetoothSCOConnectionCheckerRunnable,
            4000L);
        }
    }
    // Queries the profile state only when the privacy agreement allows it; otherwise reports the call and returns 0.
    public static int android_bluetooth_BluetoothAdapter_getProfileConnectionState_knot(com.bytedance.knot.base.Context ctx, int profile) {
        // Returning 0 when the call is not allowed makes callers read the profile as not
        // connected.
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            PrivateApiReportHelper.record("android.bluetooth.BluetoothAdapter.getProfileConnectionState","", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return (((BluetoothAdapter) ctx.targetObject).getProfileConnectionState(profile));
        } else {
            CommonUtils.reportPrivateApi(false, "android.bluetooth.BluetoothAdapter.getProfileConnectionState", "PRIVATE_API_CALL", "android.bluetooth.BluetoothAdapter#getProfileConnectionState");
            return 0;
        }
    }
}
