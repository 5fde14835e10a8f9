/*
 * Marker interface that declares no methods.
 */
package app.player.stats;

public interface RoomEvents {
}
