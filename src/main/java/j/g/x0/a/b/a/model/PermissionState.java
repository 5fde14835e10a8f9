/*
 * Permission stages passed to ShareHandler.onPermission: shown, denied or granted.
 */
package j.g.x0.a.b.a.model;

public enum PermissionState {
    SHOW,
    DENIED,
    GRANTED;
}
