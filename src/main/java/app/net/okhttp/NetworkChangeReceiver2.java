/*
 * Holds a BroadcastReceiver that reacts to connectivity-change broadcasts by posting a message to
 * HttpDnsManager.workHandler, with what = 6 and the manager as obj, so the change is handled on
 * that handler's thread. The receiver does nothing until it is registered with a Context.
 * Constructing this object only creates a ForegroundMonitor.
 */
package app.net.okhttp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Message;

import app.httpdns.model.HttpDnsManager;
import app.httpdns.util.ForegroundMonitor;

/**
 * 接收到网络切换广播时，通知HttpDns
 */
public class NetworkChangeReceiver2 implements ForegroundMonitor.Listener {
    /**
     * 监测网络切换的广播
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores the sticky broadcast replayed at registration, so only changes after
            // registration post a message.
            if (isInitialStickyBroadcast()) {
                return;
            }
            String action = intent.getAction();
            // Any other action delivered to this receiver is dropped.
            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                return;
            }
            HttpDnsManager httpDnsManager = HttpDnsManager.getInstance();
            // Post the network change event (what = 6) to the manager's handler
            Message message = Message.obtain();
            message.obj = httpDnsManager;
            message.what = 6;
            HttpDnsManager.workHandler.sendMessage(message);
        }
    };

    public ForegroundMonitor networkMonitor;

    public NetworkChangeReceiver2() {
        networkMonitor = new ForegroundMonitor();
    }
}
