/*
 * Contract for objects that add and remove broadcast receivers for callers, each registration
 * matched by an intent filter.
 */
package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/**
 * 广播接收器注册接口。
 *
 */
public interface ReceiverListener {
    void registerReceiver(BroadcastReceiver receiver, IntentFilter filter);

    void unregisterReceiver(BroadcastReceiver receiver);
}
