/*
 * Holds the listener, handler and pending flag for a heartbeat timeout. timeoutTask reports a
 * timeout through the listener's manager only when pending was set, and clears the flag, so each
 * arming reports at most once.
 */
package app.ws.strategy;

import android.os.Handler;

import app.wschannel.impl.ManagerAwareListener;
import app.wschannel.impl.connection.Connection;
import app.ws.strategy.config.AppState;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 心跳定时器
 */
public class HeartbeatTimer {
    public HeartbeatListener listener;
    public Connection connection;
    public Handler handler;
    /**
     * 是否在等待超时
     */
    public AtomicBoolean pending = new AtomicBoolean(false);
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (pending.getAndSet(false)) {
                if (listener != null) {
                    ((ManagerAwareListener) listener).manager.onHeartbeatTimeout();
                }
            }
        }
    };
    public AppState state;

    public HeartbeatTimer(HeartbeatListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    /**
     * 发出heartbeat请求的回调
     */
    public interface HeartbeatListener {

    }
}
