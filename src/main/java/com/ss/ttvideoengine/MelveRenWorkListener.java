/*
 * Tracks the device's connection type code and Wi-Fi signal level, and reports each change to
 * weakly held ProgressListener objects. onReceive handles two broadcasts. A connectivity change
 * recomputes networkType and notifies listeners with kind 0. An RSSI change is acted on only while
 * networkType is 0 (Wi-Fi connected or connecting); it recomputes signalLevel and notifies with
 * kind 1. Both paths walk the listener list under the shared lock and prune cleared references as
 * they go. The nested NetworkTables singleton holds fixed lookup maps and a lazily checked index.
 */
package com.ss.ttvideoengine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import app.player.ProgressListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MelveRenWorkListener extends BroadcastReceiver {

    /**
     * Starts at 1000, the same code onReceive assigns when the type cannot be determined, so a
     * first broadcast ending in 1000 notifies nobody.
     */
    public int networkType = 1000;
    /**
     * Starts at 10, the value signalStrength keeps when no level can be read, so an unreadable
     * RSSI broadcast never counts as a change.
     */
    public int signalLevel = 10;

    public static int[] intCache;
    public static String[] stringCache;
    public static MelveRenWorkListener instance;
    /**
     * Held by onReceive while it swaps a value and walks the listener list, so two notification
     * passes do not interleave.
     */
    public Lock lock = new ReentrantLock();
    /**
     * Weak references do not keep listeners alive; entries whose referent has been collected are
     * removed during the next notification pass.
     */
    public ArrayList<WeakReference<ProgressListener>> listeners = new ArrayList<>();

    /**
     * The constructor is private, so instances come only from getInstance, which creates one and
     * then reuses it; it also allocates the two static caches with ten slots each.
     */
    private MelveRenWorkListener() {
        intCache = new int[10];
        stringCache = new String[10];
    }
    public static synchronized MelveRenWorkListener getInstance() {
        if (instance == null) {
            instance = new MelveRenWorkListener();
        }
        return instance;
    }

    /**
     * Each broadcast updates at most one of networkType or signalLevel and notifies listeners only
     * when that value actually changes.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Skips the sticky broadcast replayed at registration, so only live changes are reported.
        if (isInitialStickyBroadcast() || intent == null) {
            return;
        }
        if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())
                && 0 == this.networkType) {
            int signalStrength = 10;
            if(context != null) {
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if(connectivityManager != null) {
                        // The extra defaults to -70 when the intent does not carry it.
                        int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -70);
                        // System level 0..3 shifted to 1..4
                        int level = WifiManager.calculateSignalLevel(rssi, 4) + 1;
                        // calculateSignalLevel with 4 levels returns 0..3, so a successful read
                        // gives 1..4 and never the initial 10.
                        signalStrength = level;
                    }
                } catch (Exception e) {
                    e.toString();
                }
            }
            if (signalStrength != signalLevel) {
                lock.lock();
                // The old value is kept so listeners receive both previous and new values, e.g.
                // onProgress(1, 2, 4) when the level rises from 2 to 4.
                final int prevose = signalLevel;
                signalLevel = signalStrength;
                listeners.size();
                for (Iterator<WeakReference<ProgressListener>> iter = listeners.iterator(); iter.hasNext();) {
                    ProgressListener listener = iter.next().get();
                    // Removing through the iterator keeps the loop valid while dropping collected
                    // listeners.
                    if (listener == null) {
                        iter.remove();
                        continue;
                    }
                    listener.onProgress(1, prevose, signalLevel);
                }
                lock.unlock();
            }
            return;
        } else if(!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        intent.getAction();
        // Ends as -1 when there is no connectivity service or no available active network, and as
        // 1000 when context is null, mobile info is missing or disconnected, or a query throws.
        int mNetWorkType = -1;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivityManager != null) {
                try {
                    NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
                    if(activeInfo != null && activeInfo.isAvailable()) {
                        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        NetworkInfo.State wifiState;
                        // A Wi-Fi network that is connected or connecting takes precedence over
                        // mobile and gives code 0.
                        if (wifiNetworkInfo != null && (wifiState = wifiNetworkInfo.getState()) != null
                                && (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING)) {
                            mNetWorkType = 0;
                        } else {
                            NetworkInfo mNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                            if(mNetworkInfo != null) {
                                NetworkInfo.State mobileState = mNetworkInfo.getState();
                                // The subtype is read from the active network's info, not from the
                                // mobile info.
                                int nSubType = activeInfo.getSubtype();
                                String info = "state: " + mobileState + ", subtype: " + nSubType;
                                if (mobileState != null && (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING)) {
                                    // Maps subtype to a code. It gives 2 for 1xRTT, EDGE, GPRS and
                                    // raw values 11 and 16; 3 for CDMA, EVDO,
                                    // HSPA/HSDPA/HSUPA/HSPAP, UMTS and raw values 12, 14 and 17; 1
                                    // for 13; and 4 for 20.
                                    switch (nSubType) {
                                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                                        case TelephonyManager.NETWORK_TYPE_EDGE:
                                        case TelephonyManager.NETWORK_TYPE_GPRS:
                                            mNetWorkType = 2;
                                            break;
                                        case 11: //TelephonyManager.NETWORK_TYPE_IDEN
                                            mNetWorkType = 2;
                                            break;

                                        case TelephonyManager.NETWORK_TYPE_CDMA:
                                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                                        case TelephonyManager.NETWORK_TYPE_HSPA:
                                            mNetWorkType = 3;
                                            break;
                                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                                            mNetWorkType = 3;
                                            break;
                                        case 12: //TelephonyManager.NETWORK_TYPE_EVDO_B
                                            mNetWorkType = 3;
                                            break;
                                        case 14: //TelephonyManager.NETWORK_TYPE_EHRPD
                                            mNetWorkType = 3;
                                            break;
                                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                                            mNetWorkType = 3;
                                            break;
                                        case TelephonyManager.NETWORK_TYPE_UMTS:
                                            mNetWorkType = 3;
                                            break;
                                        case 13:  //TelephonyManager.NETWORK_TYPE_LTE
                                            mNetWorkType = 1;
                                            break;
                                        case 17: //TelephonyManager.NETWORK_TYPE_TD_SCDMA
                                            mNetWorkType = 3;
                                            break;

                                        case 16: // TelephonyManager.NETWORK_TYPE_GSM
                                            mNetWorkType = 2;
                                            break;

                                        case 20: // TelephonyManager.NETWORK_TYPE_NR
                                            mNetWorkType = 4;
                                            break;

                                        // Any subtype not listed, such as 0, gives 6.
                                        default:
                                            mNetWorkType = 6;
                                    }
                                } else {
                                    // Mobile info exists but the mobile network is neither
                                    // connected nor connecting.
                                    mNetWorkType = 1000;
                                }
                            } else {
                                mNetWorkType = 1000;
                            }
                        }
                    } else {
                        mNetWorkType = -1;
                    }
                } catch (Exception e) {
                    e.toString();
                    // A failing query is treated like an undeterminable type rather than as no
                    // network.
                    mNetWorkType = 1000;
                }
            } else {
                mNetWorkType = -1;
            }
        } else {
            mNetWorkType = 1000;
        }

        // A new type other than 0 also stops RSSI handling, leaving signalLevel at its last value.
        if (mNetWorkType != this.networkType) {
            lock.lock();
            final int prevose =  this.networkType;
            this.networkType = mNetWorkType;
            listeners.size();
            for (Iterator<WeakReference<ProgressListener>> iter = listeners.iterator(); iter.hasNext();) {
                ProgressListener listener = iter.next().get();
                if (listener == null) {
                    iter.remove();
                    continue;
                }
                listener.onProgress(0, prevose, this.networkType);
            }
            lock.unlock();
        }
    }

    /**
     * Builds three fixed lookup maps in its constructor and is reached through a lazily created
     * shared instance.
     */
    public static class NetworkTables {

        /**
         * Guards the one-time creation in getInstance; instance is volatile so an unlocked reader
         * sees a fully constructed object.
         */
        public static final ReentrantLock lock = new ReentrantLock();
        public static volatile NetworkTables instance;
        /**
         * Keys are strings, so lookups must use the text form, e.g. "-1" and not the integer -1.
         */
        public Map<String, Double> rssiWeights;
        public Map<String, Double> qualityWeights;
        /**
         * Each pair "a_b" with a and b in 1..4 maps to a distinct code 0..15, not in row order;
         * for example "1_4" gives 5 and "2_1" gives 3.
         */
        public Map<String, Integer> networkCodes;
        public int index = -1;
        public boolean pending = true;

        public NetworkTables() {
            rssiWeights = new HashMap<>();
            rssiWeights.put("-1", 1.8); rssiWeights.put("2", 93.0);
            rssiWeights.put("3", 70.0); rssiWeights.put("4", 26.0);
            rssiWeights.put("5", 12.0); rssiWeights.put("6", 7.0);
            rssiWeights.put("7", 2.0); rssiWeights.put("8", 1.0);

            qualityWeights = new HashMap<>();
            qualityWeights.put("excellent", 1d); qualityWeights.put("good", 2.4d);
            qualityWeights.put("unknown", 5.4d); qualityWeights.put("medium", 7.6d);
            qualityWeights.put("weak", 20.6d); qualityWeights.put("unavailable", 36d);

            networkCodes = new HashMap<>();
            networkCodes.put("1_1", 0); networkCodes.put("1_2", 1); networkCodes.put("1_3", 2);
            networkCodes.put("2_1", 3); networkCodes.put("2_2", 4); networkCodes.put("1_4", 5);
            networkCodes.put("2_3", 6); networkCodes.put("3_1", 7); networkCodes.put("3_2", 8);
            networkCodes.put("3_3", 9); networkCodes.put("2_4", 10); networkCodes.put("3_4", 11);
            networkCodes.put("4_1", 12); networkCodes.put("4_2", 13); networkCodes.put("4_3", 14);
            networkCodes.put("4_4", 15);
        }
        /**
         * Checks once without the lock and again inside it, so concurrent first callers still
         * build only one instance.
         */
        public static NetworkTables getInstance() {
            if (instance == null) {
                lock.lock();
                if (instance == null) {
                    instance = new NetworkTables();
                }
                lock.unlock();
            }
            return instance;
        }

        /**
         * The check runs only while pending is true and then clears it, so every later call
         * returns index directly.
         */
        public int getIndex() {
            if (pending) {
                if (rssiWeights != null && qualityWeights != null && networkCodes != null) {
                    MelveRenWorkListener listener = MelveRenWorkListener.instance;
                }
                pending = false;
            }
            return index;
        }
    }
}
