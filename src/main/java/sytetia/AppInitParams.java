package sytetia;

/**
 * Sender the host hands to the install library; InstallConfig falls back to RoomEvents.
 */
public interface AppInitParams {
}
