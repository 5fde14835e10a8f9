/*
 * Reports a successful camera open on the camera's handler-free path by calling onOpened with the
 * camera id, event code 0, a null camera and the camera's extraInfo. When no event listener is
 * set, it logs an error instead.
 */
package app.logging;

public class CameraEventRunnable implements Runnable {
    public final CameraBase camera;

    /**
     * The callback argument is not kept; only the camera is stored.
     */
    public CameraEventRunnable(CameraBase.DeviceStateCallback callback, CameraBase cameraBase) {
        camera = cameraBase;
    }

    @Override // java.lang.Runnable
    public void run() {
        CameraBase cameraBase = camera;
        CameraBase2.CameraEvents cameraEvents = cameraBase.events;
        if (cameraEvents != null) {
            cameraEvents.onOpened(cameraBase.params.cameraId, 0, null, cameraBase.extraInfo);
        } else {
            Logger2.logError("TECamera2", "mCameraEvents is null!");
        }
    }
}
