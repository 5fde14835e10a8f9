/*
 * Marker interface with no methods; PingStrategy casts it to reach a manager.
 */
package app.ws.strategy;

public interface ChannelListener {
}
