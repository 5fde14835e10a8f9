/*
 * On construction, registers a NetworkChangeReceiver for connectivity broadcasts and takes an
 * initial network type.
 */
package net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import app.download.PrivateApiManager;
import app.util.CommonUtils;

public class NetworkMonitor {
  public final Context context;
  public BroadcastReceiver receiver;
  public boolean registered;

  public NetworkStatus.NetworkType networkType = NetworkStatus.NetworkType.MOBILE;


  public NetworkMonitor(Context context) {
    this.context = context;
    if (!registered) {
      IntentFilter intentFilter = CommonUtils.createActionFilter(ConnectivityManager.CONNECTIVITY_ACTION);
      receiver = new NetworkChangeReceiver(this);
      // Marked registered before the call, so it stays true even if registerReceiver throws; that
      // exception is caught and ignored.
      registered = true;
      try {
        context.registerReceiver(this.receiver, intentFilter);
      } catch (Throwable args) {
      }
    }

    // When PrivateApiManager.config.enabled is false, the type becomes UNKNOWN instead of being
    // queried, replacing the MOBILE default either way.
    networkType = PrivateApiManager.config.enabled ? NetworkStatus.getNetworkType(context) : NetworkStatus.NetworkType.UNKNOWN;
  }
}
