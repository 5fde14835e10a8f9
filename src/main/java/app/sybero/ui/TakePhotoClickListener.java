/*
 * Shutter-button handler for the OCR photo screen. On the UI thread it takes one picture from the
 * preview's camera and hands the JPEG to the preview's picture callback.
 */
package app.sybero.ui;

import android.hardware.Camera;
import android.view.View;

import com.ss.android.bytedcert.activities.OCRTakePhotoActivity;

import org.json.JSONObject;

import app.camera.preview2.CameraPreviewConfigurator;
import app.dialog.EventReporter;

public class TakePhotoClickListener implements View.OnClickListener {

    public final OCRTakePhotoActivity activity;

    public TakePhotoClickListener(OCRTakePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // resumeFlag acts as a one-shot latch: only a tap while it is 0 goes on, so
                // repeated taps are ignored.
                if (activity.resumeFlag != 0) {
                    return;
                }
                // The latch is set before the null checks and the camera call, so it stays 1 even
                // if no picture is taken; this handler never clears it.
                activity.resumeFlag = 1;
                if (activity.preview != null) {
                    CameraPreviewConfigurator cameraHolder = activity.preview.cameraHolder;
                    Camera.PictureCallback pictureCallback = activity.preview.pictureCallback;
                    try {
                        // The button event is reported before the camera is checked for null.
                        EventReporter.report("id_card_photo_upload_camera_button", new JSONObject());
                        Camera camera = cameraHolder.camera;
                        if (camera != null) {
                            // Only the JPEG callback is passed; the shutter, raw and postview
                            // callbacks are null.
                            camera.takePicture(null, null, null, pictureCallback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
