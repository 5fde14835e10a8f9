/*
 * Callback taking a permission request code to validate.
 */
package app.permission3;

public interface PermissionCallback {
    void validateRequestPermissionsRequestCode(int permissionRequestCode);
}
