/*
 * Handles a device error by closing the camera with its cert, then notifying the listener. Nothing
 * is reported when events is null.
 */
package app.logging;

public class ErrorRunnable implements Runnable {
    public final CameraBase camera;
    public final int errorType;
    public final int errorCode;
    public final String message;

    public ErrorRunnable(CameraBase.DeviceStateCallback callback, CameraBase cameraBase, int type, int code, String msg) {
        camera = cameraBase;
        errorType = type;
        errorCode = code;
        message = msg;
    }

    @Override // java.lang.Runnable
    public void run() {
        CameraBase cameraBase = camera;
        cameraBase.close(cameraBase.cert);
        CameraBase current = camera;
        CameraBase2.CameraEvents cameraEvents = current.events;
        if (cameraEvents != null) {
            // Only type 3 with code 3 goes to onError with the stored message. Every other pair
            // goes to onOpened with errorCode as the event: type 3 with code 5 calls onOpened with
            // event 5 and a null camera.
            if (errorType == 3) {
                int code = errorCode;
                if (code == 3) {
                    cameraEvents.onError(current.params.cameraId, code, message, current.extraInfo);
                    return;
                }
            }
            cameraEvents.onOpened(current.params.cameraId, errorCode, null, current.extraInfo);
        }
    }
}
