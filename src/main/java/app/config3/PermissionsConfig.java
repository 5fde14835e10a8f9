package app.config3;

/**
 * Permission settings of an audit module; granted tells whether the user has granted the
 * permission the module guards.
 */
public class PermissionsConfig {
    public boolean granted;

    public boolean isGranted() {
        return granted;
    }
}
