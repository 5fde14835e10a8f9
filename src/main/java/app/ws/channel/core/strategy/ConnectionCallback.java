package app.ws.channel.core.strategy;

/**
 * Marker type for the connection callback a strategy is given. PingStrategy casts it to
 * ChannelManagerRef before using it.
 */
public interface ConnectionCallback {
}
