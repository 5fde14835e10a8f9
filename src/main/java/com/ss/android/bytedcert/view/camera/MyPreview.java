/*
 * Shows a camera preview on a SurfaceView and drives the camera held in the shared
 * CameraPreviewConfigurator instance from the surface callbacks. When the surface gets a size,
 * surfaceChanged stops any running preview, opens and configures the camera for that size with a
 * 90-degree display orientation, and starts preview into this holder; surfaceDestroyed stops and
 * releases the camera. surfaceReady records whether preview was started, and every path that stops
 * preview clears it. The picture callback stops preview and passes the captured bytes to the
 * hosting OCRTakePhotoActivity, and the flash methods change the flash mode on the open camera.
 */
package com.ss.android.bytedcert.view.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ss.android.bytedcert.activities.OCRTakePhotoActivity;

import app.auth.upload.BytedCertManager;
import app.camera.preview2.CameraPreviewConfigurator;

import java.util.Objects;

public class MyPreview extends SurfaceView implements SurfaceHolder.Callback {
    public SurfaceHolder holder;
    public Camera.PictureCallback pictureCallback;
    public Context context;

    public CameraPreviewConfigurator cameraHolder;
    public boolean surfaceReady;

    public MyPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an OCRTakePhotoActivity, or the cast below throws
        // ClassCastException. Stopping preview and clearing surfaceReady here means a later
        // surfaceChanged will not try to stop preview again.
        this.pictureCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                CameraPreviewConfigurator configurator = MyPreview.this.cameraHolder;
                Objects.requireNonNull(configurator);
                try {
                    Camera current = configurator.camera;
                    if (current != null) {
                        current.stopPreview();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MyPreview.this.surfaceReady = false;

                if (MyPreview.this.context != null) {
                    ((Activity) MyPreview.this.context).getIntent().getStringExtra("type");
                    ((OCRTakePhotoActivity) MyPreview.this.context).processPhotoData(data);
                }
            }
        };
        this.context = context;
        // Every method reads this shared instance and throws NullPointerException through
        // Objects.requireNonNull when it is null, and any camera set on it is seen by all other
        // users of the same instance.
        this.cameraHolder = CameraPreviewConfigurator.instance;

        this.holder = getHolder();
        this.holder.addCallback(this);
        // SURFACE_TYPE_PUSH_BUFFERS only matters on old Android releases, where camera preview
        // needed it; newer releases set the type themselves and ignore this call.
        this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Reads the current parameters, changes only the flash mode and writes them back; does nothing
     * when no camera is open, and logs instead of throwing if the camera rejects the change.
     */
    public void turnOffFlash() {
        CameraPreviewConfigurator configurator = cameraHolder;
        Objects.requireNonNull(configurator);
        try {
            Camera camera = configurator.camera;
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                configurator.camera.setParameters(parameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same read-modify-write as turnOffFlash, but sets torch mode, which keeps the flash lit
     * continuously.
     */
    public void turnOnTorch() {
        CameraPreviewConfigurator configurator = cameraHolder;
        Objects.requireNonNull(configurator);
        try {
            Camera camera = configurator.camera;
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                configurator.camera.setParameters(parameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The camera id is static on CameraPreviewConfigurator, so the instance check here only makes
     * sure the configurator exists.
     */
    public int getCamId() {
        Objects.requireNonNull(cameraHolder);
        return CameraPreviewConfigurator.cameraId;
    }

    /**
     * Left empty because opening the camera needs the surface size, which only surfaceChanged
     * receives.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // If preview is running when the size changes, it is stopped first so the camera can be
        // reconfigured and started again below.
        if (surfaceReady) {
            CameraPreviewConfigurator configurator = cameraHolder;
            Objects.requireNonNull(configurator);
            try {
                Camera camera = configurator.camera;
                if (camera != null) {
                    camera.stopPreview();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            surfaceReady = false;
        }

        CameraPreviewConfigurator opener = cameraHolder;
        Objects.requireNonNull(opener);
        // Try to open the camera up to three times, waiting briefly after each failure
        int attempt = 0;
        while (attempt < 3) {
            try {
                // Each attempt opens the camera through the manager's config adapter, configures
                // it for the new width and height, and fills cameraInfo; an exception in any of
                // these steps counts as one failed attempt.
                opener.camera = BytedCertManager.Holder.INSTANCE.configAdapter.openCamera(CameraPreviewConfigurator.cameraId);
                opener.configure(width, height);
                Camera.getCameraInfo(CameraPreviewConfigurator.cameraId, opener.cameraInfo);
                opener.camera.setDisplayOrientation(90);
            } catch (Exception e) {
                try {
                    Thread.sleep(100L);
                } catch (Throwable ignored) {
                }
                e.printStackTrace();
                attempt++;
                continue;
            }
            break;
        }

        CameraPreviewConfigurator previewer = cameraHolder;
        Objects.requireNonNull(previewer);
        // Errors starting the preview are logged, and surfaceReady stays false then.
        try {
            Camera camera = previewer.camera;
            if (camera != null) {
                // setPreviewDisplay has to come before startPreview so that frames go to this
                // surface.
                camera.setPreviewDisplay(holder);
                previewer.camera.startPreview();
            }
            surfaceReady = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clears the preview callback before stopping so no more frames are delivered, releases
        // the camera through the same adapter that opened it, and nulls the reference so the flash
        // methods and later callbacks find no camera.
        CameraPreviewConfigurator configurator = cameraHolder;
        Objects.requireNonNull(configurator);
        try {
            Camera camera = configurator.camera;
            if (camera != null) {
                camera.setPreviewCallback(null);
                configurator.camera.stopPreview();
                BytedCertManager.Holder.INSTANCE.configAdapter.releaseCamera(configurator.camera);
                configurator.camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        surfaceReady = false;
    }
}
