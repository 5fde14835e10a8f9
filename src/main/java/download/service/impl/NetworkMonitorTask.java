/*
 * Registers, when run, a connectivity callback that reports newly available networks to the owning
 * NetworkMonitor.
 */
package download.service.impl;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;

public class NetworkMonitorTask implements Runnable {
    public final NetworkMonitor owner;

    public NetworkMonitorTask(NetworkMonitor monitor) {
        this.owner = monitor;
    }

    @Override
    public void run() {
        try {
            if (this.owner.context != null) {
                // The ConnectivityManager is taken from the application context and stored on the
                // owner. With no context, nothing is registered.
                this.owner.connectivityManager = (ConnectivityManager) this.owner.context.getApplicationContext().getSystemService("connectivity");
                this.owner.connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        // Each available network reports state 1 as true to the owner. Only
                        // onAvailable is overridden, so losses are not reported here.
                        NetworkMonitorTask.this.owner.notifyNetworkState(1, true);
                    }
                });
            }
        } catch (Exception e) {
            // Any failure is printed, and run does not retry.
            e.printStackTrace();
        }
    }
}
