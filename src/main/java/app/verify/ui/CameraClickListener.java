/*
 * Click handler that requests the camera permission on the manager's main handler. The
 * StateListener's onStart branch reports PERMISSION_DENIED to the presenter. Its onStop branch
 * records and reports take_photo, launches photo capture for the presenter's current card side,
 * and closes the dialog.
 */
package app.verify.ui;

import android.Manifest;
import android.app.Activity;
import android.os.Handler;
import android.view.View;

import app.auth.upload.BytedCertManager;
import app.listener3.StateListener;
import app.constants.ErrorCodes;
import app.util.device.AppUtils;

public class CameraClickListener implements View.OnClickListener {
    public final VerifyPresenter presenter;
    public final Activity activity;

    public CameraClickListener(VerifyPresenter presenter, Activity activity) {
        this.presenter = presenter;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        BytedCertManager manager = BytedCertManager.Holder.INSTANCE;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                AppUtils.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, new StateListener() {
                    @Override
                    public void onStart() {
                        presenter.onFailure(ErrorCodes.PERMISSION_DENIED);
                    }

                    @Override
                    public void onStop() {
                        // Stored on the shared manager before capture is launched.
                        BytedCertManager.Holder.INSTANCE.lastMessage = "take_photo";
                        presenter.reportEvent("take_photo");
                        // Capture uses the presenter's cardSide and request code 1. The dialog is
                        // closed only after capture has been started.
                        AppUtils.startTakePhoto(activity, presenter.cardSide, 1);
                        presenter.dialog.dismiss();
                    }
                });
            }
        };
        // Permission request runs on the manager's main thread handler, if one is set
        Handler handler = manager.mainHandler;
        // With no handler, the click has no effect: no permission request is made and no failure
        // is reported.
        if (handler != null) {
            handler.post(task);
        }

    }
}
