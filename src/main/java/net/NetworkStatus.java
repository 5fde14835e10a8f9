package net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

/**
 * The device's network connection as the system reports it: whether one is up, of which kind, and
 * the last state {@link #update} read.
 */
public final class NetworkStatus {

    /**
     * The kind of the active connection; NONE when there is none, UNKNOWN when it could not be read.
     */
    public enum NetworkType {
        NONE, UNKNOWN, MOBILE, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_5G, WIFI;

        public boolean isAvailable() {
            return this != NONE;
        }
    }

    /**
     * Whether the network can be used; UNKNOWN (not read) counts as usable.
     */
    public enum State {
        NONE, UNKNOWN, MOBILE, WIFI;

        public boolean isAvailable() {
            return this != NONE;
        }
    }

    /**
     * The state the last {@link #update} read; UNKNOWN before the first one.
     */
    public static volatile State state = State.UNKNOWN;

    private static volatile Context appContext;

    private NetworkStatus() {
    }

    /**
     * Keeps the application context for later updates.
     */
    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * Reads the current state into {@link #state}.
     */
    public static void update(Context context) {
        Context ctx = context != null ? context : appContext;
        if (ctx != null) {
            state = currentStatus(ctx);
        }
    }

    private static NetworkCapabilities activeCapabilities(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return null;
            }
            Network network = cm.getActiveNetwork();
            return network == null ? null : cm.getNetworkCapabilities(network);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True when an active connection reaches the internet.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkCapabilities caps = activeCapabilities(context);
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * Same as {@link #isNetworkAvailable}.
     */
    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * Same as {@link #isNetworkAvailable}.
     */
    public static boolean isAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * The current state: NONE without a connection, WIFI or MOBILE by transport, UNKNOWN for
     * other transports.
     */
    public static State currentStatus(Context context) {
        NetworkCapabilities caps = activeCapabilities(context);
        if (caps == null || !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            return State.NONE;
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return State.WIFI;
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return State.MOBILE;
        }
        return State.UNKNOWN;
    }

    /**
     * The kind of the active connection, with the mobile generation when the system tells it.
     */
    public static NetworkType getNetworkType(Context context) {
        NetworkCapabilities caps = activeCapabilities(context);
        if (caps == null) {
            return NetworkType.NONE;
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return NetworkType.WIFI;
        }
        if (!caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return NetworkType.UNKNOWN;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int type = tm == null ? TelephonyManager.NETWORK_TYPE_UNKNOWN : tm.getDataNetworkType();
            switch (type) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NetworkType.MOBILE_2G;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return NetworkType.MOBILE_3G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NetworkType.MOBILE_4G;
                case TelephonyManager.NETWORK_TYPE_NR:
                    return NetworkType.MOBILE_5G;
                default:
                    return NetworkType.MOBILE;
            }
        } catch (SecurityException e) {
            // Reading the generation needs READ_PHONE_STATE; without it the kind is just mobile.
            return NetworkType.MOBILE;
        }
    }
}
