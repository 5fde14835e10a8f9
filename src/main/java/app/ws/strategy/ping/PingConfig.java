/*
 * Ping interval and reply timeout in milliseconds, as PingStrategy uses them.
 */
package app.ws.strategy.ping;

import app.ws.strategy.config.Config;

/**
 * 发送ping包的间隔
 */
public class PingConfig implements Config<PingConfig> {
    public long pingInterval;
    public long timeout;

    public PingConfig() {
    }

    public PingConfig(long pingInterval, long timeout) {
        this.pingInterval = pingInterval;
        this.timeout = timeout;
    }

    /**
     * An interval of -1 makes PingStrategy read it from the handshake; the timeout is 5000 ms.
     */
    public static class DefaultPingConfig extends PingConfig {
        public DefaultPingConfig() {
            super(-1, 5000);
        }
    }
}
