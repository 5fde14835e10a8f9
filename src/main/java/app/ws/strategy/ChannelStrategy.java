package app.ws.strategy;

import android.os.Handler;

import app.ws.strategy.config.AppState;
import app.ws.strategy.config.Config;

import net.AppInitParams;

/**
 * Channel 心跳&超时策略
 */
public abstract class ChannelStrategy<T extends Config> {
    public T config;

    /**
     * attach must run before the other methods. PingStrategy uses the handler without a null check
     * and would throw otherwise.
     */
    public ChannelStrategy(T config) {
        this.config = config;
    }

    /**
     * 挂载监听器和Handler
     *
     * @param listener  ChannelListener
     * @param handler Handler
     */
    public abstract void attach(ChannelListener listener, Handler handler);

    /**
     * App状态变化
     */
    public abstract void onAppStateChanged(AppState appState);

    /**
     * 响应握手
     *
     * @param appInitParams {@link AppInitParams}
     */
    public abstract void onHandshakeResponse(AppInitParams appInitParams);

    /**
     * 停止触发请求 heartbeat request
     */
    public abstract void stop();

    /**
     * 取消超时计时
     */
    public abstract void pause();

    /**
     * 开始超时计时
     */
    public abstract void resume();
}
