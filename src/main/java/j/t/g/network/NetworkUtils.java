package j.t.g.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity state shared by the players: a connectivity receiver (registered by whoever sets
 * receiverRegistered, unregistered once by the first player that clears it), the last known
 * state, and the minimum interval for cached DNS records (-1 turns that check off).
 */
public final class NetworkUtils {
    public static volatile boolean receiverRegistered;
    public static volatile long minIntervalMs = -1L;
    /** Last known state; assumed online until a check or broadcast says otherwise. */
    private static volatile boolean networkAvailable = true;
    private static volatile Context appContext;

    public static final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null) {
                isConnected(context);
            }
        }
    };

    private NetworkUtils() {
    }

    /** Checks the active network and remembers the result and the application context. */
    public static boolean isConnected(Context context) {
        if (context == null) {
            return networkAvailable;
        }
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        boolean connected;
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            connected = info != null && info.isConnected();
        } catch (Exception e) {
            return networkAvailable;
        }
        networkAvailable = connected;
        return connected;
    }

    /** Checks again when a context is known, otherwise returns the last known state. */
    public static boolean isNetworkAvailable() {
        Context context = appContext;
        return context != null ? isConnected(context) : networkAvailable;
    }
}
