package app.ws.channel.core;

import app.ws.strategy.ChannelStrategy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Heartbeat strategies of the websocket channel clients, keyed by client ID.
 */
public class ChannelRegistry {

    /** Strategy of each client ID; a client without an entry runs without one. */
    public static final Map<Integer, ChannelStrategy> strategies = new ConcurrentHashMap<>();
}
