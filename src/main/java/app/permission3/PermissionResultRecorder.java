package app.permission3;

/**
 * Hands each permission result (0 granted, 1 denied, 2 not found) to the listener set here, if any.
 */
public final class PermissionResultRecorder {

    private static final PermissionResultRecorder INSTANCE = new PermissionResultRecorder();

    public volatile PermissionResultListener listener;

    public static PermissionResultRecorder getInstance() {
        return INSTANCE;
    }

    public void recordResult(String permission, int result) {
        PermissionResultListener current = listener;
        if (current != null) {
            current.onResult(permission, result);
        }
    }
}
