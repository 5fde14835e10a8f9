/*
 * Schedules periodic pings and a reply timeout on an Android Handler. After attach supplies the
 * listener and handler, onHandshakeResponse fixes the ping interval and starts pingTask, which
 * reposts itself every interval and posts a ShutdownTask to the manager's handler. resume arms
 * timeoutTask for config.timeout milliseconds and pause disarms it. If the timeout runs while
 * still pending, both tasks are cancelled and the manager's onHeartbeatTimeout is called.
 */
package app.ws.strategy.ping;

import android.os.Handler;
import android.text.TextUtils;

import app.wschannel.impl.ChannelManagerRef;
import app.wschannel.impl.ShutdownTask;
import app.ws.strategy.ChannelListener;
import app.ws.strategy.ChannelStrategy;
import app.ws.strategy.config.AppState;

import net.AppInitParams;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 定时心跳触发器
 *
 */
public class PingStrategy extends ChannelStrategy<PingConfig> {
    /**
     * Once set, this must be a ChannelManagerRef, since both tasks cast it to reach its manager.
     */
    public ChannelListener listener;
    public Handler handler;
    /**
     * 是否在等待超时
     */
    public AtomicBoolean pending = new AtomicBoolean(false);

    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // getAndSet makes a timeout that was paused or already handled do nothing.
            if (pending.getAndSet(false)) {
                handler.removeCallbacks(timeoutTask);
                handler.removeCallbacks(pingTask);
                pending.set(false);
                if (listener != null) {
                    ((ChannelManagerRef)listener).manager.onHeartbeatTimeout();
                }
            }
        }
    };
    /**
     * 握手结束后，开始app定时ping
     */
    public Runnable pingTask = new Runnable() {
        @Override
        public void run() {
            // With no listener attached, the task neither reschedules itself nor posts work.
            if (listener != null) {
                long time = config.pingInterval;
                // Removing before posting keeps at most one queued pingTask in the handler.
                handler.removeCallbacks(pingTask);
                handler.postDelayed(pingTask, time);

                ((ChannelManagerRef)listener).manager.handler.post(new ShutdownTask(((ChannelManagerRef)listener).manager));
            }
        }
    };

    public PingStrategy(PingConfig config) {
        super(config);
    }

    @Override
    public void attach(ChannelListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void onAppStateChanged(AppState appState) {

    }

    @Override
    public void onHandshakeResponse(AppInitParams appInitParams) {
        // interval=-1时，从握手响应头中读取
        if (config.pingInterval == -1) {
            if (appInitParams == null) {
                config.pingInterval = 270 * 1000;
            } else {
                // The header is a semicolon-separated list of key=value options, so
                // "ping-interval=30" gives 30 * 1000 = 30000 ms.
                String v = appInitParams.headers.get("Handshake-Options");
                String options = v != null ? v : null;
                long intervalSec = -1;
                if (options != null) {
                    String[] split2 = options.split(";");
                    for (String op : split2) {
                        if (!TextUtils.isEmpty(op)) {
                            String[] split3 = op.split("=");
                            if ("ping-interval".equals(split3[0])) {
                                String value = split3.length > 1 ? split3[1] : "";
                                try {
                                    // The 270000 fallback is set before parsing, so a non-numeric
                                    // value such as "ping-interval=x" leaves 270000 and the loop
                                    // keeps looking. A valid number breaks out at once.
                                    intervalSec = 270 * 1000;
                                    intervalSec = Long.parseLong(value) * 1000;
                                    break;
                                } catch (NumberFormatException e) {
                                }
                            }
                        }
                    }
                }

                // A value of -1 here means no ping-interval option was found.
                if (intervalSec == -1) {
                    config.pingInterval = 270 * 1000;
                } else {
                    config.pingInterval = intervalSec;
                }
            }
        }

        long pingInterval = config.pingInterval;
        // Dropping any earlier schedule makes a repeated handshake restart the interval instead of
        // adding a second ping loop.
        handler.removeCallbacks(pingTask);
        handler.postDelayed(pingTask, pingInterval);
    }

    @Override
    public void stop() {
        handler.removeCallbacks(timeoutTask);
        handler.removeCallbacks(pingTask);
        pending.set(false);
    }

    @Override
    public void pause() {
        // Clearing pending first means a timeoutTask that still runs reports nothing.
        pending.set(false);
        handler.removeCallbacks(timeoutTask);
    }

    @Override
    public void resume() {
        // Re-arming cancels any earlier timeout, so the deadline counts from the latest resume;
        // with the default config that is 5000 ms.
        pending.set(true);
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, config.timeout);
    }
}
