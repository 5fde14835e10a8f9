package app.permission.overlay;

/**
 * Callback that ResourceRegistry holds for the overlay showing why a permission is asked; the
 * registry calls nothing on it.
 */
public interface PermissionOverlay {
}
