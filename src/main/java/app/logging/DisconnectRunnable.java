/*
 * Handles a device disconnect by closing the camera with its own cert, then reporting error -409
 * with "Camera onDisconnected". The close runs first, so listeners see the error only after the
 * camera is closed.
 */
package app.logging;

public class DisconnectRunnable implements Runnable {
    public final CameraBase camera;

    public DisconnectRunnable(CameraBase.DeviceStateCallback callback, CameraBase cameraBase) {
        camera = cameraBase;
    }

    @Override // java.lang.Runnable
    public void run() {
        CameraBase cameraBase = camera;
        cameraBase.close(cameraBase.cert);
        CameraBase current = camera;
        CameraBase2.CameraEvents cameraEvents = current.events;
        if (cameraEvents != null) {
            cameraEvents.onError(current.params.cameraId, -409, "Camera onDisconnected", current.extraInfo);
        }
    }
}
