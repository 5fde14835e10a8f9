package app.logging;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraDevice;
import android.os.Handler;

/**
 * Camera2 back end base: its device callback hands open, disconnect and error on to the camera's
 * events on the camera handler.
 */
@TargetApi(21)
public abstract class CameraBase extends CameraBase2 {

    public CameraBase(Context context, CameraEvents cameraEvents, Handler handler, PreviewSizeChooser sizeChooser) {
        super(context, cameraEvents, handler, sizeChooser);
    }

    public class DeviceStateCallback extends CameraDevice.StateCallback {
        @Override
        public void onOpened(CameraDevice camera) {
            handler.post(new CameraEventRunnable(this, CameraBase.this));
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            handler.post(new DisconnectRunnable(this, CameraBase.this));
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            handler.post(new ErrorRunnable(this, CameraBase.this, 3, error, "Camera onError: " + error));
        }
    }
}
