package sytetia;

/**
 * Default sender used by InstallConfig when the host gives none.
 */
public class RoomEvents implements AppInitParams {
}
