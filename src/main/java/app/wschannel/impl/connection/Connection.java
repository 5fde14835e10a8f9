package app.wschannel.impl.connection;

/**
 * Marker type for the connection a HeartbeatTimer watches.
 */
public interface Connection {
}
