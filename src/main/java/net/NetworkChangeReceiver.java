package net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import app.download.PrivateApiManager;

/**
 * Keeps a {@link NetworkMonitor}'s network type current: each connectivity broadcast reads the
 * type again, under the same privacy switch the monitor reads it with.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    public final NetworkMonitor monitor;

    public NetworkChangeReceiver(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        monitor.networkType = PrivateApiManager.config.enabled
                ? NetworkStatus.getNetworkType(context) : NetworkStatus.NetworkType.UNKNOWN;
    }
}
