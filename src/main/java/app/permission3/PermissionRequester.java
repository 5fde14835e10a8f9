/*
 * Tracks which requested permissions are still pending. When one result arrives, it records it and
 * posts the matching callback to the chosen looper. A denial ends the request at once, while a
 * grant or a missing permission finishes it only once nothing is pending.
 */
package app.permission3;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * 权限请求类，记录待处理的权限，并在指定Looper上分发授权结果。
 */
public abstract class PermissionRequester {

    /**
     * Permissions still awaiting a result; dispatchResult removes each answered one.
     */
    public final Set<String> pendingPermissions = new HashSet<>(1);
    /**
     * Callbacks and result recording are posted here, so they run on the main thread unless this
     * is changed before dispatching.
     */
    public Looper looper = Looper.getMainLooper();

    /**
     * 所有权限授予
     */
    public abstract void onAllGranted();

    /**
     * 权限被拒绝
     *
     * @param deniedPermission 被拒绝的权限名
     */
    public abstract void onPermissionDenied(String deniedPermission);

    /**
     * Returns true when a callback was posted. The permission is removed before the check, so the
     * last grant completes the request: with CAMERA and STORAGE pending, granting CAMERA returns
     * false and then granting STORAGE posts onAllGranted. A denial posts onPermissionDenied even
     * while others are pending. A missing permission is recorded as 2 but otherwise counts as
     * granted. The inner lock is reentrant on the same object.
     */
    public final boolean dispatchResult(final String permission, final PermissionStatus status) {
        synchronized (this) {
            pendingPermissions.remove(permission);

            if (status == PermissionStatus.GRANTED) {
                if (pendingPermissions.isEmpty()) {
                    new Handler(looper).post(new Runnable() {
                        @Override
                        public void run() {
                            PermissionResultRecorder.getInstance().recordResult(permission, 0);
                            onAllGranted();
                        }
                    });
                    return true;
                }
            } else if (status == PermissionStatus.DENIED) { // 权限被拒绝
                new Handler(looper).post(new Runnable() {
                    @Override
                    public void run() {
                        PermissionResultRecorder.getInstance().recordResult(permission, 1);
                        onPermissionDenied(permission);
                    }
                });
                return true;
            } else if (status == PermissionStatus.NOT_FOUND) { // 权限不存在
                synchronized (this) {
                    if (pendingPermissions.isEmpty()) {
                        new Handler(looper).post(new Runnable() {
                            @Override
                            public void run() {
                                PermissionResultRecorder.getInstance().recordResult(permission, 2);
                                onAllGranted();
                            }
                        });
                        return true;
                    }
                }
            }
            return false;
        }
    }

}
